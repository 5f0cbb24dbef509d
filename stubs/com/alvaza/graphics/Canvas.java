package com.alvaza.graphics;

import android.graphics.Rect;
import android.graphics.RectF;

/** Stand-in for the engine class Canvas (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class Canvas {
    public void drawBitmap(BitmapEx a0, Object a1, RectF a2, Object a3) {
    }
    public Rect getClipBounds() {
        return null;
    }
}
