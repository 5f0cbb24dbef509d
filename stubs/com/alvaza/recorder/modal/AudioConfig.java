package com.alvaza.recorder.modal;

/** Stand-in for the engine class AudioConfig (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class AudioConfig {
    private int mBitDepth;
    private int mBitrate;
    private int mChannelCount;
    private int mEncodeSampleRate;
    private int mSampleRate;
    public AudioConfig(Object parameters) {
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
    public void setBitDepth(int bitDepth) {
        this.mBitDepth = bitDepth;
    }
    public void setBitrate(int bitrate) {
        this.mBitrate = bitrate;
    }
    public void setChannelCount(int channelCount) {
        this.mChannelCount = channelCount;
    }
    public void setEncodeSampleRate(int encodeSampleRate) {
        this.mEncodeSampleRate = encodeSampleRate;
    }
    public void setSampleRate(int sampleRate) {
        this.mSampleRate = sampleRate;
    }
}
