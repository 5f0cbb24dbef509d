package com.lannovo.uisdk.analyzer;

import android.content.Context;
import android.graphics.Bitmap;

import com.lannovo.uisdk.analyzer.internal.Callback;
import com.lannovo.uisdk.analyzer.internal.MattingEngine;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.ExtraDrawFrame;

/**
 * Draws a picture with its segmentation applied, frame by frame; keeps the mask found in the
 * picture's ImageOb.
 */
public class ExtraPreviewFrameListener extends ExtraDrawFrameListener implements Callback {
    /**
     * The shorter side of the picture sampled for a segmentation.
     */
    public static final int MIN_BITMAP = 512;

    private final SegmentationImp mSegmentation;
    private final ImageOb mImageOb;
    private final boolean mIsExport;
    private final BaseManager mManager;

    public ExtraPreviewFrameListener(Context context, ImageOb imageOb, boolean isExport, BaseManager manager) {
        mSegmentation = new SegmentationImp(context);
        mImageOb = imageOb;
        mIsExport = isExport;
        mManager = manager;
    }

    public int onDrawFrame(ExtraDrawFrame frame, long pts, boolean isPlay) {
        return (int) mSegmentation.onDrawFrame(mIsExport, frame, pts, isPlay, mImageOb, this, null);
    }

    @Override
    public MattingEngine getEngine() {
        return mManager.getEngine();
    }

    public void release() {
        mSegmentation.release();
    }

    /**
     * Saves the mask as the picture's mask file and marks the picture segmented with the mode
     * (1 person, 2 sky).
     */
    public static void bindMask(Bitmap mask, ImageOb imageOb, int mode) {
        if (mask == null || imageOb == null) {
            return;
        }
        try {
            String path = PathUtils.getBlurPath();
            BitmapUtils.saveBitmapToFile(mask, true, 100, path);
            imageOb.setMaskPath(path);
            imageOb.setSegment(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
