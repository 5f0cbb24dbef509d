package com.alvaza.recorder.modal;

/** Stand-in for the engine class VideoConfig2 (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class VideoConfig2 {
    private int mBitrate;
    private boolean mDefault;
    private int mFrameRate;
    private boolean mFront;
    private int mKeyFrameTime;
    public VideoConfig2(Object a0) {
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
    public void setBitrate(int a0) {
        this.mBitrate = a0;
    }
    public void setDefault(boolean a0) {
        this.mDefault = a0;
    }
    public void setFrameRate(int a0) {
        this.mFrameRate = a0;
    }
    public void setFront(boolean a0) {
        this.mFront = a0;
    }
    public void setKeyFrameTime(int a0) {
        this.mKeyFrameTime = a0;
    }
    public void setVideoSize(int a0, int a1) {
    }
}
