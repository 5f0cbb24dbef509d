package com.alvaza.recorder.api;

import java.nio.ByteBuffer;

/** Stand-in for the engine class IRecorderEncodeDataCallBack (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class IRecorderEncodeDataCallBack {
    public int flag() {
        return 0;
    }
    public void onGetAudioEncodeData(ByteBuffer a0, int a1, int a2, int a3, long a4) {
    }
    public void onGetAudioEncodeData(long a0, int a1, int a2, int a3, long a4) {
    }
    public void onGetVideoEncodeData(ByteBuffer a0, int a1, int a2, int a3, int a4, Long a5) {
    }
    public void onGetVideoEncodeData(long a0, int a1, int a2, int a3, int a4, Long a5) {
    }
}
