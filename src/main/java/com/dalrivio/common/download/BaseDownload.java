package com.dalrivio.common.download;

/**
 * An item that can be downloaded from url: its state, progress (0..1) and failed attempts. In Java,
 * so callers may use both setX() and property syntax.
 */
public class BaseDownload {
    private final String url;
    private DownloadStatue downStatue = DownloadStatue.DOWN_NONE;
    private float downloadProgress = 0f;
    private int failNum = 0;

    public BaseDownload(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public DownloadStatue getDownStatue() {
        return downStatue;
    }

    public void setDownStatue(DownloadStatue downStatue) {
        this.downStatue = downStatue;
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getFailNum() {
        return failNum;
    }

    public void setFailNum(int failNum) {
        this.failNum = failNum;
    }
}
