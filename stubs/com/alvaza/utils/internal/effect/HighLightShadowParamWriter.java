package com.alvaza.utils.internal.effect;

import com.alvaza.internal.editor.modal.VisualM.EffectParams;

/** Stand-in for the engine class HighLightShadowParamWriter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class HighLightShadowParamWriter {
    public static void write(EffectParams params, int lightMode, float lightValue, int shadowMode, float shadowValue) {
    }
}
