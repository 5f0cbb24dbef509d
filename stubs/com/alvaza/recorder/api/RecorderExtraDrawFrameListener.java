package com.alvaza.recorder.api;

/** Stand-in for the engine class RecorderExtraDrawFrameListener (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class RecorderExtraDrawFrameListener extends com.alvaza.listener.ExtraDrawFrameListener {
}
