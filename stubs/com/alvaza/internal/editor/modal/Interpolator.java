package com.alvaza.internal.editor.modal;

import android.graphics.PointF;
import android.graphics.Rect;
import com.alvaza.internal.editor.modal.VisualM.Interpolation;

/** Stand-in for the engine class Interpolator (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class Interpolator {
    public void adjust(PointF point, Rect baseRect, Rect outputRect) {
    }
    public Object getFlags() {
        return null;
    }
    public VisualM.Interpolation getInterpolation() {
        return null;
    }
}
