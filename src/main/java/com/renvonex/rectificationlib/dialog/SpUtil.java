/*
 * Wraps the private "PolicyView" preferences file and its one "agreed" boolean, which reads false
 * until setAgreed stores a value. Each get builds a new wrapper over the same file.
 */
package com.renvonex.rectificationlib.dialog;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private final static String TAG = "PolicyView";
    private final static String TAG_AGREED = "agreed";

    private SharedPreferences sharedPreferences;

    private SpUtil(Context context) {
        this.sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public static SpUtil get(Context context) {
        return new SpUtil(context);
    }

    public boolean isAgreed() {
        return sharedPreferences.getBoolean(TAG_AGREED, false);
    }

    public void setAgreed(boolean agreed) {
        // apply writes in the background and reports no failure to the caller.
        sharedPreferences.edit().putBoolean(TAG_AGREED, agreed).apply();
    }
}
