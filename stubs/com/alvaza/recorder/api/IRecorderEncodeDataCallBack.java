package com.alvaza.recorder.api;

import java.nio.ByteBuffer;

/** Stand-in for the engine class IRecorderEncodeDataCallBack (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class IRecorderEncodeDataCallBack {
    public int flag() {
        return 0;
    }
    public void onGetAudioEncodeData(ByteBuffer dataBuffer, int rate, int sampleRate, int channelCount, long timestamp) {
    }
    public void onGetAudioEncodeData(long bufferAddress, int rate, int sampleRate, int channelCount, long timestamp) {
    }
    public void onGetVideoEncodeData(ByteBuffer dataBuffer, int width, int height, int stride, int size, Long timestamp) {
    }
    public void onGetVideoEncodeData(long bufferAddress, int width, int height, int stride, int size, Long timestamp) {
    }
}
