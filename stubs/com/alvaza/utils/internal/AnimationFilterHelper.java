package com.alvaza.utils.internal;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.modal.VisualM.EffectParams;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.internal.CaptionItem;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the engine class AnimationFilterHelper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class AnimationFilterHelper {
    public static void applyAnimations(java.util.ArrayList<com.alvaza.internal.editor.modal.VisualM.EffectParams> filterList, CaptionExtObject caption, int duration, boolean flag) {
    }
    public static void buildFilters(List<EffectParams> filterList, CaptionItem caption, float duration, boolean flag) {
    }
    public static void buildFilters(List<EffectParams> filterList, com.alvaza.models.caption.CaptionItem caption, float duration, boolean flag) {
    }
}
