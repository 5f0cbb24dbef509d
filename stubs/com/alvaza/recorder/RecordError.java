package com.alvaza.recorder;

/** Stand-in for the engine class RecordError (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class RecordError {
    public int code;
    public String message;
    public static RecordError fromCode(int code) {
        return null;
    }
}
