/*
 * A camera preview overlay that draws a tap-to-focus bracket with a lock icon, a vertical exposure
 * slider beside it and optional rule-of-thirds grid lines, and turns touches into focus, exposure
 * and zoom calls. onTouchEvent sends each event to touchDown, touchMove or touchUp, which share
 * the down point, mIsSingleFinger and mIsValidRange. A single-finger tap that never passes
 * ViewUtils.isValidRange places the bracket through setLocation. A single-finger drag past it
 * moves the exposure slider, and a multi-finger gesture goes to the zoom handler. Posted runnables
 * hide the unlocked overlay after 1 s and dim a locked one after 2 s.
 */
package com.dalrivio.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.lannovo.R;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.recorder.api.ICameraZoomHandler;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.camera.handler.CameraZoomHandler;
import com.dalrivio.camera.listener.OnCameraViewListener;
import com.dalrivio.common.utils.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 对焦、曝光、变焦、吧网格线 处理 + 绘制
 */

public class GlTouchView extends View {

    protected OnCameraViewListener mCameraListener;

    private final int MAX_VALUE = 100;
    /**
     * Evaluates to 2: half the width of the exposure track, and times 10 the 20 px gap between
     * bracket and thumb in getThumbCenterX.
     */
    private final int RADIUS_BAR = MAX_VALUE / 50;

    /**
     * True while a tapped bracket and slider are shown; alphaGone, onPrepared and recycle clear
     * it, but a locked overlay is still drawn through mIsLockedFocus.
     */
    private boolean mNeedDraw = false;

    private boolean mEnableLine;
    /**
     * 网格线
     */
    private final Paint mLinePaint = new Paint();
    /**
     * 不绘制不透明 绘制透明
     */
    private boolean mDelayAlpha = false;
    /**
     * Current half-size of the bracket, animated by onAnim from RADIUS - 20 up to RADIUS.
     */
    private int mTmpRadius;
    private float mZoomValue = 1f;
    /**
     * 变焦处理
     */
    private CameraZoomHandler mZoomHandler;
    private int mXPosition;
    private int mYPosition;

    private boolean mSupportAutoFocus = false;

    private final Paint mPaintFocus = new Paint();
    private boolean mIsLockedFocus = false;
    private final Rect mLockRect = new Rect();
    /**
     * 半径
     */
    private final int RADIUS = CoreUtils.dpToPixel(35f);
    /**
     * Slider position from 0 at the track top to 100 at the bottom; applyExposureCompensation maps
     * 0 to the maximum compensation and 100 to the minimum.
     */
    private int mExposureProgress = 50;
    private final Paint mPaintExposureBackground = new Paint();
    private final RectF mExposureRect = new RectF();
    private final Rect mExposureThumbRect = new Rect();
    private final RectF mTempRectF = new RectF();
    private final PointF mDownPointF = new PointF();
    private final PointF mMovePointF = new PointF();
    /**
     * Progress at touch down, so a drag moves the thumb relative to where it started rather than
     * jumping.
     */
    private int mDownProgress;
    /**
     * 默认点了聚焦处的框
     */
    private boolean mIsLockClick = false;

    private boolean mIsSingleFinger = false;
    /**
     * 范围 ，超出区间变焦
     */
    private boolean mIsValidRange = false;

    public GlTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The final color and bitmap fields are declared at the end of the class and must be
        // assigned here.
        colorN = ContextCompat.getColor(context, R.color.white);
        colorP = ContextCompat.getColor(context,
                com.dalrivio.camera.R.color.camera_exposure_bg);

        mThumbBitmapN = BitmapFactory.decodeResource(getResources(),
                com.dalrivio.camera.R.drawable.camera_exposure_n);

        mThumbBitmapP = BitmapFactory.decodeResource(getResources(),
                com.dalrivio.camera.R.drawable.camera_exposure_p);

        mFocusN = BitmapFactory.decodeResource(getResources(),
                com.dalrivio.camera.R.drawable.camera_focus_lock_n);
        mFocusP = BitmapFactory.decodeResource(getResources(),
                com.dalrivio.camera.R.drawable.camera_focus_lock_p);

        mPaintFocus.setStrokeWidth(2f);
        mPaintFocus.setAntiAlias(true);
        mPaintFocus.setStyle(Paint.Style.STROKE);

