package com.alvaza.recorder;

/** Stand-in for the engine class CompositeLayer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CompositeLayer {
    public CompositeLayer(RecorderPreviewUtil previewUtil) {
    }
    public CompositeLayer() {
    }
    public boolean isBusy() {
        return false;
    }
    public void onFrame(long time) {
    }
    public void reset() {
    }
    public void setPaused(boolean paused, boolean flag) {
    }
    public void setSpeed(double speed) {
    }
}
