package com.alvaza.recorder.modal;

/** Stand-in for the engine class VideoConfig2 (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class VideoConfig2 {
    private int mBitrate;
    private boolean mDefault;
    private int mFrameRate;
    private boolean mFront;
    private int mKeyFrameTime;
    public VideoConfig2(Object parameters) {
    }
    public VideoConfig2() {
    }
    public int getBitrate() {
        return mBitrate;
    }
    public int getFrameRate() {
        return mFrameRate;
    }
    public int getHeight() {
        return 0;
    }
    public int getKeyFrameTime() {
        return mKeyFrameTime;
    }
    public String getParameters() {
        return null;
    }
    public int getWidth() {
        return 0;
    }
    public void setBitrate(int bitrate) {
        this.mBitrate = bitrate;
    }
    public void setDefault(boolean is4KMode) {
        this.mDefault = is4KMode;
    }
    public void setFrameRate(int frameRate) {
        this.mFrameRate = frameRate;
    }
    public void setFront(boolean front) {
        this.mFront = front;
    }
    public void setKeyFrameTime(int keyFrameTime) {
        this.mKeyFrameTime = keyFrameTime;
    }
    public void setVideoSize(int width, int height) {
    }
}
