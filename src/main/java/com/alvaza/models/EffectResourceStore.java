/*
 * Interface whose four methods all have default bodies that return null or do nothing, so
 * implementers override only the ones they need.
 */
package com.alvaza.models;

import com.alvaza.internal.editor.modal.VisualM;

public interface EffectResourceStore {
    default Object getBindObject() {
        return null;
    }
    default Object getData() {
        return null;
    }
    default VisualM getInsertAtImp() {
        return null;
    }
    default void setData(Object data) {
    }
}
