package com.alvaza.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Tells content/file uris apart from plain paths, and finds the file behind one. */
public class UriUtils {
    public static boolean isUri(String path) {
        return path != null && (path.startsWith("content://") || path.startsWith("file://"));
    }

    /** The file path behind a file:// or MediaStore content:// uri; a plain path comes back as it is (null when not found). */
    public static String getAbsolutePath(Context context, String path) {
        if (!isUri(path)) {
            return path;
        }
        Uri uri = Uri.parse(path);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** The file path behind a file:// or MediaStore content:// uri (null when not found). */
    public static String getUriLegacyPath(Context context, Uri uri) {
        return uri == null ? null : getAbsolutePath(context, uri.toString());
    }
}
