package com.alvaza.gles;

/** Stand-in for the engine's GL render-target texture: keeps its size and an id; no GL texture is made. */
public class RawTexture {
    private static int nextId = 1;
    private final int id = nextId++;
    private final int width;
    private final int height;

    public RawTexture(int width, int height, boolean opaque) {
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void recycle() {
    }
}
