package com.alvaza.internal.editor.modal;

/** Stand-in for the engine class AudioObject (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class AudioObject extends M {
    private int mMixFactor;
    private Object mMixFactorPoints;
    public static void applyCategory(VideoObject video, Category category) {
    }
    public String getPath() {
        return null;
    }
    public void release() {
    }
    public void setMixFactor(int mixFactor) {
        this.mMixFactor = mixFactor;
    }
    public void setMixFactorPoints(Object mixFactorPoints) {
        this.mMixFactorPoints = mixFactorPoints;
    }
    public void setMusicFilter(Object filterType, Object filterParams) {
    }
    public static class Category {
    }
}
