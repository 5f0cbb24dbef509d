package com.lannovo.uisdk.bean;

/**
 * A frame (border) laid over the edited picture: its material file and level.
 */
public class FrameInfo {
    private String path;
    private int level;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
