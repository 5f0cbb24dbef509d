package com.alvaza.models.internal;

/** Stand-in for the engine class ValueConverter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ValueConverter {
    public static float brightness(float brightness) {
        return 0;
    }
    public static float contrast(float contrast) {
        return 0;
    }
    public static float graininess(float graininess) {
        return 0;
    }
    public static float highlights(float highlights) {
        return 0;
    }
    public static float saturation(float saturation) {
        return 0;
    }
    public static float shadows(float shadows) {
        return 0;
    }
    public static float temperature(float temperature) {
        return 0;
    }
    public static float tint(float tint) {
        return 0;
    }
}
