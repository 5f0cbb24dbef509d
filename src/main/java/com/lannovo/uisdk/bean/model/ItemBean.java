package com.lannovo.uisdk.bean.model;

/**
 * A material in a list: its name, cover, file (download URL; empty for "none") and local copy.
 */
public class ItemBean {
    private String name;
    private String cover;
    private String file;
    private String localPath;

    public ItemBean(String name, String cover, String file) {
        this.name = name;
        this.cover = cover;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getFile() {
        return file;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
