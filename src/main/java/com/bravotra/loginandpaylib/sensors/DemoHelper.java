package com.bravotra.loginandpaylib.sensors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Gets the device's OAID for SensorsUtil. The OAID comes from the MSA security library (loaded by
 * the name given here); it is not part of this app, so no id can be read and the updater gets ""
 * (no OAID) on the main thread.
 */
public class DemoHelper {
    private static final String TAG = "DemoHelper";
    private final AppIdsUpdater mUpdater;
    private final String mLibName;

    public DemoHelper(AppIdsUpdater updater, String libName) {
        mUpdater = updater;
        mLibName = libName;
    }

    public void getDeviceIds(Context context) {
        Log.w(TAG, "OAID library " + mLibName + " is not part of this app: no OAID");
        new Handler(Looper.getMainLooper()).post(() -> mUpdater.onIdsValid(""));
    }

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }
}
