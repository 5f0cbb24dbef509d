package com.alvaza.models.customfilter;

/** Stand-in for the engine class IEffect (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class IEffect {
    public int getId() {
        return 0;
    }
}
