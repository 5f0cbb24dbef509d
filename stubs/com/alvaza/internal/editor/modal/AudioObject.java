package com.alvaza.internal.editor.modal;

/** Stand-in for the engine class AudioObject (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class AudioObject extends M {
    private int mMixFactor;
    private Object mMixFactorPoints;
    public static void applyCategory(VideoObject a0, Category a1) {
    }
    public String getPath() {
        return null;
    }
    public void release() {
    }
    public void setMixFactor(int a0) {
        this.mMixFactor = a0;
    }
    public void setMixFactorPoints(Object a0) {
        this.mMixFactorPoints = a0;
    }
    public void setMusicFilter(Object a0, Object a1) {
    }
    public static class Category {
    }
}
