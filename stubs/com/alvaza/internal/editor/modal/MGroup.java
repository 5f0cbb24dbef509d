package com.alvaza.internal.editor.modal;

import android.graphics.Rect;

/** Stand-in for the engine class MGroup (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class MGroup extends VisualM {
    public Rect getBounds() {
        return null;
    }
    public VisualM getChild(int index) {
        return null;
    }
    public int getCount() {
        return 0;
    }
    public int getStartTime() {
        return 0;
    }
    public void remove(VisualM visual) {
    }
}
