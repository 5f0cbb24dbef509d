package com.alvaza.recorder.modal;

import com.alvaza.graphics.Canvas;
import com.alvaza.recorder.RecordLayer;

/** Stand-in for the engine class CameraLayer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CameraLayer extends com.alvaza.recorder.RecordLayer {
    private boolean mFrameRendered;
    public void draw(Canvas a0, long a1) {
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
    public void setFrameRendered(boolean a0) {
        this.mFrameRendered = a0;
    }
    public void setPaused(boolean a0, boolean a1) {
    }
    public void setPreviewSize(int a0, int a1) {
    }
}
