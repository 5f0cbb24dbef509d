/*
 * Turns touch gestures into moves and resizes of a clip rectangle kept inside media of mMediaWidth
 * by mMediaHeight. onTouchEvent sends one-finger events to panning and two-finger events to pinch
 * scaling. Both gestures update mTempClip, pass the candidate rectangle through correctClip, then
 * report it through ClipCallback.clip. A one-finger tap that never passes the move threshold calls
 * exitClip instead. setShowRect supplies the media size and the starting clip that the gestures
 * use.
 */
package com.lannovo.uisdk.widget.edit;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 裁剪
 */

class DragMediaViewClip {
    private static final String TAG = "DragMediaViewClip";

    /**
     * Sentinel coordinate that means there is no anchor point: a one-finger move that finds it in
     * mDownPoint only re-anchors, so the clip does not jump after a pinch ends.
     */
    private final int ERROR = -1000;
    private final PointF mDownPoint = new PointF(ERROR, ERROR);
    private PointF mTmpPoint = new PointF();
    private PointF mBPoint = new PointF();
    private ClipCallback mClipCallback;
    private RectF mClipRectF = new RectF();
    private int mMediaWidth = 0, mMediaHeight = 0;
    DragMediaView mDragMediaView;
    private boolean isMoved = false;

    public DragMediaViewClip(DragMediaView dragMediaView, ClipCallback clipCallback) {
        mDragMediaView = dragMediaView;
        mClipCallback = clipCallback;
    }

    /**
     * The media size becomes the bounds used by correctClip, and the clip is copied into
     * mTempClip, the working rectangle that both gestures update.
     */
    public void setShowRect(int mMediaWidth, int mMediaHeight, RectF clip) {
        this.mMediaWidth = mMediaWidth;
        this.mMediaHeight = mMediaHeight;
        mClipRectF.set(clip);
        mTempClip.set(mClipRectF);
        Log.e(TAG, "setShowRect: " + mDragMediaView.mDrawRectF + " " + mDragMediaView.mAngle + " " + mMediaWidth + "*" + mMediaHeight + " " + clip);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (pointerCount == 2) {
            return touchPointTwo(event);
        } else if (pointerCount == 1) {
            return touchPointOne(event);
        }
        return true;
    }

