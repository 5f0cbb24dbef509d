package com.lannovo.uisdk.util.helper;

import com.lannovo.uisdk.bean.model.StyleInfo;
import com.lannovo.uisdk.util.PathUtils;

import java.io.File;

/**
 * The text-bubble styles known in this run, by style id, and the built-in sample bubble.
 */
public class SubUtils extends StickerUtils {
    private static final SubUtils sInstance = new SubUtils();

    public static SubUtils getInstance() {
        return sInstance;
    }

    /**
     * Where the built-in sample bubble ("text_sample") is unpacked.
     */
    public String getAssetSmapleLocalPath() {
        return PathUtils.getSubChildDir("text_sample");
    }

    /**
     * Points the style at a downloaded folder and reads its config.
     */
    public void initStyle(StyleInfo info, String folder) {
        info.mlocalpath = folder;
        info.isdownloaded = true;
        CommonStyleUtils.checkStyle(new File(folder), info);
    }

    /**
     * Adds the style, or replaces the one with the same id.
     */
    public void replaceOAdd(StyleInfo info) {
        putStyleInfo(info);
    }
}
