package com.alvaza.gles;

import android.graphics.Bitmap;

/** Stand-in for the engine's bitmap-backed GL texture: keeps the bitmap; uploads nothing. */
public class BitmapTexture {
    private final Bitmap bitmap;
    private boolean flipVertically;

    public BitmapTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFlipperVertically(boolean flip) {
        flipVertically = flip;
    }

    public void recycle() {
    }
}
