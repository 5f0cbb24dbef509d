package com.alvaza.recorder.modal;

/** Stand-in for the engine class AudioConfig (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class AudioConfig {
    private int mBitDepth;
    private int mBitrate;
    private int mChannelCount;
    private int mEncodeSampleRate;
    private int mSampleRate;
    public AudioConfig(Object a0) {
    }
    public AudioConfig() {
    }
    public int getChannelCount() {
        return mChannelCount;
    }
    public byte[] getNativeConfig() {
        return null;
    }
    public String getParameters() {
        return null;
    }
    public int getSampleRate() {
        return mSampleRate;
    }
    public void reset() {
    }
    public void setBitDepth(int a0) {
        this.mBitDepth = a0;
    }
    public void setBitrate(int a0) {
        this.mBitrate = a0;
    }
    public void setChannelCount(int a0) {
        this.mChannelCount = a0;
    }
    public void setEncodeSampleRate(int a0) {
        this.mEncodeSampleRate = a0;
    }
    public void setSampleRate(int a0) {
        this.mSampleRate = a0;
    }
}
