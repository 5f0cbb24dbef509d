package com.alvaza.utils.internal;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.modal.VisualM.EffectParams;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.internal.CaptionItem;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the engine class AnimationFilterHelper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class AnimationFilterHelper {
    public static void applyAnimations(java.util.ArrayList<com.alvaza.internal.editor.modal.VisualM.EffectParams> a0, CaptionExtObject a1, int a2, boolean a3) {
    }
    public static void buildFilters(List<EffectParams> a0, CaptionItem a1, float a2, boolean a3) {
    }
    public static void buildFilters(List<EffectParams> a0, com.alvaza.models.caption.CaptionItem a1, float a2, boolean a3) {
    }
}
