package com.alvaza.utils.internal.layer;

import com.alvaza.internal.editor.modal.VisualM;

/** Stand-in for the engine class InsertAtProvider (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public interface InsertAtProvider {
    default com.alvaza.internal.editor.modal.VisualM getInsertAt(int type) {
        return null;
    }
}
