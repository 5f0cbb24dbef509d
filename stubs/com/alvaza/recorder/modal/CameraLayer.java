package com.alvaza.recorder.modal;

import com.alvaza.graphics.Canvas;
import com.alvaza.recorder.RecordLayer;

/** Stand-in for the engine class CameraLayer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CameraLayer extends com.alvaza.recorder.RecordLayer {
    private boolean mFrameRendered;
    public void draw(Canvas canvas, long time) {
    }
    public Object getHeight() {
        return null;
    }
    public Object getWidth() {
        return null;
    }
    public boolean isReady() {
        return false;
    }
    public void reset() {
    }
    public void setFrameRendered(boolean frameRendered) {
        this.mFrameRendered = frameRendered;
    }
    public void setPaused(boolean paused, boolean flag) {
    }
    public void setPreviewSize(int width, int height) {
    }
}
