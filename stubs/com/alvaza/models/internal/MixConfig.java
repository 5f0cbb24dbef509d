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
    public Object setApulsatorDB(float apulsatorDb) {
        this.mApulsatorDB = apulsatorDb; return null;
    }
    public void setCustomParams(float reverb, MusicReverbOption[] reverbOptions, MusicReverbOption[] pitchOptions, int[] chnames, float[] chargs) {
    }
    public void setCustomParams(float reverb, com.alvaza.models.MusicFilterType.MusicReverbOption[] reverbOptions, com.alvaza.models.MusicFilterType.MusicReverbOption[] pitchOptions, int[] chnames, float[] chargs) {
    }
    public Object setFFmpegFilter(String ffmpegFilter) {
        this.mFFmpegFilter = ffmpegFilter; return null;
    }
    public void setFilterType(MusicFilterType filterType) {
        this.mFilterType = filterType;
    }
    public static class MusicReverbOption {
    }
}
