package com.alvaza.internal.editor.modal;

/** Stand-in for the engine class AnimationEffects (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class AnimationEffects extends VisualM {
    public void recycle() {
    }
    public void release() {
    }
}
