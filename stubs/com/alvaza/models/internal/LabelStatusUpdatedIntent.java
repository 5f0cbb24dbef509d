package com.alvaza.models.internal;

import android.content.Intent;
import com.alvaza.internal.editor.modal.LabelObject;

/** Stand-in for the engine class LabelStatusUpdatedIntent (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class LabelStatusUpdatedIntent extends android.content.Intent {
    /** The action under which a label's status updates would be broadcast: one per label. */
    public static String getAction(LabelObject labelObject) {
        return "com.alvaza.action.LABEL_STATUS_UPDATED." + Integer.toHexString(System.identityHashCode(labelObject));
    }
}
