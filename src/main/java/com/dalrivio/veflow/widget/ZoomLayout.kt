/*
 * Fits every child into one rectangle sized to aspectRatio inside the measured bounds, then moves
 * and scales that rectangle by showRectF, and turns touches into normalized gesture callbacks.
 * onMeasure computes positionRectF, publishes the preview size to ValueManager and measures
 * children exactly; onLayout then places all children at that same rectangle. onTouchEvent
 * dispatches to touchDown, touchMove, touchPointerUp and touchUp, which share the down, move and
 * center points, mStartLen and the range and lift flags. Positions and translations reach
 * OnZoomListener as fractions of this view's width and height.
 */
package com.dalrivio.veflow.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.ViewUtils
import com.dalrivio.veflow.manager.ValueManager
import kotlin.math.abs

class ZoomLayout : ViewGroup {

    /**
     * Width divided by height; zero or less turns off the custom measuring and layout.
     */
    private var aspectRatio = 0F
    /**
     * Pixel bounds computed in onMeasure and reused by onLayout for all children.
     */
    private val positionRectF = Rect()
    /**
     * Visible region as fractions of the fitted area: its center offsets the children from the
     * middle of the view and its width and height scale them; the default (0,0,1,1) is centered at
     * full size.
     */
    private val showRectF = RectF(0F, 0F, 1F, 1F)

    private var mListener: OnZoomListener? = null

    private val mTempPointF = PointF()
    private val mDownPointF = PointF()
    private val mMovePointF = PointF()
    private var mCenterPointF = PointF()

    /**
     * Finger distance at the gesture's start; set to -1 after a full lift so the next move
     * restarts through touchDown.
     */
    private var mStartLen = 0.0
    private var mIsSingleFinger: Boolean = false//是否为单指
    private var mIsTouchUp = false//是否抬手
    private var mIsValidRange = false//是否为超过最小滑动距离,用于判定是否为点击事件

    private var mInterceptListener: OnInterceptListener? = null
    /**
     * Zoom ratio frozen when a finger lifts, reported by later moves while mIsTouchUp is set.
     */
    private var mTempZoom = 1F
    private var mMoveTrackId = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Copies the rect and requests a new measure so positionRectF is recomputed from it.
     */
    fun setZoom(rectF: RectF) {
        showRectF.set(rectF)
        requestLayout()
        invalidate()
    }

    fun setAspectRatio(asp: Float) {
        if (aspectRatio != asp) {
            aspectRatio = asp
            requestLayout()
            invalidate()
        }
    }

    fun setListener(listener: OnZoomListener) {
        mListener = listener
    }

    fun setInterceptListener(listener: OnInterceptListener?) {
        mInterceptListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio <= 0 || showRectF.isEmpty) {
            return
        }
        val widthSize = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        val heightSize = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        var nWidth: Float
        var nHeight: Float

        //加0.5F避免出现0.1或0.2等误差
        if (heightSize * aspectRatio < widthSize) {
            nHeight = heightSize
            nWidth = nHeight * aspectRatio + 0.5F
        } else {
            nWidth = widthSize
            nHeight = nWidth / aspectRatio + 0.5F
        }

        // With the default showRectF both center offsets are zero, so nX is 540, nY is 960 and
        // positionRectF becomes (0, 656, 1080, 1264).
        val nX = widthSize / 2 + (showRectF.centerX() - 0.5F) * nWidth
        val nY = heightSize / 2 + (showRectF.centerY() - 0.5F) * nHeight
        nWidth *= showRectF.width()
        nHeight *= showRectF.height()
        positionRectF.set(
            (nX - nWidth / 2).toInt(), (nY - nHeight / 2).toInt(),
            (nX + nWidth / 2).toInt(), (nY + nHeight / 2).toInt()
        )

        // 这里将预览画面的宽高传递出去
        if (abs(ValueManager.previewWidth - nWidth) < 0.1F) {
            mListener?.onSizeSuccess()
        }
        ValueManager.setPreviewSize(nWidth, nHeight)

