/*
 * Builds a one-line, space-separated device and SDK description: "0.0.5", core version, brand,
 * model, release and SDK level, with " 64Bit" appended when is64Bit reports true.
 */
package com.lannovo.uisdk.bean.template;

import android.os.Build;
import android.os.Process;

import com.alvaza.PECore;

public class Utils {

    public static String getVersionMark() {
        StringBuilder builder = new StringBuilder();
        builder.append("0.0.5").append(" ").
                append(PECore.getVersion()).append(" ").append(Build.BRAND).append(" ").
                append(Build.MODEL).append(" ").
                append(Build.VERSION.RELEASE).append(" ").append(Build.VERSION.SDK_INT);
        if (is64Bit()) {
            builder.append(" 64Bit");
        }
        return builder.toString();
    }


    /**
     * On API 26 and up asks Process; on 23 to 25 checks whether os.arch contains "64"; below 23
     * always returns false.
     */
    public static boolean is64Bit() {
        if (Build.VERSION.SDK_INT >= 26) {
            return Process.is64Bit();
        } else if (Build.VERSION.SDK_INT >= 23) {
            String str = System.getProperty("os.arch");
            return str != null && str.contains("64");
        } else {
            return false;
        }
    }
}
