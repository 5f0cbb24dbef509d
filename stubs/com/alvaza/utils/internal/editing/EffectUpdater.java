package com.alvaza.utils.internal.editing;

import com.alvaza.BaseVirtualView;
import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.internal.EffectInfoWrapper;
import java.util.List;

/** Stand-in for the engine class EffectUpdater (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EffectUpdater {
    public static void updateEffect(VirtualVideo a0, BaseVirtualView<?> a1, EffectInfo a2, List<EffectInfoWrapper> a3, List<EffectInfoWrapper> a4, List<AnimationEffects> a5, List<AnimationEffects> a6) {
    }
}
