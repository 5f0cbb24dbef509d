/*
 * Exposes one com.google.gson.Gson, created eagerly, shared through getInstance().
 */
package com.lannovo.uisdk.gson;

/**
 * The UI SDK's one Gson instance.
 */
public class Gson {
    private static final Gson sInstance = new Gson();
    /**
     * Fully qualified because this class's own name hides the library's Gson.
     */
    private final com.google.gson.Gson mGson = new com.google.gson.Gson();

    public static Gson getInstance() {
        return sInstance;
    }

    public com.google.gson.Gson getGson() {
        return mGson;
    }
}
