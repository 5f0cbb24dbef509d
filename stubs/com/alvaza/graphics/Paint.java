package com.alvaza.graphics;

/** Stand-in for the engine class Paint (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class Paint {
    private boolean mAntiAlias;
    private int mColor;
    public void setAntiAlias(boolean antiAlias) {
        this.mAntiAlias = antiAlias;
    }
    public void setColor(int color) {
        this.mColor = color;
    }
}
