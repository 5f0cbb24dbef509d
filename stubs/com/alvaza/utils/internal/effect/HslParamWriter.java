package com.alvaza.utils.internal.effect;

import android.graphics.RectF;
import com.alvaza.internal.editor.modal.VisualM.EffectParams;

/** Stand-in for the engine class HslParamWriter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class HslParamWriter {
    public static void write(EffectParams params, RectF red, RectF orange, RectF yellow, RectF green, RectF blue, RectF purple, RectF magenta) {
    }
}
