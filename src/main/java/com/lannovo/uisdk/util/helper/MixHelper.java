/*
 * onMix queues mix on the thread pool. The background step draws each layer into a PNG and records
 * whether the write worked. onEnd, which ThreadPoolUtils runs after it, passes the path on only on
 * success. A layer whose file can't be decoded is skipped. A failed write means the callback never
 * runs.
 */
package com.lannovo.uisdk.util.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.lannovo.uisdk.bean.ExtImageInfo;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.edit.EditDataHandler;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Flattens the current edit into one picture (background colour, then each layer's media in its
 * shown rect) in the cache and hands its path back on the main thread.
 */
public class MixHelper {
    private static final String TAG = "MixHelper";
    private static final int WIDTH = 720;

    public void onMix(Context context, EditDataHandler handler, Callback callback) {
        // The timestamped name gives each mix its own file, unless two mixes start in the same
        // millisecond.
        File file = new File(context.getCacheDir(), "mix_" + System.currentTimeMillis() + ".png");
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            // This is written in onBackground and read in onEnd. It stays false when the PNG was
            // not written, so the callback is skipped.
            boolean done;

            @Override
            public void onBackground() {
                done = mix(handler.getParam(), handler.getExtImage(), file);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (done) {
                    callback.onMix(file.getAbsolutePath());
                }
            }
        });
    }

    private boolean mix(VirtualIImageInfo info, ExtImageInfo ext, File file) {
        // Height follows the preview's aspect: a 1080x1920 preview gives 720*1920/1080 = 1280,
        // truncated by integer division. With no preview size the canvas stays square.
        int height = WIDTH;
        if (info.getPreviewWidth() > 0 && info.getPreviewHeight() > 0) {
            height = WIDTH * info.getPreviewHeight() / info.getPreviewWidth();
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A colour of 0 counts as unset and is painted white.
        canvas.drawColor(ext.getBackgroundColor() != 0 ? ext.getBackgroundColor() : Color.WHITE);
        for (CollageInfo collage : info.getCollageInfos()) {
            Bitmap media = BitmapFactory.decodeFile(collage.getMediaPath());
            if (media == null) {
                continue;
            }
            RectF show = collage.getImageObject().getShowRectF();
            // A missing or empty show rect falls back to the whole canvas.
            if (show == null || show.isEmpty()) {
                show = new RectF(0, 0, 1, 1);
            }
            // The show rect is in fractions of the canvas, e.g. left 0.25 is x 180 at width 720. A
            // null source rect stretches the whole bitmap into it.
            canvas.drawBitmap(media, null, new RectF(show.left * WIDTH, show.top * height,
                    show.right * WIDTH, show.bottom * height), null);
            media.recycle();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The compress result is returned, so a failed encode also suppresses the callback.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "mix: " + e);
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    public interface Callback {
        void onMix(String path);
    }
}
