package com.alvaza.utils.internal;

/** Stand-in for the engine class TimeState (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class TimeState {
}
