/*
 * Music filter kinds, with an int lookup by position that never throws.
 */
package com.alvaza.models;

public enum MusicFilterType {
    MUSIC_FILTER_NORMAL, MUSIC_FILTER_CUSTOM;
    /**
     * Maps a position to its constant; any value outside 0 to 1, such as -1 or 5, falls back to
     * MUSIC_FILTER_NORMAL instead of throwing.
     */
    public static MusicFilterType valueOf(int value) {
        MusicFilterType[] all = values();
        return value >= 0 && value < all.length ? all[value] : MUSIC_FILTER_NORMAL;
    }
    public static class MusicReverbOption {
    }
}
