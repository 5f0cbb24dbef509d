package com.alvaza.models.internal;

/** Stand-in for the engine class AnimationMode (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class AnimationMode {
}
