package com.alvaza.utils.internal;

/** Stand-in for the engine class CachePathHelper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class CachePathHelper {
    public static String getFilePath(String folder, String fileName) {
        return null;
    }
}
