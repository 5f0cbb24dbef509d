// Stand-in for the vendor analytics device helper (com.hudun.sensors): the Android ID from Settings.Secure.
package com.hudun.sensors.utils;

import android.content.Context;
import android.provider.Settings;

public class SensorsUtil {
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
