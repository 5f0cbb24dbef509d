package com.alvaza.models.internal;

/** Stand-in for the engine class DrawableItem (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class DrawableItem {
    public int getEndTime() {
        return 0;
    }
    public int getStartTime() {
        return 0;
    }
}
