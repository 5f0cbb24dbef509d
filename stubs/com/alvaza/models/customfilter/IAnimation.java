package com.alvaza.models.customfilter;

/** Stand-in for the engine class IAnimation (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class IAnimation {
    public int getId() {
        return 0;
    }
    public boolean isKok() {
        return false;
    }
}