    private boolean touchPointOne(MotionEvent event) {
        Log.e(TAG, "touchPointOne: " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                mDownPoint.set(event.getX(), event.getY());
                mTmpPoint.set(mDownPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownPoint.x == ERROR && mDownPoint.y == ERROR) {
                    mDownPoint.set(event.getX(), event.getY());
                    return true;
                }
                mBPoint.set(event.getX(), event.getY());
                // Until the finger strays more than 5 pixels on an axis, moves are ignored, and an
                // ACTION_UP in that state counts as a tap.
                if (!isMoved) {
                    if (AngleHelper.isMoved(mDownPoint, mBPoint)) {
                        isMoved = true;
                    } else {
                        return true;
                    }
                }
                float x = mBPoint.x - mDownPoint.x;
                float y = mBPoint.y - mDownPoint.y;
                if (x != 0 || y != 0) {
                    RectF clip = new RectF(mTempClip);
                    // The drag is scaled by clip width over media width and applied against the
                    // finger. With a clip width of 500, a media width of 1000 and a 40-pixel drag
                    // to the right, the clip shifts 20 to the left.
                    float scale = mTempClip.width() * 1f / mMediaWidth;
                    clip.offset(-x * scale, -y * scale);
                    correctClip(clip, mTempClip);
                    mTempClip = clip;
                    mClipCallback.clip(clip);
                    // Re-anchoring to the current point makes each move apply only the change
                    // since the previous event.
                    mDownPoint.set(mBPoint.x, mBPoint.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    mClipCallback.exitClip();
                }
                break;
        }
        return true;
    }

    private float mLastTouchDistance;
    private float LIMIT_MIN = 0.1f;//限制最小值

    private boolean touchPointTwo(MotionEvent event) {
        // Any two-finger event marks the gesture as moved, so a later one-finger ACTION_UP will
        // not exit clipping.
        if (!isMoved)//双点时才认为移动过
            isMoved = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                float dst = (float) Math.sqrt(x * x + y * y);

                float lastTouchDistance = mLastTouchDistance;
                // A zero last distance means this is the first sample of the pinch, so only the
                // distance is recorded. Otherwise the clip is scaled about its center by the
                // inverse ratio: fingers spreading from 200 to 250 give 1.25, so the clip shrinks
                // to 0.8 of its size.
                if (lastTouchDistance != 0) {
                    float v = dst / lastTouchDistance;
                    if (v != 1) {
                        mScaleFactor = v;
                        v = 1 / v;
                        mMatrix.reset();
                        mMatrix.postScale(v, v, mTempClip.centerX(), mTempClip.centerY());
                        mMatrix.mapRect(mTwoPointClip, mTempClip);
                        correctClip(mTwoPointClip, mTempClip);
                        // The corrected result becomes the base for the next ratio step, and the
                        // callback receives this same reused mTwoPointClip object.
                        mTempClip.set(mTwoPointClip);
                        mClipCallback.clip(mTwoPointClip);
                    }
                }
                mLastTouchDistance = dst;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                Log.e(TAG, "touchPointTwo: up...." + event);
                // Clearing the distance starts the next pinch fresh, and resetting the anchor to
                // the sentinel makes the remaining finger re-anchor on its next move.
                mLastTouchDistance = 0;
                mDownPoint.set(ERROR, ERROR);
            }
            break;
        }
        return true;
    }

    private RectF mTempClip = new RectF();
    private float mScaleFactor = 1f;
    private Matrix mMatrix = new Matrix();
    private RectF mTwoPointClip = new RectF();

    /**
     * 检测矫正可以裁剪的区间
     *
     * @param clip   需要检查的剪价位置
     * @param preRec 上一次剪价位置 或 起始位置
     */
    private void correctClip(RectF clip, RectF preRec) {
        // Each size correction rebuilds clip from preRec scaled uniformly about its center, which
        // keeps preRec's aspect ratio, and the minimums are 10% of each media side. For example,
        // with media 1000x800, preRec 500x400 and a candidate of 1100x880, the width exceeds 1000,
        // so clip becomes preRec scaled by 2, giving 1000x800.
        float min, scale;
        //检测 最大宽
        if (clip.width() > mMediaWidth) {
            scale = mMediaWidth / preRec.width();
            mMatrix.reset();
            mMatrix.postScale(scale, scale, preRec.centerX(), preRec.centerY());
            mMatrix.mapRect(clip, preRec);
        } else {
            //检车 最小宽
            min = mMediaWidth * LIMIT_MIN;
            if (clip.width() < min) {
                scale = min / preRec.width();
                mMatrix.reset();
                mMatrix.postScale(scale, scale, preRec.centerX(), preRec.centerY());
                mMatrix.mapRect(clip, preRec);
            }
        }
        //检测 最大高
        if (clip.height() > mMediaHeight) {
            scale = mMediaHeight / preRec.height();
            mMatrix.reset();
            mMatrix.postScale(scale, scale, preRec.centerX(), preRec.centerY());
            mMatrix.mapRect(clip, preRec);
        } else {
            //检车 最小高
            min = mMediaHeight * LIMIT_MIN;
            if (clip.height() < min) {
                scale = min / preRec.height();
                mMatrix.reset();
                mMatrix.postScale(scale, scale, preRec.centerX(), preRec.centerY());
                mMatrix.mapRect(clip, preRec);
            }
        }

        RectF src = new RectF(clip);

        // After sizing, the clip is shifted, not resized, back inside the media: a left edge at
        // -30 moves it 30 to the right.
        if (clip.left < 0) {
            clip.offset(Math.abs(clip.left), 0);
        }
        if (clip.right > mMediaWidth) {
            clip.offset(mMediaWidth - clip.right, 0);
        }
        if (clip.top < 0) {
            clip.offset(0, Math.abs(clip.top));
        }
        if (clip.bottom > mMediaHeight) {
            clip.offset(0, mMediaHeight - clip.bottom);
        }
    }

    /**
     * clip receives each corrected rectangle, which is a new object when panning and the reused
     * mTwoPointClip when pinching; exitClip is called on a tap.
     */
    public interface ClipCallback {
        void clip(RectF clip);

        void exitClip();
    }
}
