package com.alvaza.models;

public enum MusicFilterType {
    MUSIC_FILTER_NORMAL, MUSIC_FILTER_CUSTOM;
    public static MusicFilterType valueOf(int a0) {
        MusicFilterType[] all = values();
        return a0 >= 0 && a0 < all.length ? all[a0] : MUSIC_FILTER_NORMAL;
    }
    public static class MusicReverbOption {
    }
}
