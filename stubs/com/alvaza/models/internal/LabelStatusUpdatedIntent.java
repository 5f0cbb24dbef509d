package com.alvaza.models.internal;

import android.content.Intent;
import com.alvaza.internal.editor.modal.LabelObject;

/** Stand-in for the engine class LabelStatusUpdatedIntent (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class LabelStatusUpdatedIntent extends android.content.Intent {
    public static String getAction(LabelObject a0) {
        return null;
    }
}
