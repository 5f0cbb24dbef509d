package com.alvaza.models;

public enum MusicFilterType {
    MUSIC_FILTER_NORMAL, MUSIC_FILTER_CUSTOM;
    public static class MusicReverbOption {
    }
}
