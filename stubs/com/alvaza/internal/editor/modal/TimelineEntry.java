package com.alvaza.internal.editor.modal;

/** Stand-in for the engine class TimelineEntry (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class TimelineEntry {
    public void release() {
    }
}
