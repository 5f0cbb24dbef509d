package com.alvaza.models.internal;

/** Stand-in for the engine class CaptionItem (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public abstract class CaptionItem {
    public static class EffectColor {
    }
    public static class EffectColorConfig {
    }
    public static class EffectConfig {
    }
}
