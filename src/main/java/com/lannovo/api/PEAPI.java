package com.lannovo.api;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;

/**
 * The draft the image editor has open, for screens that work on it (e.g. making a template).
 */
public class PEAPI {
    private static final PEAPI sInstance = new PEAPI();
    private VirtualIImageInfo mShortImageInfo;

    public static PEAPI getInstance() {
        return sInstance;
    }

    public VirtualIImageInfo getShortImageInfo() {
        return mShortImageInfo;
    }

    public void setShortImageInfo(VirtualIImageInfo info) {
        mShortImageInfo = info;
    }
}
