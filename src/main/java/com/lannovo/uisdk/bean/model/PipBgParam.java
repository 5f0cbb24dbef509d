package com.lannovo.uisdk.bean.model;

/**
 * The background behind a picture layer (set as the background object's tag): a picture file, or
 * a plain colour when the path is empty.
 */
public class PipBgParam {
    private final String path;
    private final int color;

    public PipBgParam(String path, int color) {
        this.path = path;
        this.color = color;
    }

    public String getPath() {
        return path;
    }

    public int getColor() {
        return color;
    }

    public PipBgParam copy() {
        return new PipBgParam(path, color);
    }
}
