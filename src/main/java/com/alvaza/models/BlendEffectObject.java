package com.alvaza.models;

public class BlendEffectObject {
    public static class EffectMaskClipType {
        public static EffectMaskClipType MASK_CLIP_LR;
        public static EffectMaskClipType MASK_CLIP_TB;
    }
}
