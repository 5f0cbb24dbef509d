package com.alvaza.internal.editor.modal;

import com.alvaza.graphics.Canvas;
import com.alvaza.internal.editor.modal.VisualM.EffectParams;

/** Stand-in for the engine class CustomDrawM (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CustomDrawM {
    public CustomDrawM(int a0) {
    }
    public CustomDrawM() {
    }
    public void addFilter(Object a0, EffectParams a1, boolean a2) {
    }
    public void commitFilters() {
    }
    public int getDuration() {
        return 0;
    }
    public int getTimelineEnd() {
        return 0;
    }
    public void onDraw(com.alvaza.graphics.Canvas a0, float a1) {
    }
    public void release() {
    }
    public void setFilter(int a0, EffectParams a1, boolean a2) {
    }
    public void setTimelineRange(int a0, int a1) {
    }
}
