package com.alvaza.recorder;

/** Stand-in for the engine class MultiLayer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class MultiLayer {
    public MultiLayer(RecorderPreviewUtil a0) {
    }
    public MultiLayer() {
    }
    public void onFrame(long a0) {
    }
    public void reset() {
    }
    public void setPaused(boolean a0, boolean a1) {
    }
}
