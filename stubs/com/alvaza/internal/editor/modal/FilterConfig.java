package com.alvaza.internal.editor.modal;

/** Stand-in for the engine class FilterConfig (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class FilterConfig {
    public byte[] toBytes() {
        return null;
    }
}
