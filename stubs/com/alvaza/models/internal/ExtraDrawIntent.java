package com.alvaza.models.internal;

import android.content.Intent;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.ExtraDrawFrame;

/** Stand-in for the engine class ExtraDrawIntent (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ExtraDrawIntent extends android.content.Intent {
    public long progress;
    public int result;
    public static String actionOf(ImageObject imageObject) {
        return null;
    }
    public static String actionOf(VisualM visualM) {
        return null;
    }
    public com.alvaza.models.ExtraDrawFrame getFrame() {
        return null;
    }
}
