/*
 * Runs person segmentation on images. One call decodes a sample bitmap sized from the image's
 * aspect ratio, hands it to AnalyzerManager and passes the result to Callback. The other walks a
 * collage's images and, for each marked for segmentation, runs that call synchronously by blocking
 * on a shared lock until the callback fires. A result that AlphaUtil reports as holding a person
 * is bound as a mask to the ImageOb and then recycled; otherwise the segment is reset to 0.
 */
package com.lannovo.uisdk.util.helper;

import android.graphics.Bitmap;

import com.lannovo.uisdk.analyzer.AnalyzerManager;
import com.lannovo.uisdk.analyzer.ExtraPreviewFrameListener;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.utils.AlphaUtil;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.PEImageObject;
import com.alvaza.utils.MiscUtils;

import java.util.List;

public class PersonSegmentHelper {

    public void process(PEImageObject imageObject, Callback callback) {
        // sample size scaled by the aspect ratio of the image
        float mWidth = imageObject.getWidth() * 1.0f;
        float mHeight = imageObject.getHeight() * 1.0f;
        int minW = ExtraPreviewFrameListener.MIN_BITMAP;
        // For a 4000x2000 image scale is 2 and minW doubles; for 2000x4000 scale is 0.5 and
        // dividing also doubles it, so minW is MIN_BITMAP times the long-to-short side ratio,
        // truncated to int by the compound assignment.
        float scale = mWidth / mHeight;
        if (scale > 1) {
            minW *= scale;
        } else {
            minW /= scale;
        }
        Bitmap bmpSample = MiscUtils.getBitmapByMedia(imageObject.getInternal(), minW);
        AnalyzerManager.getInstance().extraBitmap(bmpSample, bitmap -> {
            callback.onResult(bitmap);
        });

    }

    public void process(VirtualIImageInfo virtualIImageInfo) {
        // obj is the lock shared by every image in the loop; done is a one-element array so the
        // lambda can set a flag that the waiting thread reads.
        final Object obj = new Object();
        List<CollageInfo> collageInfoList = virtualIImageInfo.getCollageInfos();
        if (collageInfoList != null) {
            for (CollageInfo collageInfo : collageInfoList) {
                PEImageObject imageObject = collageInfo.getImageObject();
                ImageOb imageOb = PEHelper.initImageOb(imageObject);
                // Images whose ImageOb has any other segment type are left unchanged.
                if (imageOb.getSegmentType() == 1) {
                    try {
                        // A fresh PEImageObject is built from the media path; an
                        // InvalidArgumentException skips this image and the loop continues.
                        PEImageObject peImageObject = new PEImageObject(imageObject.getMediaPath());
                        final boolean[] done = {false};
                        process(peImageObject, bitmap -> {
                            if (bitmap != null) {
                                if (AlphaUtil.hasPerson(bitmap)) {
                                    bindMask(bitmap, imageOb, imageOb.getSegmentType());
                                } else {
                                    imageOb.setSegment(0);
                                }
                            } else {
                                imageOb.setSegment(0);
                            }
                            // Setting done under the lock before notify, and waiting in a loop on
                            // done, means a callback that finishes before the wait starts is not
                            // missed.
                            synchronized (obj) {
                                done[0] = true;
                                obj.notify();
                            }
                        });

                        // Blocks until the callback fires, so images are segmented one at a time;
                        // an interrupt ends the wait early and moves on to the next image.
                        synchronized (obj) {
                            try {
                                while (!done[0]) {
                                    obj.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }




    /**
     * 分割
     *
     * @param bitmap
     * @param imageOb
     * @param mode   1 人像
     */
    private void bindMask(Bitmap bitmap, ImageOb imageOb, int mode) {
        // After binding, the bitmap is recycled, so callers must not use it afterwards.
        if (null == bitmap) return;
        ExtraPreviewFrameListener.bindMask(bitmap, imageOb, mode);
        bitmap.recycle();
    }

    public interface Callback {
        void onResult(Bitmap bitmap);
    }
}
