package com.alvaza.utils.internal.effect;

import android.graphics.RectF;
import com.alvaza.internal.editor.modal.VisualM.EffectParams;

/** Stand-in for the engine class HslParamWriter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class HslParamWriter {
    public static void write(EffectParams a0, RectF a1, RectF a2, RectF a3, RectF a4, RectF a5, RectF a6, RectF a7) {
    }
}
