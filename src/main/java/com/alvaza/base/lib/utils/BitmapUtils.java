package com.alvaza.base.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Saves and scales bitmaps. */
public class BitmapUtils {
    /** Saves as PNG when png is true, else JPEG at quality; true when written. */
    public static boolean saveBitmapToFile(Bitmap bitmap, boolean png, int quality, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves by the path's extension: PNG for ".png", WEBP for ".webp", else JPEG. */
    public static boolean saveBitmapToFile(Bitmap bitmap, int quality, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".webp")) {
            try (OutputStream out = new FileOutputStream(path)) {
                return bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out);
            } catch (IOException e) {
                return false;
            }
        }
        return saveBitmapToFile(bitmap, lower.endsWith("png"), quality, path);
    }

    /** Writes the bitmap (JPEG, or PNG when it has alpha) to a content uri. */
    public static boolean saveBitmapToFile(Context context, Bitmap bitmap, int quality, Uri uri) {
        if (context == null || bitmap == null || uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            return out != null && bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The bitmap scaled to width x height. */
    public static Bitmap getZoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap scaled to width x height (filtered). */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
