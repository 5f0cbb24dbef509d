package com.alvaza.models.internal;

import com.alvaza.internal.editor.modal.LabelObject;

/** Stand-in for the engine class LabelStatusUpdatedIntent (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class LabelStatusUpdatedIntent {
    public static String getAction(LabelObject a0) {
        return null;
    }
}
