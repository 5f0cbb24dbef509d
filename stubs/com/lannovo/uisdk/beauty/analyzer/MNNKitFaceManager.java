// Stand-in for the face analyzer built on the native MNN Kit face detection: it loads no model and
// finds no face (inference returns an empty list), so pictures keep no face points.
package com.lannovo.uisdk.beauty.analyzer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;

public class MNNKitFaceManager {
    private static final MNNKitFaceManager sInstance = new MNNKitFaceManager();

    public static MNNKitFaceManager getInstance() {
        return sInstance;
    }

    public void createFaceAnalyzer(Context context) {
    }

    public FaceDetectionReport[] inference(Bitmap bitmap) {
        return new FaceDetectionReport[0];
    }

    /**
     * The report's key points as points in the picture (width x height).
     */
    public PointF[] getPointFList(FaceDetectionReport report, int width, int height) {
        PointF[] points = new PointF[report.keyPoints.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(report.keyPoints[2 * i], report.keyPoints[2 * i + 1]);
        }
        return points;
    }

    public void release() {
    }
}
