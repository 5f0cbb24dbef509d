package com.lannovo.uisdk.beauty.bean;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One face found in a picture: its id, the picture's aspect ratio, the face rectangle (0..1) and
 * its landmark points.
 */
public class BeautyFaceInfo {
    private int faceId;
    private float asp;
    private RectF faceRect;
    private PointF[] points;

    public BeautyFaceInfo(int faceId, float asp, RectF faceRect, PointF[] points) {
        this.faceId = faceId;
        this.asp = asp;
        this.faceRect = faceRect;
        this.points = points;
    }

    public int getFaceId() {
        return faceId;
    }

    public float getAsp() {
        return asp;
    }

    public RectF getFaceRect() {
        return faceRect;
    }

    public PointF[] getPoints() {
        return points;
    }

    /**
     * Takes the face's position from the same face found again in a replaced picture.
     */
    public void restoreBaseParam(BeautyFaceInfo info) {
        faceId = info.faceId;
        asp = info.asp;
        faceRect = info.faceRect;
        points = info.points;
    }

    /**
     * Takes every value of the given face (a restore from a copy).
     */
    public void setFaceInfo(BeautyFaceInfo info) {
        restoreBaseParam(info);
    }

    public BeautyFaceInfo copy() {
        return new BeautyFaceInfo(faceId, asp, faceRect == null ? null : new RectF(faceRect), points);
    }
}
