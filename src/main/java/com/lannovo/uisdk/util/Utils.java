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
}
