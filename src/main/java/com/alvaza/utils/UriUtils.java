package com.alvaza.utils;

/** Tells content/file uris apart from plain paths. */
public class UriUtils {
    public static boolean isUri(String path) {
        return path != null && (path.startsWith("content://") || path.startsWith("file://"));
    }
}
