package com.alvaza.models.internal;

/** Stand-in for the engine class ValueConverter (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ValueConverter {
    public static float brightness(float a0) {
        return 0;
    }
    public static float contrast(float a0) {
        return 0;
    }
    public static float graininess(float a0) {
        return 0;
    }
    public static float highlights(float a0) {
        return 0;
    }
    public static float saturation(float a0) {
        return 0;
    }
    public static float shadows(float a0) {
        return 0;
    }
    public static float temperature(float a0) {
        return 0;
    }
    public static float tint(float a0) {
        return 0;
    }
}
