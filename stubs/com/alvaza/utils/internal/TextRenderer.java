package com.alvaza.utils.internal;

import com.alvaza.graphics.BitmapEx;
import com.alvaza.graphics.Paint;
import com.alvaza.models.TextLayout;

/** Stand-in for the engine class TextRenderer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class TextRenderer {
    public static TextRenderer instance() {
        return null;
    }
    public com.alvaza.graphics.BitmapEx render(com.alvaza.models.TextLayout layout, String text, android.graphics.Paint fontPaint, android.graphics.Paint backgroundPaint) {
        return null;
    }
}
