package com.alvaza.recorder;

/** Stand-in for the engine class BaseLayer (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class BaseLayer extends RecordLayer {
    public Object setPaused(boolean paused, boolean flag) {
        return null;
    }
    public Object setSpeed(double speed) {
        return null;
    }
}
