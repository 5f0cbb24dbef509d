package com.lannovo.uisdk.util.helper;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lannovo.uisdk.bean.model.StyleInfo;

/**
 * The sticker styles known in this run, by style id.
 */
public class StickerUtils {
    private static final StickerUtils sInstance = new StickerUtils();
    protected final SparseArray<StyleInfo> mStyles = new SparseArray<>();

    public static StickerUtils getInstance() {
        return sInstance;
    }

    public synchronized void putStyleInfo(StyleInfo info) {
        mStyles.put(info.pid, info);
    }

    /**
     * The style with this id, or else the one with this material id; null when unknown.
     */
    public synchronized StyleInfo getStyleInfo(int styleId, String resourceId) {
        StyleInfo info = mStyles.get(styleId);
        if (info == null && !TextUtils.isEmpty(resourceId)) {
            for (int i = 0; i < mStyles.size(); i++) {
                if (TextUtils.equals(resourceId, mStyles.valueAt(i).resourceId)) {
                    return mStyles.valueAt(i);
                }
            }
        }
        return info;
    }

    /**
     * The downloaded folder of the style, or null.
     */
    public synchronized String queryLocalItem(int styleId) {
        StyleInfo info = mStyles.get(styleId);
        return info != null && info.isdownloaded ? info.mlocalpath : null;
    }
}
