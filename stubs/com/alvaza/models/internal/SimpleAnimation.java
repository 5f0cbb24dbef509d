package com.alvaza.models.internal;

/** Stand-in for the engine class SimpleAnimation (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class SimpleAnimation {
    public SimpleAnimation(int a0, float a1, float a2, boolean a3, float a4) {
    }
    public SimpleAnimation(int a0, float a1, float a2, float a3, boolean a4) {
    }
    public SimpleAnimation() {
    }
    public SimpleAnimation copy() {
        return null;
    }
    public int getAnimId() {
        return 0;
    }
    public float getCycleDuration() {
        return 0;
    }
    public float getDuration() {
        return 0;
    }
}
