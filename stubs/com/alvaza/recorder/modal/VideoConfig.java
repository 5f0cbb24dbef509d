package com.alvaza.recorder.modal;

/** Stand-in for the engine class VideoConfig (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class VideoConfig {
    public int getHeight() {
        return 0;
    }
    public int getInputHeight() {
        return 0;
    }
    public int getInputWidth() {
        return 0;
    }
    public byte[] getNativeConfig() {
        return null;
    }
    public int getWidth() {
        return 0;
    }
}
