package com.alvaza.graphics;

/** Stand-in for the engine class BitmapEx (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class BitmapEx {
    public int getHeight() {
        return 0;
    }
    public int getWidth() {
        return 0;
    }
    public void recycle() {
    }
}