        mPaintExposureBackground.setAntiAlias(true);
        mPaintExposureBackground.setStyle(Paint.Style.FILL);

        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.WHITE);
    }

    public void setViewHandler(OnCameraViewListener listener) {
        mCameraListener = listener;
    }

    public void setZoomHandler(ICameraZoomHandler zoomHandler, final CameraZoomHandler.Callback callback) {
        mZoomHandler = (CameraZoomHandler) zoomHandler;
        if (mZoomHandler != null) {
            mZoomHandler.setCallback(zoom -> {
                BigDecimal decimal = new BigDecimal(zoom);
                // Rounds the zoom to one decimal with HALF_UP, e.g. 1.25 becomes 1.3, before
                // storing and forwarding it.
                mZoomValue = decimal.setScale(1, RoundingMode.HALF_UP).floatValue();
                if (callback != null) {
                    callback.onZoomResult(mZoomValue);
                }
            });
        }
    }

    public void recycle() {
        mNeedDraw = false;
        mCameraListener = null;
    }

    private final Runnable mRunnableGone = this::alphaGone;
    private final Runnable mRunnableLockAlpha = this::lockAlpha;

    /**
     * 打开相机
     */
    public void onPrepared() {
        // Hides any bracket and re-sends the current slider value to the camera, so the newly
        // opened camera starts with the same compensation.
        mNeedDraw = false;

        applyExposureCompensation();
        updateFocus();
    }


    public void updateFocus() {
        // Enables drawing the lock icon and hit-testing it in isClickLock.
        mSupportAutoFocus = true;
        invalidate();
    }

    public boolean isEnableLine() {
        return mEnableLine;
    }

    public void setEnableLine(boolean enableLine) {
        mEnableLine = enableLine;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay shows after a tap or while locked; locked uses colorP and dims once
        // lockAlpha has set mDelayAlpha.
        if (mNeedDraw || mIsLockedFocus) {

            mPaintFocus.setAlpha(255);
            mPaintExposureBackground.setAlpha(255);

            if (mIsLockedFocus) {
                mPaintFocus.setColor(colorP);
                mPaintExposureBackground.setColor(colorP);
                if (mDelayAlpha) {
                    // Set after setColor because setColor also replaces the paint's alpha with the
                    // color's alpha.
                    mPaintFocus.setAlpha(125);
                    mPaintExposureBackground.setAlpha(125);
                }
            } else {
                mPaintFocus.setColor(colorN);
                mPaintExposureBackground.setColor(colorN);
            }
            drawFocus(canvas);
            drawExposure(canvas);
        }


        if (mEnableLine) {
            // Thirds of the view, e.g. 1080 px wide gives vertical lines at 360 and 720; x is
            // reused as the y of the horizontal lines.
            int with = getWidth() / 3;
            int height = getHeight() / 3;

            float x = with;
            canvas.drawLine(x, 0, x, getHeight(), mLinePaint);

            x = with * 2;
            canvas.drawLine(x, 0, x, getHeight(), mLinePaint);

            x = height;
            canvas.drawLine(0, x, getWidth(), x, mLinePaint);

            x = height * 2;
            canvas.drawLine(0, x, getWidth(), x, mLinePaint);
        }
    }

    private void drawExposure(Canvas canvas) {
        // The track is drawn as two pieces, above and below the thumb, so none shows behind it;
        // max and min keep each piece at least 1 px tall when the thumb passes an end.
        mTempRectF.set(mExposureRect);
        mTempRectF.bottom = Math.max(mExposureRect.top + 1, mExposureThumbRect.top);

        canvas.drawRoundRect(mTempRectF, 2, 2, mPaintExposureBackground);

        mTempRectF.set(mExposureRect);
        mTempRectF.top = Math.min(mExposureThumbRect.bottom, mExposureRect.bottom - 1);

        canvas.drawRoundRect(mTempRectF, 2, 2, mPaintExposureBackground);


        canvas.drawBitmap(mIsLockedFocus ? mThumbBitmapP : mThumbBitmapN, null, mExposureThumbRect, null);

    }


    /**
     * Draws four corner brackets of a square of side 2 * mTmpRadius centred on the tap, each arm a
     * sixth of the side: radius 90 gives a 180 px square and 30 px arms.
     */
    private void drawFocus(Canvas canvas) {
        /**
         * 对焦
         */
        mTempRectF.left = mXPosition - mTmpRadius;
        mTempRectF.top = mYPosition - mTmpRadius;
        mTempRectF.right = mTempRectF.left + mTmpRadius * 2;
        mTempRectF.bottom = mTempRectF.top + mTmpRadius * 2;
        int len = (int) (mTempRectF.width() / 6);


        canvas.drawLine(mTempRectF.left, mTempRectF.top, mTempRectF.left + len, mTempRectF.top, mPaintFocus);
        canvas.drawLine(mTempRectF.left, mTempRectF.top, mTempRectF.left, mTempRectF.top + len, mPaintFocus);

        canvas.drawLine(mTempRectF.right - len, mTempRectF.top, mTempRectF.right, mTempRectF.top, mPaintFocus);
        canvas.drawLine(mTempRectF.right, mTempRectF.top, mTempRectF.right, mTempRectF.top + len, mPaintFocus);

        canvas.drawLine(mTempRectF.left, mTempRectF.bottom, mTempRectF.left + len, mTempRectF.bottom, mPaintFocus);
        canvas.drawLine(mTempRectF.left, mTempRectF.bottom, mTempRectF.left, mTempRectF.bottom - len, mPaintFocus);

        canvas.drawLine(mTempRectF.right - len, mTempRectF.bottom, mTempRectF.right, mTempRectF.bottom, mPaintFocus);
        canvas.drawLine(mTempRectF.right, mTempRectF.bottom, mTempRectF.right, mTempRectF.bottom - len, mPaintFocus);

        if (mSupportAutoFocus) {
            // A fixed 60 x 60 px icon centred on the tap; mLockRect is also the hit target that
            // isClickLock tests.
            mLockRect.left = mXPosition - 30;
            mLockRect.top = mYPosition - 30;
            mLockRect.right = mLockRect.left + 60;
            mLockRect.bottom = mLockRect.top + 60;

            canvas.drawBitmap(mIsLockedFocus ? mFocusP : mFocusN, null, mLockRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits so ACTION_POINTER_DOWN matches its case.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Stores the primary pointer's position on every event; touchMove reads it for the drag
        // distance.
        mMovePointF.set(event.getX(), event.getY());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                touchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchUp(event);
                break;
        }
        invalidate();
        // Consumes every event so the whole gesture, including extra fingers, keeps arriving here.
        return true;
    }

    private void touchDown(MotionEvent event) {
        // Once a drag or zoom has started, later down events do not reset the down point or the
        // gesture type.
        if (!mIsValidRange) {
            mDownPointF.set(event.getX(), event.getY());
            mDownProgress = mExposureProgress;

            mIsLockClick = false;
            //手势
            mIsSingleFinger = event.getPointerCount() <= 1;
            isClickLock();
        }
    }


    private void touchMove(MotionEvent event) {
        if (mIsValidRange) {
            if (mIsSingleFinger) {
                if (mNeedDraw) {
                    // Dragging the slider locks the overlay so it stays drawn and uses the locked
                    // color.
                    mIsLockedFocus = true;
                    // Drag as a percentage of the track height: a 300 px track dragged down 60 px
                    // gives dy 20, taking progress from 50 to 70, clamped to 0..100.
                    float dy = 100f * (mMovePointF.y - mDownPointF.y) / mExposureRect.height();
                    mExposureProgress = (int) Math.min(100f, Math.max(0f, mDownProgress + dy));
                    updateProgress();
                    // Cancels the pending hide during the drag; touchUp posts it again.
                    removeCallbacks(mRunnableGone);
                }
            } else {
                if (mZoomHandler != null) {
                    mZoomHandler.onTouch(event);
                }
                // Zooming hides the unlocked bracket straight away.
                alphaGone();
            }
        } else {
            // Multi-finger gestures switch to move handling at once; a single finger only after
            // isValidRange accepts the movement from the down point.
            mIsValidRange = !mIsSingleFinger || ViewUtils.INSTANCE.isValidRange(mDownPointF,
                    mMovePointF, 10);
        }
    }

    private void touchUp(MotionEvent event) {
        // Only a single-finger gesture that never switched to move handling counts as a tap.
        if (mIsSingleFinger && !mIsValidRange) {
            if (mIsLockClick) {
                // Tapping the lock icon toggles the lock; isClickLock has already sent the camera
                // lock calls when it was unlocked.
                mIsLockedFocus = !mIsLockedFocus;
            } else {
                /**
                 * 在有效区域内
                 */
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Names are swapped, but the test keeps the tap more than RADIUS from every edge:
                // x against the view width, y against the height.
                int width = getHeight();
                int height = getWidth();

                if (RADIUS < x && x < height - RADIUS
                        && RADIUS < y && y < width - RADIUS) {
                    // A new focus point resets the slider to its middle.
                    mExposureProgress = 50;
                    setLocation(x, y);
                }
            }
        }

        // Every release restarts the 1 s hide timer, then resets the gesture flags for the next
        // touch.
        onPostGone();
        mIsValidRange = false;
        mIsSingleFinger = true;
    }


    /**
     * 点击了 锁定框
     */
    private void isClickLock() {
        // The hit area grows from the icon's rect, but width is read after left moves: a 60 px
        // icon becomes 135 px, 30 px added left and top, 45 px right and bottom.
        if (mNeedDraw || mIsLockedFocus) {
            mTempRectF.set(mLockRect);
            mTempRectF.left -= mTempRectF.width() / 2;
            mTempRectF.top -= mTempRectF.height() / 2;
            mTempRectF.right += mTempRectF.width() / 2;
            mTempRectF.bottom += mTempRectF.height() / 2;

            if (mSupportAutoFocus && mTempRectF.contains(mDownPointF.x, mDownPointF.y)) {
                mIsLockClick = true;
                invalidate();
                // Schedules dimming of the locked overlay in 2 s.
                delayAlpha();
                if (!mIsLockedFocus) {
                    // Focus lock is not sent for the front camera; auto-exposure lock is set only
                    // when supported and not already on.
                    if (!RecorderCore.isFaceFront()) {
                        RecorderCore.cameraFocusLock((int) mDownPointF.x, (int) mDownPointF.y);
                    }


                    if (RecorderCore.isAutoExposureLockSupported() && !RecorderCore.getAutoExposureLock()) {
                        RecorderCore.setAutoExposureLock(true);
                    }
                    onAnim();
                }
            }
        }
    }

    private void onAnim() {
        // Assigning mTmpRadius inside the call makes the first frame use the smaller size before
        // the 200 ms grow begins.
        ValueAnimator animator = ValueAnimator.ofInt(mTmpRadius = RADIUS - 20, RADIUS);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            mTmpRadius = (int) animation.getAnimatedValue();
            postInvalidate();
        });
        animator.start();
    }


    /**
     * 更新进度
     */
    private void updateProgress() {
        // Thumb centre from progress: track top 200, height 300, progress 50 gives y 350.
        int centerY = (int) (mExposureRect.top + mExposureProgress * mExposureRect.height() / 100f);
        int width = mThumbBitmapN.getWidth();
        int height = mThumbBitmapN.getHeight();
        int centerX = getThumbCenterX();
        mExposureThumbRect.left = centerX - width / 2;
        mExposureThumbRect.top = centerY - height / 2;
        mExposureThumbRect.right = mExposureThumbRect.left + width;
        mExposureThumbRect.bottom = mExposureThumbRect.top + height;

        applyExposureCompensation();
    }

    private void applyExposureCompensation() {
        int mix = RecorderCore.getMinExposureCompensation();
        int max = RecorderCore.getMaxExposureCompensation();

        // Progress 0 maps to max and 100 to min: with -12..12, progress 50 gives 0 and progress 70
        // gives 12 - 16.8, truncated toward zero to -4.
        RecorderCore.setExposureCompensation(
                (int) (max - (max - mix) * mExposureProgress * 1f / MAX_VALUE));
    }

    private int getThumbCenterX() {
        // Places the thumb right of the bracket: tap x plus RADIUS plus 20 px plus half the thumb
        // width.
        return mXPosition + RADIUS + RADIUS_BAR * 10 + mThumbBitmapN.getWidth() / 2;
    }

    /**
     * 背景
     */
    private void setBg() {
        int centerX = getThumbCenterX();
        // Track height is the smaller of 60% of the view height and 150 dp, centred vertically on
        // the tap.
        int maxHeight = (int) Math.min(getHeight() * 0.6, CoreUtils.dpToPixel(150f));

        mExposureRect.left = centerX - RADIUS_BAR;
        mExposureRect.top = mYPosition - maxHeight / 2f;
        mExposureRect.right = centerX + RADIUS_BAR;
        mExposureRect.bottom = mYPosition + maxHeight / 2f;
    }

    private void setLocation(int xLocation, int yLocation) {
        // A new tap clears the lock and dimming and releases auto-exposure lock; setBg must run
        // before updateProgress, which reads mExposureRect.
        mDelayAlpha = false;
        mIsLockedFocus = false;
        mNeedDraw = true;
        mXPosition = xLocation;
        mYPosition = yLocation;
        setBg();

        if (RecorderCore.isAutoExposureLockSupported() && RecorderCore.getAutoExposureLock()) {
            RecorderCore.setAutoExposureLock(false);
        }

        updateProgress();
        onPostGone();
        onAnim();
        invalidate();

        if (mCameraListener != null) {
            // Reports the tap coordinates to the listener after the overlay is set up.
            mCameraListener.onSingleTapUp(xLocation, yLocation);
        }
    }

    private void onPostGone() {
        // Removing first leaves at most one pending hide, so each call restarts the 1 s countdown.
        removeCallbacks(mRunnableGone);
        postDelayed(mRunnableGone, 1000L);
    }

    private void delayAlpha() {
        removeCallbacks(mRunnableLockAlpha);
        postDelayed(mRunnableLockAlpha, 2000L);
    }

    private void alphaGone() {
        // Clears only mNeedDraw; a locked overlay keeps drawing through mIsLockedFocus.
        mNeedDraw = false;
        invalidate();
    }

    private void lockAlpha() {
        // Makes onDraw draw the locked overlay at alpha 125.
        mDelayAlpha = true;
        invalidate();
    }

    /**
     * colorN and the N bitmaps are drawn while unlocked, colorP and the P bitmaps while locked.
     */
    private final int colorN;
    private final int colorP;
    private final Bitmap mThumbBitmapN;
    private final Bitmap mThumbBitmapP;
    private final Bitmap mFocusN;
    private final Bitmap mFocusP;
}
