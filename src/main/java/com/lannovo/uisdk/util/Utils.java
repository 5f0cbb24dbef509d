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
}
