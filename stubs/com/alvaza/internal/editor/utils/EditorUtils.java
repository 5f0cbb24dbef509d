package com.alvaza.internal.editor.utils;

/** Stand-in for the engine class EditorUtils (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EditorUtils {
    public static boolean equal(Object a0, Object a1) {
        return false;
    }
    public static float fromDegrees(float a0) {
        return 0;
    }
    public static boolean isEnabled(String a0) {
        return false;
    }
    public static float toDegrees(float a0) {
        return 0;
    }
}
