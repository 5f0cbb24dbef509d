package com.lannovo.uisdk.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * View look-up, toasts and ids for the UI SDK.
 */
public class Utils {
    private static final AtomicInteger sId = new AtomicInteger((int) (System.currentTimeMillis() & 0xFFFFF));

    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static void autoToastNomal(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A new id each call, unique within the process.
     */
    public static int getId() {
        return sId.incrementAndGet();
    }

    /**
     * A random name for a new file.
     */
    public static String getRandomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Seconds to milliseconds, e.g. 1.5 gives 1500.
     */
    public static int s2ms(float seconds) {
        return Math.round(seconds * 1000);
    }

    /**
     * Milliseconds to seconds, e.g. 1500 gives 1.5.
     */
    public static float ms2s(int ms) {
        return ms / 1000f;
    }

    /**
     * The gap to put between nums views of viewWidth: the spare width given, at least minDistance.
     */
    public static int increaseDistance(int nums, int viewWidth, int minDistance, int extractWidth) {
        return Math.max(minDistance, extractWidth);
    }

    /**
     * Shares a menu row's width evenly among its items; the sure button keeps its own width.
     */
    public static void intChildLayoutParam(android.view.ViewGroup group, View sure) {
        if (!(group instanceof android.widget.LinearLayout)) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == sure) {
                continue;
            }
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) child.getLayoutParams();
            params.width = 0;
            params.weight = 1;
            child.setLayoutParams(params);
        }
    }

    /**
     * Draws the doodle's strokes on a clear picture of the player's aspect, saves it as a PNG in
     * dir and makes it the doodle's cover (the layer list shows it).
     */
    public static void fixDoodleCover(Context context, String dir, com.lannovo.uisdk.bean.model.doodle.DoodleInfo info, float asp) {
        int width = 300;
        int height = Math.max(1, Math.round(width / (asp > 0 ? asp : 1f)));
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        for (com.alvaza.doodle.DoodleItem item : info.getDoodle().getDoodleItemList()) {
            item.draw(canvas, width, height);
        }
        java.io.File folder = new java.io.File(dir != null ? dir : context.getCacheDir().getAbsolutePath());
        folder.mkdirs();
        java.io.File file = new java.io.File(folder, "doodle_" + info.getId() + "_" + System.currentTimeMillis() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            info.setCover(file.getAbsolutePath());
        } catch (java.io.IOException e) {
            android.util.Log.e("Utils", "fixDoodleCover: " + e);
        } finally {
            bitmap.recycle();
        }
    }
}
