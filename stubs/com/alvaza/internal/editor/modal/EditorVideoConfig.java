/*
 * Stores bit rate, frame rate, key-frame time, background colour and the hardware and network
 * flags and reads them back. setSize and setProfileLevel keep nothing, so width, height, start and
 * encoder profile read 0.
 */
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
    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }
    public void setBitRate(int bitRate) {
        this.mBitRate = bitRate;
    }
    public void setEncoderType(int type) {
        this.mEncoderType = type;
    }
    public void setExportQuality(int quality) {
        this.mExportQuality = quality;
    }
    public void setFrameRate(int frameRate) {
        this.mFrameRate = frameRate;
    }
    public void setHWDecoder(boolean enable) {
        this.mHWDecoder = enable;
    }
    public void setHWEncoder(boolean enable) {
        this.mHWEncoder = enable;
    }
    public void setKeyFrameTime(int keyFrameTime) {
        this.mKeyFrameTime = keyFrameTime;
    }
    public void setLowLatency(boolean lowLatency) {
        this.mLowLatency = lowLatency;
    }
    public void setOptimizeForNet(boolean optimizeForNet) {
        this.mOptimizeForNet = optimizeForNet;
    }
    public void setProfileLevel(int profile, int level) {
    }
    public void setSize(int width, int height) {
    }
}
