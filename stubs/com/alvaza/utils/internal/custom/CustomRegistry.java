package com.alvaza.utils.internal.custom;

import com.alvaza.models.customfilter.IAnimation;
import com.alvaza.models.customfilter.IEffect;
import com.alvaza.models.customfilter.ITransition;

/** Stand-in for the engine class CustomRegistry (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CustomRegistry {
    public static IAnimation registerAnim(String animJsonPath, boolean enableTimeRange) {
        return null;
    }
    public static IEffect registerEffect(String effectJsonPath) {
        return null;
    }
    public static int registerMask(String maskZip) {
        return 0;
    }
    public static ITransition registerTransition(String transitionJsonPath) {
        return null;
    }
}
