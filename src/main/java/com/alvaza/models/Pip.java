package com.alvaza.models;

import com.alvaza.internal.editor.modal.VisualM;

/**
 * Interface whose two default methods return null, so an implementer overrides only what it binds.
 */
public interface Pip {
    default Object getBindObject() {
        return null;
    }
    default VisualM getInsertAtImp() {
        return null;
    }
}
