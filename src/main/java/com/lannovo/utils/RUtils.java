package com.lannovo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/** Decodes a picture from a file path or a content Uri. */
public class RUtils {

    public static Bitmap decodeFile(Context context, String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("content://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
