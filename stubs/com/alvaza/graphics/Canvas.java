package com.alvaza.graphics;

import android.graphics.Rect;
import android.graphics.RectF;

/** Stand-in for the engine class Canvas (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class Canvas {
    public void drawBitmap(BitmapEx bitmap, Object src, RectF dst, Object paint) {
    }
    public Rect getClipBounds() {
        return null;
    }
}
