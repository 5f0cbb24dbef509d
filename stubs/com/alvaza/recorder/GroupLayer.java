package com.alvaza.recorder;

/** Stand-in for the engine class GroupLayer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class GroupLayer extends BaseLayer {
    public GroupLayer(RecorderPreviewUtil previewUtil) {
    }
    public GroupLayer() {
    }
    public boolean isBusy() {
        return false;
    }
    public void onFrame(long time) {
    }
    public void reset() {
    }
}
