/*
 * Holds three audio encoding numbers that are set together and read back one at a time.
 * getAudioConfiguration returns 0 regardless of them.
 */
package com.alvaza.models;

/** Audio encoding parameters of an export: channels, sample rate and bit rate. */
public class AudioConfig {
    private int audioBitRate;
    private int audioChannels;
    private int audioSampleRate;
    public int getAudioBitRate() {
        return audioBitRate;
    }
    public int getAudioChannels() {
        return audioChannels;
    }
    public int getAudioConfiguration() {
        return 0;
    }
    public int getAudioSampleRate() {
        return audioSampleRate;
    }
    /**
     * The argument order is channels, sample rate, bit rate. For example, (2, 44100, 128000)
     * stores 2 channels at 44100 Hz and 128000 bit/s.
     */
    public void setAudioEncodingParameters(int channels, int sampleRate, int bitRate) {
        audioChannels = channels;
        audioSampleRate = sampleRate;
        audioBitRate = bitRate;
    }
}
