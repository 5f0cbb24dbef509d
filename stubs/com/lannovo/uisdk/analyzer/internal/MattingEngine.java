// Stand-in for the native matting (segmentation) engine: it loads no model and finds no subject,
// so process returns an empty (fully transparent) mask of the picture's size.
package com.lannovo.uisdk.analyzer.internal;

import android.graphics.Bitmap;

public class MattingEngine {
    private int mSegmentType;

    /**
     * @param type 1 person, 2 sky
     */
    public void createAnalyzer(int type, String configFile, String modelFile) {
        mSegmentType = type;
    }

    public int getSegmentType() {
        return mSegmentType;
    }

    public Bitmap process(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void release() {
    }
}
