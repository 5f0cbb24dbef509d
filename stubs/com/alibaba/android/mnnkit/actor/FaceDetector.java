// Stand-in for MNN Kit's FaceDetector (not on Maven Central): creation always succeeds, and
// inference finds no face (an empty report array); there is no model or native detector behind it.
package com.alibaba.android.mnnkit.actor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;

public class FaceDetector {

    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_IMAGE,
        MOBILE_DETECT_MODE_VIDEO
    }

    public static class FaceDetectorCreateConfig {
        public FaceDetectMode mode = FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;
    }

    private final FaceDetectorCreateConfig mConfig;
    private boolean mReleased = false;

    private FaceDetector(FaceDetectorCreateConfig config) {
        mConfig = config;
    }

    /** Reports the new detector on the main thread, as the asynchronous creation does. */
    public static void createInstanceAsync(Context context, FaceDetectorCreateConfig config,
                                           InstanceCreatedListener<FaceDetector> listener) {
        FaceDetector detector = new FaceDetector(config);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSucceeded(detector));
    }

    /** The faces in the bitmap: none here; null once released. */
    public FaceDetectionReport[] inference(Bitmap bitmap, long detectConfig, int inAngle, int outAngle,
                                           MNNFlipType flipType) {
        if (mReleased) {
            return null;
        }
        return new FaceDetectionReport[0];
    }

    public FaceDetectorCreateConfig getConfig() {
        return mConfig;
    }

    public void release() {
        mReleased = true;
    }
}
