package com.alvaza.utils.internal.effect;

import android.graphics.PointF;
import com.alvaza.internal.editor.modal.VisualM.EffectParams;
import java.util.List;

/** Stand-in for the engine class RgbParamWriter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class RgbParamWriter {
    public static void write(EffectParams params, List<PointF> redPoints, List<PointF> greenPoints, List<PointF> bluePoints, List<PointF> brightPoints) {
    }
}
