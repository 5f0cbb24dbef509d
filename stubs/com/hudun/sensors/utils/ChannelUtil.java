// Stand-in for the vendor analytics channel helper (com.hudun.sensors): reads the channel from the manifest meta-data "SENSORS_CHANNEL"; "" when absent.
package com.hudun.sensors.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("SENSORS_CHANNEL");
                return value == null ? "" : value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
