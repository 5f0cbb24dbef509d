package com.alvaza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alvaza.models.MediaObject;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** Time conversions, sampling sizes, media bitmaps and an outline tracer. */
public class MiscUtils {
    public static int s2ms(float seconds) {
        return (int) (seconds * 1000);
    }

    public static int s2ms(double seconds) {
        return (int) (seconds * 1000);
    }

    public static float ms2s(float ms) {
        return ms / 1000f;
    }

    public static float ms2s(int ms) {
        return ms / 1000f;
    }

    public static float ms2s(long ms) {
        return ms / 1000f;
    }

    /** Largest power of two that keeps the decoded size at or above reqWidth x reqHeight. */
    public static int getInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes the media's picture with its longer side near maxSide (null when it can't be decoded). */
    public static Bitmap getBitmapByMedia(MediaObject media, int maxSide) {
        if (media == null || media.getMediaPath() == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(media.getMediaPath(), options);
        int max = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maxSide > 0 && max / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        return decode(media.getMediaPath(), options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sets rectF (fractions of a width x height frame) to the centred rect that shows a picture of aspect asp
     * filling the frame (expanding past it on one side when the aspects differ).
     */
    public static void fixShowRectByExpanding(float asp, int width, int height, RectF rectF) {
        if (asp <= 0 || width <= 0 || height <= 0) {
            rectF.set(0, 0, 1, 1);
            return;
        }
        float frameAsp = width / (float) height;
        if (asp > frameAsp) {
            float w = asp / frameAsp;
            rectF.set((1 - w) / 2, 0, (1 + w) / 2, 1);
        } else {
            float h = frameAsp / asp;
            rectF.set(0, (1 - h) / 2, 1, (1 + h) / 2);
        }
    }

    /**
     * Traces the outline of the opaque part of bmp (alpha above threshold): for each row, the leftmost opaque
     * point going down, then the rightmost going back up; points are fractions of the bitmap size.
     */
    public static ArrayList<PointF> bitmapToPath(Bitmap bmp, int threshold) {
        ArrayList<PointF> left = new ArrayList<>();
        ArrayList<PointF> right = new ArrayList<>();
        if (bmp == null) {
            return left;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bmp.getPixels(row, 0, w, 0, y, w, 1);
            int first = -1;
            int last = -1;
            for (int x = 0; x < w; x++) {
                if (Color.alpha(row[x]) > threshold) {
                    if (first < 0) first = x;
                    last = x;
                }
            }
            if (first >= 0) {
                left.add(new PointF(first / (float) w, y / (float) h));
                right.add(0, new PointF(last / (float) w, y / (float) h));
            }
        }
        left.addAll(right);
        return left;
    }
}
