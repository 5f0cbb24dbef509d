package com.alvaza.utils.internal.editing;

import com.alvaza.BaseVirtualView;
import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.internal.EffectInfoWrapper;
import java.util.List;

/** Stand-in for the engine class EffectUpdater (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EffectUpdater {
    public static void updateEffect(VirtualVideo video, BaseVirtualView<?> virtualView, EffectInfo effectInfo, List<EffectInfoWrapper> headTemplates, List<EffectInfoWrapper> tailTemplates, List<AnimationEffects> headEffects, List<AnimationEffects> tailEffects) {
    }
}
