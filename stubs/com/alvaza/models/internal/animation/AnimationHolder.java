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
    default SimpleAnimation getAnimation(int a0) {
        return null;
    }
    default T setAnimation(int a0, IAnimation a1, float a2) {
        return null;
    }
    default T setAnimation(int a0, int a1, float a2) {
        return null;
    }
    default T setAnimation(int a0, int a1, float a2, float a3) {
        return null;
    }
    default T setAnimationList(List<AnimationObject> a0) {
        return null;
    }
}