        // Children are measured at exactly the scaled size so they fill positionRectF.
        val fixWidthMeasureSpec = MeasureSpec.makeMeasureSpec(positionRectF.width(), MeasureSpec.EXACTLY)
        val fixHeightMeasureSpec = MeasureSpec.makeMeasureSpec(positionRectF.height(), MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(fixWidthMeasureSpec, fixHeightMeasureSpec)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Without a fitted rectangle no child is laid out.
        if (aspectRatio <= 0 || positionRectF.isEmpty) {
            return
        }
        for (i in 0 until childCount) {
            getChildAt(i).layout(positionRectF.left, positionRectF.top, positionRectF.right, positionRectF.bottom)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The intercept listener can take events away from children before the default rule
        // applies.
        return mInterceptListener?.isIntercept(ev) == true || super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mMovePointF.set(event.x, event.y)
        // Updated on every event except a pointer up. On a move, actionIndex is 0, so this tracks the first pointer.
        if ((event.action and MotionEvent.ACTION_MASK) != MotionEvent.ACTION_POINTER_UP) {
            mMoveTrackId = event.getPointerId(event.actionIndex)
        }
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                touchDown(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchMove(event)) return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchUp()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                touchPointerUp(event)
            }
        }
        return true
    }

    /**
     * Ends the gesture; clearing mIsValidRange lets the next touchDown start fresh, and the
     * negative mStartLen makes a stray move do the same.
     */
    private fun touchUp() {
        mIsTouchUp = true
        mIsValidRange = false
        mStartLen = -1.0
        mListener?.onTouchUp()
    }

    private fun touchPointerUp(event: MotionEvent) {
        try {
            // Moves tracking to the pointer that event.x reads after the lift: index 1 if index 0
            // lifted, otherwise index 0. Shifting mDownPointF by the jump keeps the reported
            // translation continuous.
            if (event.getPointerId(event.actionIndex) == mMoveTrackId) {
                val moveIndex = if (event.actionIndex == 0) {
                    1
                } else {
                    0
                }
                mDownPointF.x +=event.getX(moveIndex) - mMovePointF.x
                mDownPointF.y +=event.getY(moveIndex) - mMovePointF.y
            }
        } catch (e: java.lang.Exception) {
            log(e)
        }
        // Freezes the zoom ratio at the lift so the following moves report mTempZoom instead of a
        // distance computed after the pointer count changed.
        mTempZoom = (ViewUtils.getDistance(event, mStartLen) / mStartLen).toFloat()
        mIsTouchUp = true
    }

    @SuppressLint("Recycle")
    private fun touchMove(event: MotionEvent): Boolean {
        // No starting distance yet, so this move is treated as the start of the gesture.
        if (mStartLen <= 0) {
            touchDown(event)
            return true
        }
        if (!mIsValidRange) {//如果没有超过最小移动距离 就判断是否超出了
            // Multi-finger gestures count as valid at once; a single finger must pass
            // ViewUtils.isValidRange. The move that first crosses reports only onBackDown, not a
            // move or zoom.
            mIsValidRange = !mIsSingleFinger || ViewUtils.isValidRange(mDownPointF, mMovePointF)
            if (mIsValidRange) {//超过了最小移动距离
                onBackDown()
            }
        } else {
            if (mIsSingleFinger) {
                onBackMove()
            } else if (mIsValidRange && mStartLen > 0) {//超过最小的移动距离,并且不是单手模式
                if (mIsTouchUp) {
                    onBackZoom(mTempZoom)
                } else {
                    onBackZoom((ViewUtils.getDistance(event, mStartLen) / mStartLen).toFloat())
                }
            }
        }
        return false
    }

    private fun touchDown(event: MotionEvent) {
        // A fresh gesture records the start point, center and finger distance; a pointer count of
        // one or fewer marks it single-finger.
        if (!mIsValidRange) {
            mIsValidRange = false
            mIsTouchUp = false
            mIsSingleFinger = event.pointerCount <= 1
            mDownPointF.set(event.x, event.y)
            mCenterPointF.set(ViewUtils.getCenter(event, mDownPointF))
            if (mCenterPointF.x < 0 || mCenterPointF.y < 0) {//0,0点不上不合理的位置
                mCenterPointF.set(width * 0.5F, height * 0.5F)
            }
            mStartLen = ViewUtils.getDistance(event)
        } else if (mIsTouchUp) {
            mIsTouchUp = false
            mDownPointF.set(event.x, event.y)
            mCenterPointF.set(ViewUtils.getCenter(event, mDownPointF))
            if (mCenterPointF.x < 0 || mCenterPointF.y < 0) {//0,0点不上不合理的位置
                mCenterPointF.set(width * 0.5F, height * 0.5F)
            }
            mStartLen = ViewUtils.getDistance(event)
            onBackDown()
        }
    }

    private fun onBackZoom(scale: Float) {
        // Example: on a 1000 px wide view, a move 250 px right of the down point gives moveX 0.25;
        // the center is sent as fractions too.
        mTempPointF.set(mCenterPointF.x / width, mCenterPointF.y / height)
        mListener?.onZoom(
            mTempPointF, scale,
            (mMovePointF.x - mDownPointF.x) / width,
            (mMovePointF.y - mDownPointF.y) / height
        )
    }

    private fun onBackDown() {
        mTempPointF.set(mDownPointF.x / width, mDownPointF.y / height)
        // Reports 1 for single-finger and 2 for multi-finger gestures, with the down point as view
        // fractions.
        mListener?.onTouchDown(if (mIsSingleFinger) {
            1
        } else {
            2
        }, mTempPointF)
    }

    private fun onBackMove() {
        mListener?.onTouchMove((mMovePointF.x - mDownPointF.x) / width,
            (mMovePointF.y - mDownPointF.y) / height)
    }

    /**
     * Receives the preview-size signal and gestures in the normalized units computed above.
     */
    interface OnZoomListener {
        fun onSizeSuccess()

        fun onZoom(center: PointF, zoom: Float, moveX: Float, moveY: Float)

        fun onTouchDown(num: Int, down: PointF)

        fun onTouchMove(moveX: Float, moveY: Float)

        fun onTouchUp()
    }

    interface OnInterceptListener {
        fun isIntercept(ev: MotionEvent): Boolean
    }
}
