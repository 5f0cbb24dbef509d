package com.alvaza.models;

public class AudioConfig {
    public int getAudioConfiguration() {
        return 0;
    }
}
