package com.alvaza.recorder.modal;

/** Stand-in for the engine class CameraMedia (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CameraMedia {
    public void apply() {
    }
}
