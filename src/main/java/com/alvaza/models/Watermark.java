/*
 * Plain mutable holder: each setter stores its value as given, with no range checks, and each
 * getter returns the field directly. Placement comes from the gravity flags and offsets, or from
 * showRect once it is set.
 */
package com.alvaza.models;

import android.graphics.RectF;
import android.view.Gravity;

/** A watermark picture: its file, where it goes (gravity plus x/y adjustments, or an explicit rect) and when it shows. */
public class Watermark {
    private String path;
    /**
     * Android Gravity flags combined with OR; by default the watermark sits at the bottom and the
     * end side, which is the right in left-to-right layouts.
     */
    private int gravity = Gravity.BOTTOM | Gravity.END;
    private float xAdj;
    private float yAdj;
    /**
     * Null until setShowRect is called. The rect is kept as passed, not copied, so later edits the
     * caller makes to that RectF show up here.
     */
    private RectF showRect;
    private float startTime;
    private float endTime;

    public Watermark() {
    }

    /**
     * Sets only the path; gravity keeps its bottom-end default, and the offsets and times stay at
     * zero.
     */
    public Watermark(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public float getXAdj() {
        return xAdj;
    }

    public void setXAdj(float xAdj) {
        this.xAdj = xAdj;
    }

    public float getYAdj() {
        return yAdj;
    }

    public void setYAdj(float yAdj) {
        this.yAdj = yAdj;
    }

    public RectF getShowRect() {
        return showRect;
    }

    public void setShowRect(RectF rect) {
        showRect = rect;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }
}
