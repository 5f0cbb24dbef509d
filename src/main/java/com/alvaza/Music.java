package com.alvaza;

import com.alvaza.models.MusicFilterType;

public class Music {
    private Object mApulsatorDB;
    private Object mFFmpegFilter;
    private int mMixFactor;
    private float mSpeed;
    public Music(String a0) {
    }
    public Music() {
    }
    public void bindAudioObject(Object a0) {
    }
    public void setApulsatorDB(Object a0) {
        this.mApulsatorDB = a0; return;
    }
    public void setFFmpegFilter(Object a0) {
        this.mFFmpegFilter = a0; return;
    }
    public void setMixFactor(int a0) {
        this.mMixFactor = a0; return;
    }
    public void setMusicFilter(MusicFilterType a0, float a1) {
    }
    public void setMusicFilter(MusicFilterType a0, int a1, float[] a2, float[] a3) {
    }
    public void setSpeed(float a0) {
        this.mSpeed = a0; return;
    }
    public void setTimeRange(float a0, float a1) {
    }
    public void setTimelineRange(float a0, float a1) {
    }
    public static class MixFactorPoint {
    }
}
