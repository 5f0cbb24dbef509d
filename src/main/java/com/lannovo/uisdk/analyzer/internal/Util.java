package com.lannovo.uisdk.analyzer.internal;

import android.graphics.Bitmap;

public class Util {
    /**
     * The longer side of the picture handed to the engine.
     */
    private static final int ZOOM_MAX = 512;

    /**
     * Whether the mask marks any pixel. A person mask (type 1) marks by alpha, others by any
     * non-black colour.
     */
    public static boolean hasSegment(Bitmap mask, int type) {
        if (mask == null || mask.isRecycled()) {
            return false;
        }
        int width = mask.getWidth();
        int height = mask.getHeight();
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            mask.getPixels(row, 0, width, 0, y, width, 1);
            for (int color : row) {
                if (type == 1 ? (color >>> 24) != 0 : (color & 0xFFFFFF) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The size the engine works at: the picture scaled so its longer side is at most 512, e.g.
     * 1080x1920 gives 288x512.
     */
    public static int[] initZoomSize(int width, int height) {
        int max = Math.max(width, height);
        if (max <= ZOOM_MAX || max <= 0) {
            return new int[]{width, height};
        }
        float scale = ZOOM_MAX / (float) max;
        return new int[]{Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale))};
    }
}
