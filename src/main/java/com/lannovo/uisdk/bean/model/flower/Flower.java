package com.lannovo.uisdk.bean.model.flower;

/**
 * A word-art style (花字) of a text layer: its material id and local folder.
 */
public class Flower {
    private String id;
    private String localPath;

    public Flower(String id, String localPath) {
        this.id = id;
        this.localPath = localPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
