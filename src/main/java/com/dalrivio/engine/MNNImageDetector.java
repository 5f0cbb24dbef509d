/*
 * Creates a still-image face detector in the background and uses it to return one face's keypoints
 * scaled to the bitmap size. Until the creation callback stores the detector, syncProcess logs and
 * returns null. release sets a flag under the same lock the callback takes, so a detector that
 * arrives after release is freed instead of kept.
 */
package com.dalrivio.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.alibaba.android.mnnkit.actor.FaceDetector;
import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;
import com.alibaba.android.mnnkit.monitor.MNNMonitor;

public class MNNImageDetector {
    private static final String TAG = "MNNImageDetector";

    private FaceDetector mFaceDetector;

    /**
     * Set by release and read by the creation callback; it is never reset, so an instance cannot
     * be used again after release.
     */
    private boolean mReleased;


    public MNNImageDetector(Context context) {

        FaceDetector.FaceDetectorCreateConfig config = new FaceDetector.FaceDetectorCreateConfig();
        config.mode = FaceDetector.FaceDetectMode.MOBILE_DETECT_MODE_IMAGE;
        FaceDetector.createInstanceAsync(context, config, new InstanceCreatedListener<FaceDetector>() {
            @Override
            public void onSucceeded(FaceDetector FaceDetector) {

                synchronized (MNNImageDetector.this) {
                    if (mReleased) {
                        FaceDetector.release();
                        return;
                    }
                    mFaceDetector = FaceDetector;
                }
            }

            @Override
            public void onFailed(int i, Error error) {
                Log.e(TAG, "onFailed: " + i + " " + error);

            }
        });
        MNNMonitor.setMonitorEnable(false);
    }


    /**
     * Returns null when the detector is not ready or nothing is found; with several faces the loop
     * overwrites points each time, so only the last report's points are returned.
     */
    public PointF[] syncProcess(Bitmap dstCopy) {

        if (mFaceDetector == null) {
            Log.e(TAG, "syncProcess: detector is null");
            return null;
        }

        //检测
        FaceDetectionReport[] faceInfoList = mFaceDetector.inference(dstCopy, 0, 0, 0, MNNFlipType.FLIP_NONE);

        PointF[] points = null;

        if (faceInfoList != null) {
            for (FaceDetectionReport info : faceInfoList) {
                points = getPointFList(info, dstCopy.getWidth() * 1.0f, dstCopy.getHeight() * 1.0f);
            }
        }

        return points;
    }

    public void release() {
        synchronized (this) {
            mReleased = true;
            if (mFaceDetector != null) {
                mFaceDetector.release();
                mFaceDetector = null;
            }
        }
    }

    /**
     * Divides each x by width and each y by height, e.g. (320, 240) on a 640x480 bitmap gives
     * (0.5, 0.5); keyPoints must hold at least 212 floats, and a null info leaves every slot null.
     */
    private PointF[] getPointFList(FaceDetectionReport info, Float width, Float height) {
        int pointSize = 106;
        PointF[] list = new PointF[pointSize];

        if (info != null) {
            float[] points = info.keyPoints;

            for (int i = 0; i < pointSize; i++) {
                list[i] = new PointF(points[i * 2] / width, points[i * 2 + 1] / height);
            }
        }

        return list;
    }

}
