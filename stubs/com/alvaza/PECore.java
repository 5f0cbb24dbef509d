package com.alvaza;

import android.content.Context;

import com.alvaza.base.auth.AlvaZaAuth;

/** Stand-in for the picture-engine core: version, CPU check and the licence question, which it puts to AlvaZaAuth (and so refuses). */
public class PECore {
    public static String getVersion() {
        return CoreHelper.getVersion();
    }

    public static int getVersionCode() {
        return CoreHelper.getVersionCode();
    }

    public static boolean isInitialized() {
        return CoreHelper.isInitialized();
    }

    public static boolean isSupportCPUArch() {
        return CoreHelper.isSupportCPUArch();
    }

    public static void recycle(boolean clearCache) {
        CoreHelper.recycle(clearCache);
    }

    /** True only when the licence enables the editor or the advanced picture features. */
    public static boolean checkAppKey(Context context) {
        return AlvaZaAuth.enableEditorBase() == 0 || AlvaZaAuth.enablePEAdv() == 0;
    }
}
