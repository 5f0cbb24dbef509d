package com.alvaza.utils.internal.effect;

import android.graphics.PointF;
import com.alvaza.internal.editor.modal.VisualM.EffectParams;
import java.util.List;

/** Stand-in for the engine class RgbParamWriter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class RgbParamWriter {
    public static void write(EffectParams a0, List<PointF> a1, List<PointF> a2, List<PointF> a3, List<PointF> a4) {
    }
}
