package com.alvaza.gles;

/** Stand-in for the engine's wrapper of an external GL texture: keeps the id and flags it is given; draws nothing. */
public class ExtTexture {
    private final int id;
    private boolean opaque = true;
    private boolean flipVertically;

    public ExtTexture(GLES20Canvas canvas, int target, int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public void setFlipperVertically(boolean flip) {
        flipVertically = flip;
    }

    public void recycle() {
    }
}
