package com.alvaza.utils.internal.render;

/** Stand-in for the engine class RenderTarget (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public interface RenderTarget {
}
