package com.alvaza.cv;

import android.graphics.Bitmap;

/** Stand-in for the engine's native image filters: there is no HDR filter without it, so applyHDRFilter returns null (no result). */
public class ImageUtils {
    public static Bitmap applyHDRFilter(Bitmap bitmap) {
        return null;
    }
}
