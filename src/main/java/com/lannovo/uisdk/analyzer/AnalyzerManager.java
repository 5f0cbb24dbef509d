package com.lannovo.uisdk.analyzer;

import android.content.Context;
import android.graphics.Bitmap;

import com.lannovo.uisdk.analyzer.internal.MattingEngine;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.util.helper.PEHelper;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.PEImageObject;

/**
 * 人像分割管理器: the person segmentation engine, for single pictures and for the preview.
 */
public class AnalyzerManager extends BaseManager {
    private static volatile AnalyzerManager sInstance = null;

    public interface ExtraCallback {
        /**
         * The mask, or null when nothing could be found.
         */
        void onResult(Bitmap mask);
    }

    private AnalyzerManager() {
    }

    public static AnalyzerManager getInstance() {
        if (sInstance == null) {
            synchronized (AnalyzerManager.class) {
                if (sInstance == null) {
                    sInstance = new AnalyzerManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the person model (its .param and .bin files).
     */
    public void init(Context context, String paramFile, String binFile) {
        if (context == null) {
            return;
        }
        if (!inited) {
            mEngine = new MattingEngine();
            if (paramFile != null && binFile != null) {
                mEngine.createAnalyzer(1, paramFile, binFile);
                inited = true;
            }
        }
    }

    /**
     * Segments the picture on a worker thread.
     */
    public void extraBitmap(Bitmap bitmap, ExtraCallback callback) {
        ThreadPoolUtils.execute(() -> {
            Bitmap mask = null;
            MattingEngine engine = mEngine;
            if (bitmap != null && engine != null) {
                mask = engine.process(bitmap);
            }
            callback.onResult(mask);
        });
    }

    /**
     * Segments the picture while it is drawn (preview or export), when its ImageOb asks for a
     * segmentation; otherwise removes any earlier one.
     */
    public void extraMaskMedia(PEImageObject media, boolean isExport) {
        ImageOb ob = PEHelper.initImageOb(media);
        if (ob.isSegment()) {
            media.setExtraDrawListener(new ExtraPreviewFrameListener(SdkEntryHandler.getInstance().getContext(), ob, isExport, this));
        } else {
            media.setExtraDrawListener(null);
        }
    }
}
