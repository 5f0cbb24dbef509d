/*
 * Turns a media file into an HDR-filtered image file. The file is wrapped in a MediaObject,
 * decoded to a Bitmap, passed through the HDR filter and written to the path from
 * PathUtils.getHDRPath. The path is returned on success and null on any failure.
 */
package com.lannovo.uisdk.util.helper;

import android.graphics.Bitmap;

import com.lannovo.uisdk.util.PathUtils;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.cv.ImageUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.MiscUtils;

public class HDRHelper {

    private static final String TAG = "HDRHelper";

    /**
     * Returns null when the file cannot be wrapped, decoded, filtered or saved; t1, t2 and t3 mark
     * the decode, filter and save phases for the timing log.
     */
    public static String processHDR(String filePath) {
        long t1 = System.currentTimeMillis();
        MediaObject mediaObject = null;
        try {
            mediaObject = new MediaObject(filePath);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        if (null == mediaObject) {
            return null;
        }
        String path = null;
        // Integer.MAX_VALUE is passed as the size argument, the same parameter PersonSegmentHelper
        // fills with a scaled minimum width.
        Bitmap bmp = MiscUtils.getBitmapByMedia(mediaObject, Integer.MAX_VALUE);
        long t2 = System.currentTimeMillis();
        if (null != bmp) {
            Bitmap hdr = ImageUtils.applyHDRFilter(bmp);
            long t3 = System.currentTimeMillis();
            if (null != hdr) {
                path = PathUtils.getHDRPath();
                try {
                    // A false return or a thrown exception both clear path, so callers get null
                    // rather than a path whenever saving fails.
                    if (!BitmapUtils.saveBitmapToFile(hdr, false, 100, path)) {
                        path = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    path = null;
                }
                LogUtil.i(TAG, "processHDR: bmp:" + bmp.getWidth() + "*" + bmp.getHeight() + " bmpdecode:" + (t2 - t1) + " ms " +
                        ", hdr:" + (t3 - t2) + " ms ,save:" + (System.currentTimeMillis() - t3) + " ms,   all:" + (System.currentTimeMillis() - t1) + " ms , path:" + path);
            }
            // Both bitmaps are recycled only after the save and the log line that reads bmp's
            // size, and must not be used after this point.
            if (null != hdr) {
                hdr.recycle();
            }
            bmp.recycle();
        }
        return path;
    }
}
