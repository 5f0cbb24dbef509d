package com.alvaza.internal.editor.utils;

/** Stand-in for the engine class Log2 (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class Log2 {
    public static void e(String tag, String msg) {
    }
    public static void w(String tag, String msg) {
    }
}
