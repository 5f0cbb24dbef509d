package com.lannovo.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Looks at a segmentation result: how much of the picture is not transparent. */
public class AlphaUtil {

    /** Whether at least ratio (0..1) of the pixels are not fully transparent. */
    public static boolean hasAlpha(Bitmap bitmap, float ratio) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int visible = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0) {
                visible++;
            }
        }
        return pixels.length > 0 && visible >= ratio * pixels.length;
    }

    /** Whether the mask holds a person (at least 1% of the picture). */
    public static boolean hasPerson(Bitmap bitmap) {
        return hasAlpha(bitmap, 0.01f);
    }
}
