package com.alvaza.utils.internal.effect;

/** Stand-in for the engine class EffectTypeMapper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EffectTypeMapper {
    public static int map(int id) {
        return 0;
    }
}
