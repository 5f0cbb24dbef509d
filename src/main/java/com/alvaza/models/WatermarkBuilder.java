/*
 * Offers the same watermark properties as Watermark, plus a View and a gravity-mode flag. Each
 * getter here returns a fixed default: 0, false or null.
 */
package com.alvaza.models;

import android.graphics.RectF;
import android.view.View;

public class WatermarkBuilder {
    public float getEndTime() {
        return 0;
    }
    public int getGravity() {
        return 0;
    }
    public String getPath() {
        return null;
    }
    public android.graphics.RectF getShowRect() {
        return null;
    }
    public float getStartTime() {
        return 0;
    }
    public android.view.View getView() {
        return null;
    }
    public float getXAdj() {
        return 0;
    }
    public float getYAdj() {
        return 0;
    }
    public boolean isGravityMode() {
        return false;
    }
}
