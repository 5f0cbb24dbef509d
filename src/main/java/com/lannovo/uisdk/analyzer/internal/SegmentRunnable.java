package com.lannovo.uisdk.analyzer.internal;

import android.graphics.Bitmap;

import com.alvaza.gles.RawTexture;

/**
 * Runs the engine on one frame and hands over the frame's texture and the mask; then wakes the
 * thread waiting on lock.
 */
public class SegmentRunnable implements Runnable {
    public interface OnResult {
        void onResult(RawTexture texture, Bitmap mask);
    }

    public final Object lock = new Object();
    /**
     * Set under lock when the run has ended.
     */
    public boolean done;
    private final RawTexture mTexture;
    private final Bitmap mFrame;
    private final OnResult mOnResult;
    private final MattingEngine mEngine;

    public SegmentRunnable(RawTexture texture, Bitmap frame, OnResult onResult, MattingEngine engine) {
        mTexture = texture;
        mFrame = frame;
        mOnResult = onResult;
        mEngine = engine;
    }

    @Override
    public void run() {
        try {
            Bitmap mask = mEngine != null ? mEngine.process(mFrame) : null;
            mOnResult.onResult(mTexture, mask);
        } finally {
            synchronized (lock) {
                done = true;
                lock.notifyAll();
            }
        }
    }
}
