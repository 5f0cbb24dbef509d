package com.alvaza.recorder;

/** Stand-in for the engine class PlaybackController (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class PlaybackController {
    public void onFrame(long time) {
    }
    public void reset() {
    }
    public void setPaused(boolean paused, boolean flag) {
    }
    public void setSpeed(double speed) {
    }
}
