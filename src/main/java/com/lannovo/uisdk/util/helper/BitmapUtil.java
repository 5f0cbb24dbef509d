/*
 * Loads a picture for display at a bounded size in two passes. The first decode reads only the
 * dimensions and picks the largest power-of-two sample that keeps the longer side at or above
 * maxSide. The second decode reads the sampled pixels, and any remaining excess is scaled down
 * exactly, with the larger intermediate recycled.
 */
package com.lannovo.uisdk.util.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvaza.models.PEImageObject;

public class BitmapUtil {
    /**
     * The picture's file decoded with its longer side at most maxSide (by power-of-two sampling,
     * then scaling).
     */
    public static Bitmap getBitmap(Context context, PEImageObject object, int maxSide) {
        String path = object.getMediaPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int max = Math.max(options.outWidth, options.outHeight);
        // An unreadable or missing file leaves the bounds at -1, so null is returned.
        if (max <= 0) {
            return null;
        }
        int sample = 1;
        // E.g. a longer side of 4000 with maxSide 1000: 2000 and then 1000 still reach maxSide,
        // 500 does not, so the sample is 4; with maxSide 1200 the sample is 2 and the scale step
        // then takes 2000 down to 1200.
        while (max / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSide) {
            float scale = maxSide / (float) longer;
            // Sizes are truncated and kept at least 1px, so a very thin picture does not collapse
            // to 0.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // The sampled bitmap is recycled; the caller owns only the scaled one.
            bitmap.recycle();
            return scaled;
        }
        return bitmap;
    }
}
