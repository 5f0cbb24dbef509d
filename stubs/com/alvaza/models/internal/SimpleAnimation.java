package com.alvaza.models.internal;

/** Stand-in for the engine class SimpleAnimation (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class SimpleAnimation {
    public SimpleAnimation(int animationId, float start, float end, boolean overlap, float scrollArea) {
    }
    public SimpleAnimation(int animationId, float frameStartTime, float frameEndTime, float duration, boolean overlap) {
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
