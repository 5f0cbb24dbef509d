package com.alvaza.internal.editor.modal;

/** Stand-in for the engine class EditorVideoConfig (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EditorVideoConfig {
    private int mBackgroundColor;
    private int mBitRate;
    private int mEncoderType;
    private int mExportQuality;
    private int mFrameRate;
    private boolean mHWDecoder;
    private boolean mHWEncoder;
    private int mKeyFrameTime;
    private boolean mLowLatency;
    private boolean mOptimizeForNet;
    public int getBackgroundColor() {
        return mBackgroundColor;
    }
    public int getBitRate() {
        return mBitRate;
    }
    public int getEncoderProfile() {
        return 0;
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
    public int getStart() {
        return 0;
    }
    public int getWidth() {
        return 0;
    }
    public boolean hasAudio() {
        return false;
    }
    public boolean isHWDecoder() {
        return mHWDecoder;
    }
    public boolean isHWEncoder() {
        return mHWEncoder;
    }
    public boolean isLocked() {
        return false;
    }
    public boolean isOptimizeForNet() {
        return mOptimizeForNet;
    }
    public void setBackgroundColor(int a0) {
        this.mBackgroundColor = a0;
    }
    public void setBitRate(int a0) {
        this.mBitRate = a0;
    }
    public void setEncoderType(int a0) {
        this.mEncoderType = a0;
    }
    public void setExportQuality(int a0) {
        this.mExportQuality = a0;
    }
    public void setFrameRate(int a0) {
        this.mFrameRate = a0;
    }
    public void setHWDecoder(boolean a0) {
        this.mHWDecoder = a0;
    }
    public void setHWEncoder(boolean a0) {
        this.mHWEncoder = a0;
    }
    public void setKeyFrameTime(int a0) {
        this.mKeyFrameTime = a0;
    }
    public void setLowLatency(boolean a0) {
        this.mLowLatency = a0;
    }
    public void setOptimizeForNet(boolean a0) {
        this.mOptimizeForNet = a0;
    }
    public void setProfileLevel(int a0, int a1) {
    }
    public void setSize(int a0, int a1) {
    }
}
