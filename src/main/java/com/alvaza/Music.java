/*
 * Holds one music track's settings for an editor: the source path, which part of the file is used
 * (trimStart/trimEnd), where it sits on the timeline (timelineFrom/timelineTo), mix factor, speed,
 * pitch, filter type, noise-reduction level, fades and repeat. Setters store values and getters
 * return them. copy builds a new Music with the same settings, so one track can be edited without
 * changing another.
 */
package com.alvaza;

import com.alvaza.models.MusicFilterType;

/** A music track: its file, the part used (time range) and where it plays on the timeline (timeline range), mix factor and speed. */
public class Music {
    /**
     * Opaque holders filled by setApulsatorDB and setFFmpegFilter; they are only stored here, and
     * copy does not carry them over.
     */
    private Object mApulsatorDB;
    private Object mFFmpegFilter;
    private int mMixFactor;
    /**
     * Starts at 0 until setSpeed is called, unlike pitch, which starts at 1.
     */
    private float mSpeed;
    /**
     * Defaults to MUSIC_FILTER_NORMAL; only the one-argument setMusicFilter changes it.
     */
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
    public Music(String path) {
        this.path = path;
    }
    public Music() {
    }
    public void bindAudioObject(Object audioObject) {
    }
    /**
     * Copies field by field through the constructor, direct assignment and setters; path is a
     * String and musicFilter an enum constant, so sharing them between the copies changes nothing
     * for either.
     */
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
    public void setApulsatorDB(Object apulsatorDb) {
        this.mApulsatorDB = apulsatorDb;
    }
    public void setFFmpegFilter(Object ffmpegFilter) {
        this.mFFmpegFilter = ffmpegFilter;
    }
    public void setMixFactor(int mixFactor) {
        this.mMixFactor = mixFactor;
    }
    public void setMusicFilter(MusicFilterType filterType, float changeTone) {
    }
    public void setMusicFilter(MusicFilterType filterType, int factor, float[] reverbOptions, float[] pitchOptions) {
    }
    public void setMusicFilter(com.alvaza.models.MusicFilterType filterType) {
        musicFilter = filterType;
    }
    public void setPitch(float pitch) {
        this.pitch = pitch;
    }
    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }
    /**
     * Stores the used part of the source file as given, with no check that start lies below end.
     */
    public void setTimeRange(float start, float end) {
        trimStart = start;
        trimEnd = end;
    }
    /**
     * Stores where the track sits on the timeline, kept separately from the trim range.
     */
    public void setTimelineRange(float from, float to) {
        timelineFrom = from;
        timelineTo = to;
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
