package com.alvaza.recorder;

/** Stand-in for the engine class RecordException (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class RecordException extends Exception {
    public RecordException(int code, String message) {
    }
    public RecordException() {
    }
}
