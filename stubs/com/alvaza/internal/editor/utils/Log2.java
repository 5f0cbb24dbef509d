package com.alvaza.internal.editor.utils;

/** Stand-in for the engine class Log2 (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class Log2 {
    public static void e(String a0, String a1) {
    }
    public static void w(String a0, String a1) {
    }
}
