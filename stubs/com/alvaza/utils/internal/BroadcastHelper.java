package com.alvaza.utils.internal;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/** Stand-in for the engine class BroadcastHelper (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class BroadcastHelper {
    public static BroadcastHelper INSTANCE = new BroadcastHelper();
    public static BroadcastHelper getInstance() {
        return INSTANCE;
    }
    public Object register(BroadcastReceiver receiver, IntentFilter filter) {
        return null;
    }
    public Object unregister(BroadcastReceiver receiver) {
        return null;
    }
}
