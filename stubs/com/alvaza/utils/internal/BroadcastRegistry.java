package com.alvaza.utils.internal;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/** Stand-in for the engine class BroadcastRegistry (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class BroadcastRegistry {
    public static BroadcastRegistry INSTANCE = new BroadcastRegistry();
    public static BroadcastRegistry getInstance() {
        return INSTANCE;
    }
    public Object register(BroadcastReceiver receiver, IntentFilter filter) {
        return null;
    }
    public Object unregister(BroadcastReceiver receiver) {
        return null;
    }
}
