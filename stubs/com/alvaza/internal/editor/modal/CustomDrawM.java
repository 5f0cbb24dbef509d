package com.alvaza.internal.editor.modal;

import com.alvaza.graphics.Canvas;
import com.alvaza.internal.editor.modal.VisualM.EffectParams;

/** Stand-in for the engine class CustomDrawM (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CustomDrawM {
    public CustomDrawM(int duration) {
    }
    public CustomDrawM() {
    }
    public void addFilter(Object type, EffectParams params, boolean first) {
    }
    public void commitFilters() {
    }
    public int getDuration() {
        return 0;
    }
    public int getTimelineEnd() {
        return 0;
    }
    public void onDraw(com.alvaza.graphics.Canvas canvas, float progress) {
    }
    public void release() {
    }
    public void setFilter(int id, EffectParams params, boolean first) {
    }
    public void setTimelineRange(int start, int end) {
    }
}
