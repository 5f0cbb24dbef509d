package com.alvaza.models.internal;

import com.alvaza.models.MusicFilterType;

/** Stand-in for the engine class MixConfig (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class MixConfig {
    private float mApulsatorDB;
    private String mFFmpegFilter;
    private MusicFilterType mFilterType;
    public float getApulsatorDB() {
        return mApulsatorDB;
    }
    public String getFFmpegFilter() {
        return mFFmpegFilter;
    }
    public int getFactor() {
        return 0;
    }
    public MusicFilterType getFilterType() {
        return mFilterType;
    }
    public float[] getPitchOptions() {
        return null;
    }
    public float[] getReverbOptions() {
        return null;
    }
    public Object setApulsatorDB(float a0) {
        this.mApulsatorDB = a0; return null;
    }
    public void setCustomParams(float a0, MusicReverbOption[] a1, MusicReverbOption[] a2, int[] a3, float[] a4) {
    }
    public void setCustomParams(float a0, com.alvaza.models.MusicFilterType.MusicReverbOption[] a1, com.alvaza.models.MusicFilterType.MusicReverbOption[] a2, int[] a3, float[] a4) {
    }
    public Object setFFmpegFilter(String a0) {
        this.mFFmpegFilter = a0; return null;
    }
    public void setFilterType(MusicFilterType a0) {
        this.mFilterType = a0;
    }
    public static class MusicReverbOption {
    }
}
