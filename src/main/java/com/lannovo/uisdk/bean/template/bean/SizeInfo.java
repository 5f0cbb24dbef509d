/*
 * Stores a rectangle as x, y, width and height, and converts it to and from RectF, PointF and a
 * JSON object with keys x, y, w and h. The hide flags only affect toJson and, once set, can't be
 * cleared.
 */
package com.lannovo.uisdk.bean.template.bean;

import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place in a template, in fractions of the picture (0..1): x, y and width, height. toJson can
 * leave out the position or the size.
 */
public class SizeInfo {
    private static final String KEY_X = "x";
    private static final String KEY_Y = "y";
    private static final String KEY_W = "w";
    private static final String KEY_H = "h";

    /**
     * Public and mutable; TemplateMedia.getData reads a width or height of 0 as no clip rectangle.
     */
    public float x, y, width, height;
    private boolean hideXY, hideWH;

    public RectF getShowRectF() {
        // Right and bottom are derived: x 0.1 with width 0.5 gives right 0.6.
        return new RectF(x, y, x + width, y + height);
    }

    public void setShowRectF(RectF rectF) {
        if (rectF == null) {
            return;
        }
        x = rectF.left;
        y = rectF.top;
        // The width and height come from the RectF, so a rectangle from 0.2 to 0.7 gives width
        // 0.5.
        width = rectF.width();
        height = rectF.height();
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public PointF getPintF() {
        return new PointF(x, y);
    }

    public void setPintF(PointF point) {
        x = point.x;
        y = point.y;
    }

    /**
     * toJson leaves the position out.
     */
    public void setHideXY() {
        hideXY = true;
    }

    /**
     * toJson leaves the size out.
     */
    public void setHideWH() {
        hideWH = true;
    }

    public boolean readJson(JSONObject json) {
        // A null object returns false and keeps the current values, which are all 0 on a new
        // SizeInfo.
        if (json == null) {
            return false;
        }
        // Each missing or non-numeric key reads as 0.
        x = (float) json.optDouble(KEY_X, 0);
        y = (float) json.optDouble(KEY_Y, 0);
        width = (float) json.optDouble(KEY_W, 0);
        height = (float) json.optDouble(KEY_H, 0);
        return true;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // With both flags set, the result is an empty JSON object.
            if (!hideXY) {
                json.put(KEY_X, x);
                json.put(KEY_Y, y);
            }
            if (!hideWH) {
                json.put(KEY_W, width);
                json.put(KEY_H, height);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
