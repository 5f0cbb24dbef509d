package com.alvaza.models.internal;

import android.graphics.Bitmap;
import com.alvaza.models.ExtraDrawFrame;
import com.alvaza.models.ExtraDrawMaskFilterConfig;
import com.alvaza.models.ExtraDrawMaskFrame;

/** Stand-in for the engine class FrameConverter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class FrameConverter {
    public static boolean convertToBitmap(ExtraDrawFrame frame, Bitmap bitmap) {
        return false;
    }
    public static boolean convertWithMask(ExtraDrawFrame frame, ExtraDrawMaskFrame mask, ExtraDrawMaskFilterConfig maskDrawConfig) {
        return false;
    }
}
