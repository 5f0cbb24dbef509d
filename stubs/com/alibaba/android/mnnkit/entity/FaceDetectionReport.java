// Stand-in for MNN Kit's face detection result (the kit is not on Maven Central): one found face,
// its id, rectangle (pixels) and key points (x, y pairs). Nothing here detects faces.
package com.alibaba.android.mnnkit.entity;

import android.graphics.Rect;

public class FaceDetectionReport {
    public int faceID;
    public Rect rect = new Rect();
    public float[] keyPoints = new float[0];
}
