package com.alvaza.recorder;

import com.alvaza.recorder.modal.AudioConfig;
import com.alvaza.recorder.modal.VideoConfig;

/** Stand-in for the engine class RecordConfig (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class RecordConfig {
    public com.alvaza.recorder.modal.AudioConfig getAudioConfig() {
        return null;
    }
    public int getCameraHeight() {
        return 0;
    }
    public int getCameraWidth() {
        return 0;
    }
    public com.alvaza.recorder.modal.VideoConfig getVideoConfiguration() {
        return null;
    }
    public int getVideoFrameRate() {
        return 0;
    }
    public int getVideoHeight() {
        return 0;
    }
    public int getVideoWidth() {
        return 0;
    }
    public boolean isEnableCameraAutoClip() {
        return false;
    }
    public boolean isEnableFrontMirror() {
        return false;
    }
    public boolean isEnableHW() {
        return false;
    }
    public boolean isEnableSimulateRecord() {
        return false;
    }
}
