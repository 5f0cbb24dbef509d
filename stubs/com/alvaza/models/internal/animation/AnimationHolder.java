package com.alvaza.models.internal.animation;

import com.alvaza.models.AnimationObject;
import com.alvaza.models.customfilter.IAnimation;
import com.alvaza.models.internal.SimpleAnimation;
import java.util.List;

/** Stand-in for the engine class AnimationHolder (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public interface AnimationHolder<T> {
    default boolean existsAnimation() {
        return false;
    }
    default SimpleAnimation getAnimation(int type) {
        return null;
    }
    default T setAnimation(int type, IAnimation animation, float duration) {
        return null;
    }
    default T setAnimation(int type, int animationId, float duration) {
        return null;
    }
    default T setAnimation(int type, int animationId, float frameStartTime, float frameEndTime) {
        return null;
    }
    default T setAnimationList(List<AnimationObject> list) {
        return null;
    }
}
