package com.alvaza.utils.internal;

import android.content.BroadcastReceiver;

/** Stand-in for the engine class ReceiverManager (its code is missing): holds what the callers set and returns plain defaults; it renders, encodes and decodes nothing. */
public class ReceiverManager {
    public static ReceiverManager INSTANCE = new ReceiverManager();
    public static ReceiverManager getInstance() {
        return INSTANCE;
    }
    public Object unregister(BroadcastReceiver receiver) {
        return null;
    }
}
