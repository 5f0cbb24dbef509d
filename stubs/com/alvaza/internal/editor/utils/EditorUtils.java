package com.alvaza.internal.editor.utils;

/** Stand-in for the engine class EditorUtils (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class EditorUtils {
    public static boolean equal(Object a, Object b) {
        return false;
    }
    public static float fromDegrees(float degrees) {
        return 0;
    }
    public static boolean isEnabled(String name) {
        return false;
    }
    public static float toDegrees(float angle) {
        return 0;
    }
}
