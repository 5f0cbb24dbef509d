package com.lannovo.uisdk.util.helper;

import android.graphics.RectF;

public class ResultHelper {
    /**
     * Fits a picture of aspect ratio asp (width over height) into the template slot rect (fractions
     * of a width x height canvas), centred and filling it; returns the rect in fractions.
     */
    public static RectF fixMainTrackShowRectF(RectF slot, float asp, int width, int height) {
        float slotW = slot.width() * width;
        float slotH = slot.height() * height;
        float w, h;
        if (slotW / slotH > asp) {
            w = slotW;
            h = slotW / asp;
        } else {
            h = slotH;
            w = slotH * asp;
        }
        float cx = slot.centerX() * width;
        float cy = slot.centerY() * height;
        return new RectF((cx - w / 2) / width, (cy - h / 2) / height, (cx + w / 2) / width, (cy + h / 2) / height);
    }
}
