/*
 * Holds the two mask clip directions, left-right and top-bottom, as a nested enum.
 */
package com.alvaza.models;

public class BlendEffectObject {
    public static enum EffectMaskClipType {
        MASK_CLIP_LR, MASK_CLIP_TB;
    }
}
