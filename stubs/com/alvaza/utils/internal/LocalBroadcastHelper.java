package com.alvaza.utils.internal;

import android.content.IntentFilter;
import com.alvaza.models.internal.ExtMediaObject;

/** Stand-in for the engine class LocalBroadcastHelper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class LocalBroadcastHelper {
    public static LocalBroadcastHelper INSTANCE = new LocalBroadcastHelper();
    public static LocalBroadcastHelper getInstance() {
        return INSTANCE;
    }
    public Object registerReceiver(ExtMediaObject receiver, IntentFilter filter) {
        return null;
    }
    public Object unregisterReceiver(ExtMediaObject receiver) {
        return null;
    }
}
