package com.alvaza;

import com.alvaza.models.MusicFilterType;

/** A music track: its file, the part used (time range) and where it plays on the timeline (timeline range), mix factor and speed. */
public class Music {
    private Object mApulsatorDB;
    private Object mFFmpegFilter;
    private int mMixFactor;
    private float mSpeed;
    private com.alvaza.models.MusicFilterType musicFilter = com.alvaza.models.MusicFilterType.MUSIC_FILTER_NORMAL;
    private String path;
    private float pitch = 1f;
    private float timelineFrom;
    private float timelineTo;
    private float trimEnd;
    private float trimStart;
    private int musicNsLevel;
    private float fadeInTime;
    private float fadeOutTime;
    private boolean enableRepeat;
    public Music(String a0) {
        path = a0;
    }
    public Music() {
    }
    public void bindAudioObject(Object a0) {
    }
    public Music copy() {
        Music o = new Music(path);
        o.trimStart = trimStart;
        o.trimEnd = trimEnd;
        o.timelineFrom = timelineFrom;
        o.timelineTo = timelineTo;
        o.setMixFactor(getMixFactor());
        o.setSpeed(getSpeed());
        o.musicNsLevel = musicNsLevel;
        o.fadeInTime = fadeInTime;
        o.fadeOutTime = fadeOutTime;
        o.enableRepeat = enableRepeat;
        o.pitch = pitch;
        o.musicFilter = musicFilter;
        return o;
    }
    public int getMixFactor() {
        return mMixFactor;
    }
    public com.alvaza.models.MusicFilterType getMusicFilter() {
        return musicFilter;
    }
    public String getPath() {
        return path;
    }
    public float getPitch() {
        return pitch;
    }
    public float getSpeed() {
        return mSpeed;
    }
    public void setApulsatorDB(Object a0) {
        this.mApulsatorDB = a0;
    }
    public void setFFmpegFilter(Object a0) {
        this.mFFmpegFilter = a0;
    }
    public void setMixFactor(int a0) {
        this.mMixFactor = a0;
    }
    public void setMusicFilter(MusicFilterType a0, float a1) {
    }
    public void setMusicFilter(MusicFilterType a0, int a1, float[] a2, float[] a3) {
    }
    public void setMusicFilter(com.alvaza.models.MusicFilterType a0) {
        musicFilter = a0;
    }
    public void setPitch(float a0) {
        pitch = a0;
    }
    public void setSpeed(float a0) {
        this.mSpeed = a0;
    }
    public void setTimeRange(float a0, float a1) {
        trimStart = a0;
        trimEnd = a1;
    }
    public void setTimelineRange(float a0, float a1) {
        timelineFrom = a0;
        timelineTo = a1;
    }
    /** Noise reduction level (0 = off). */
    public int getMusicNsLevel() {
        return musicNsLevel;
    }
    public void setMusicNsLevel(int level) {
        musicNsLevel = level;
    }
    public float getFadeInTime() {
        return fadeInTime;
    }
    public float getFadeOutTime() {
        return fadeOutTime;
    }
    /** Fade-in and fade-out lengths in seconds. */
    public void setFadeInOut(float fadeIn, float fadeOut) {
        fadeInTime = fadeIn;
        fadeOutTime = fadeOut;
    }
    /** Loops the music to fill its timeline range. */
    public void setEnableRepeat(boolean enable) {
        enableRepeat = enable;
    }
    public static class MixFactorPoint {
    }
}
