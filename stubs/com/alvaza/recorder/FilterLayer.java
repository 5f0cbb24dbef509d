package com.alvaza.recorder;

/** Stand-in for the engine class FilterLayer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class FilterLayer {
    public FilterLayer(RecorderPreviewUtil a0) {
    }
    public FilterLayer() {
    }
    public boolean isBusy() {
        return false;
    }
    public void onFrame(long a0) {
    }
    public void reset() {
    }
    public void setPaused(boolean a0, boolean a1) {
    }
    public void setSpeed(double a0) {
    }
}
