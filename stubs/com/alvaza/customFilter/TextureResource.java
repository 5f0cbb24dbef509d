package com.alvaza.customFilter;

/** Stand-in for the engine class TextureResource (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class TextureResource {
}
