/*
 * Builds watermark overlays as CollageInfo objects from an image file, placed in the bottom-right
 * corner of the frame. A process-wide singleton first makes sure the bundled default watermark
 * asset has been copied to its file path. getWatermark then loads the image and sizes it for the
 * target aspect ratio, and wraps the result with an alpha. If the image cannot be loaded, callers
 * get null.
 */
package com.lannovo.uisdk.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.RectF;

import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;

public class WatermarkManager {
    public static final String DEFAULT_PATH = "watermark.png";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile WatermarkManager sInstance;

    private WatermarkManager() {
    }

    public static WatermarkManager getInstance() {
        if (sInstance == null) {
            synchronized (WatermarkManager.class) {
                if (sInstance == null) {
                    sInstance = new WatermarkManager();
                }
            }
        }
        return sInstance;
    }

    public void initDefault(Context context) {
        // The asset is copied only when the target file is missing, so an existing file at that
        // path is reused as it is.
        String path = PathUtils.getWatermark(DEFAULT_PATH);
        if (!FileUtils.isExist(path)) {
            AssetManager mgr = context.getAssets();
            CoreUtils.assetRes2File(mgr, DEFAULT_PATH, path);
        }
    }

    public CollageInfo getDefault(Context context, float ratio) {
        String path = PathUtils.getWatermark(DEFAULT_PATH);
        if (!FileUtils.isExist(path)) {
            AssetManager mgr = context.getAssets();
            CoreUtils.assetRes2File(mgr, DEFAULT_PATH, path);
        }
        // The default watermark is always fully opaque.
        return getWatermark(path, ratio, 1.0f);
    }

    public CollageInfo getWatermark(String path, float ratio, float mAlpha) {

        PEImageObject imageObject;
        try {
            imageObject = new PEImageObject(path);
        } catch (InvalidArgumentException e) {
            // An image that PEImageObject rejects produces no overlay, so callers must handle
            // null.
            return null;
        }
        // x is the image's width over its height. The box spans 0.3 of the frame's shorter
        // relative side and keeps a margin d on the right and bottom, for example image 100x100
        // (x=1) with ratio 2 gives sw=0.15 and rect 0.84,0.69,0.99,0.99, which is a 30x30 square
        // on a 200x100 frame.
        float x = imageObject.getWidth() * 1.0f / imageObject.getHeight();
        float d = 0.01f;
        if (ratio > x) {
            float sw = x * 0.3f / ratio;
            imageObject.setShowRectF(new RectF(1.0f - sw - d, 0.69f, 1.0f - d, 1.0f - d));
        } else {
            // Narrower or equal frame: the width is fixed at 0.3 and the height scales instead,
            // for example x=2 and ratio 1.78 give sh≈0.267 and a top of about 0.723.
            float sh = ratio * 0.3f / x;
            imageObject.setShowRectF(new RectF(0.69f, 1.0f - sh - d, 1.0f - d, 1.0f - d));
        }
        CollageInfo mOverlayInfo = new CollageInfo(imageObject);
        mOverlayInfo.setAlpha(mAlpha);

        return mOverlayInfo;
    }
}
