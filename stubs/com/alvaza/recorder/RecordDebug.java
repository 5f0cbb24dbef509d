package com.alvaza.recorder;

/** Stand-in for the engine class RecordDebug (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class RecordDebug {
    public static class Logger {
        public static void log(String message) {
        }
    }
}
