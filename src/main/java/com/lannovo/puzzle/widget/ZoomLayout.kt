/*
 * Lays its children over one rectangle cut from an aspect-ratio-fitted content area, and turns
 * touch gestures into normalized drag, zoom, down and up callbacks. onMeasure fits the aspectRatio
 * box into the measured size, maps the normalized showRectF into it, and stores the result in
 * positionRectF and ValueManager; onLayout places every child there. Children are neither measured
 * nor placed until aspectRatio is positive and showRectF is non-empty. onTouchEvent keeps shared
 * gesture state (down point, center, start distance, validity and pointer-up flags) that
 * touchDown, touchMove, touchPointerUp and touchUp update in event order and report through
 * OnZoomListener.
 */
package com.lannovo.puzzle.widget

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import com.lannovo.puzzle.manager.ValueManager
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.ViewUtils
import kotlin.math.abs

/**
 * 一个布局，拦截事件，用于做初始化的缩放
 * 也用于制作其他地方的复用
 */
class ZoomLayout : ViewGroup {
    var enabledTouch: Boolean = true
    /**
     * Pixel bounds shared by every child, computed in onMeasure.
     */
    private val positionRectF = Rect()
    /**
     * Visible part of the content in normalized 0..1 coordinates; the default full rect shows all
     * of it.
     */
    private val showRectF = RectF(0f, 0f, 1f, 1f)
    private var aspectRatio: Float = 0f
    private val mTempPointF = PointF()
    private val mDownPointF = PointF()
    private val mMovePointF = PointF()
    private var mCenterPointF = PointF()
    /**
     * Zoom ratio frozen when a finger lifts; touchMove replays it until the next down re-anchors
     * the gesture.
     */
    private var mTempZoom: Float = 1f
    private var mIsValidRange = false//不处于有效状态
    private var mIsTouchUp = false//抬起手指，
    private var mMoveTrackId = 0
    /**
     * Finger distance at the last down; zero or less makes the next move restart the gesture
     * through touchDown.
     */
    private var mStartLen: Double = 0.0
    private var mIsSingleFinger = false

    private var mListener: OnZoomListener? = null
    private var mInterceptListener: OnInterceptListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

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
        if (aspectRatio > 0 && !showRectF.isEmpty) {
            //计算位置
            val width = MeasureSpec.getSize(widthMeasureSpec).toFloat()
            val height = MeasureSpec.getSize(heightMeasureSpec).toFloat()
            val realWidth: Float
            val realHeight: Float
            // Fits the aspectRatio box inside the view. Example: 1000x800 with ratio 1 takes this
            // branch, realHeight = 800 and realWidth = 800.5; showRectF (0.25,0.25,0.75,0.75) then
            // gives center (500,400), size 400.25x400 and positionRectF (299,200,700,600).
            if (height * aspectRatio < width) {//全屏显示
                realHeight = height
                realWidth = realHeight * aspectRatio + 0.5f
            } else {
                realWidth = width
                realHeight = realWidth / aspectRatio + 0.5f
            }
            val realCenterX = width / 2 + (showRectF.centerX() - 0.5f) * realWidth
            val realCenterY = height / 2 + (showRectF.centerY() - 0.5f) * realHeight

            val showWidth = realWidth * showRectF.width()
            val showHeight = realHeight * showRectF.height()
            positionRectF.set(
                (realCenterX - showWidth / 2).toInt(), (realCenterY - showHeight / 2).toInt(),
                (realCenterX + showWidth / 2).toInt(), (realCenterY + showHeight / 2).toInt()
            )
            // Compared with the stored width before setPreviewSize overwrites it, so onSizeSuccess
            // fires when this pass yields the same width, within 0.1, as the stored one.
            if (abs(ValueManager.getPreviewWidth() - showWidth) < 0.1f) {
                mListener?.onSizeSuccess()
            }
            ValueManager.setPreviewSize(showWidth, showHeight)
            val childWidth = MeasureSpec.makeMeasureSpec(positionRectF.width(), MeasureSpec.EXACTLY)
            val childHeight = MeasureSpec.makeMeasureSpec(positionRectF.height(), MeasureSpec.EXACTLY)
            // Every child gets the same exact size, so children are stacked on one rectangle.
            for (i in 0 until childCount) {
                getChildAt(i).measure(childWidth, childHeight)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (aspectRatio > 0 && !positionRectF.isEmpty) {
            for (i in 0 until childCount) {
                getChildAt(i).layout(positionRectF.left, positionRectF.top, positionRectF.right, positionRectF.bottom)
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!enabledTouch)
            return false
        // A true answer from the intercept listener takes the rest of the gesture from the
        // children and sends it to onTouchEvent.
        if (mInterceptListener?.isIntercept(ev) == true || super.onInterceptTouchEvent(ev)) {
            return true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabledTouch)
            return false
        // event.x and event.y read the pointer at index 0, so every offset below follows whichever
        // finger currently holds that index.
        mMovePointF.set(event.x, event.y)
        // For ACTION_MOVE the actionIndex is 0, so this tracks the first pointer's id. A pointer up
        // keeps the tracked id, so touchPointerUp can tell whether the tracked finger lifted.
        if ((event.action and MotionEvent.ACTION_MASK) != MotionEvent.ACTION_POINTER_UP) {
            mMoveTrackId = event.getPointerId(event.actionIndex)
        }
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> touchDown(event)
            MotionEvent.ACTION_MOVE -> {
                if (!touchMove(event)) {
                    //没有获取 有效区间
                }
            }
            MotionEvent.ACTION_POINTER_UP -> touchPointerUp(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchUp()
        }
        // Returning true keeps the whole gesture coming here while touch is enabled.
        return true
    }

    private fun touchUp() {
        mIsTouchUp = true
        //防止down事件产生
        mIsValidRange = false
        // A negative start length makes a later ACTION_MOVE go through touchDown first.
        mStartLen = -1.0

        // The lift point is given relative to positionRectF, unlike the other callbacks, which
        // divide by the view's own size.
        mTempPointF.set(
            (mMovePointF.x - positionRectF.left) / positionRectF.width(),
            (mMovePointF.y - positionRectF.top) / positionRectF.height()
        )
        mListener?.onTouchUp(mTempPointF)
    }

    /**
     * 多指抬起
     */
    private fun touchPointerUp(event: MotionEvent) {
        try {
            // When the tracked finger lifts, mDownPointF shifts by the jump in event.x so the drag
            // stays continuous: with down x 100, last move x 300 and the remaining finger at 500,
            // down x becomes 300 and the delta stays 200.
            if (event.getPointerId(event.actionIndex) == mMoveTrackId) {
                //mMoveTrackId的index 会变，不能让他抬起，
                //要选择另一个index 作为基准 否则 会数据错误
                // The pointer that event.x reads after the lift: index 1 when index 0 lifts.
                val index = if (event.actionIndex == 0) {
                    1
                } else {
                    0
                }
                val x = event.getX(index)
                val y = event.getY(index)
                mDownPointF.x += x - mMovePointF.x
                mDownPointF.y += y - mMovePointF.y
            }
        } catch (err: Exception) {
            err.log()
        }
        // Freezes the zoom at the moment of lifting; mIsTouchUp makes touchMove replay it rather
        // than compute a ratio from a changed finger set.
        mTempZoom = (ViewUtils.getDistance(event, mStartLen) / mStartLen).toFloat()
        mIsTouchUp = true
    }

    private fun touchMove(event: MotionEvent): Boolean {
        if (mStartLen <= 0) {//防止down没有获取值得情况
            touchDown(event)
            return true
        }
        // Single-finger gestures report drags only; multi-finger gestures report zoom plus drag.
        if (mIsValidRange) {//有效范围
            if (mIsSingleFinger) {//轻移
                onBackMove()
            } else if (mStartLen > 0) {//缩放情况
                if (mIsTouchUp) {//由于前手指抬起，再次有效移动，保持数据稳定性
                    onBackZoom(mTempZoom)//直接回调原来的缩放比例
                } else {
                    val zoom = (ViewUtils.getDistance(event, mStartLen) / mStartLen).toFloat()
                    onBackZoom(zoom)
                }
            }
        } else {
            // 多指时直接有效，单指需移动超出范围
            mIsValidRange = !mIsSingleFinger || ViewUtils.isValidRange(mDownPointF, mMovePointF)
            // The first valid move sends onTouchDown, so listeners see the down only after a
            // single finger passes ViewUtils.isValidRange, or at once for several fingers.
            if (mIsValidRange) {
                //无效范围 增加down事件
                onBackDown()
            }
        }
        return false
    }


    private fun touchDown(event: MotionEvent) {
        // A new gesture: the finger count at this first down fixes single or multi mode. A finger
        // added during an already valid drag falls in neither branch and changes nothing.
        if (!mIsValidRange) {
            mIsValidRange = false
            mIsTouchUp = false
            mIsSingleFinger = event.pointerCount <= 1
            mDownPointF.set(event.x, event.y)//记录点
            mCenterPointF.set(ViewUtils.getCenter(event, mDownPointF))
            // A negative center from getCenter is replaced by the view's middle.
            if (mCenterPointF.x < 0 || mCenterPointF.y < 0) {
                mCenterPointF.set(width * 0.5f, height * 0.5f)
            }
            mStartLen = ViewUtils.getDistance(event)//记录距离
        } else if (mIsTouchUp) {
            // After a pointer up, the next down re-anchors point, center and start distance so
            // zoom restarts from the new finger set, then reports the down again.
            mIsTouchUp = false//抬起事件已消化
            //已经初始化过，手指抬起的情况 再次按下
            mDownPointF.set(event.x, event.y)//记录点
            mCenterPointF.set(ViewUtils.getCenter(event, mDownPointF))
            if (mCenterPointF.x < 0 || mCenterPointF.y < 0) {
                mCenterPointF.set(width * 0.5f, height * 0.5f)
            }
            mStartLen = ViewUtils.getDistance(event)//记录距离
            onBackDown()//通知外部滑动状态
        }
    }

    private fun onBackZoom(scale: Float) {
        // Center and drag are divided by the view's width and height, giving fractions of the
        // whole layout.
        mTempPointF.set(
            mCenterPointF.x / width,
            mCenterPointF.y / height
        )
        mListener?.onZoom(
            mTempPointF,
            scale,
            (mMovePointF.x - mDownPointF.x) / width,
            (mMovePointF.y - mDownPointF.y) / height
        )
    }

    private fun onBackDown() {
        mTempPointF.set(mDownPointF.x / width, mDownPointF.y / height)
        // Any gesture with more than one finger is reported as 2.
        mListener?.onTouchDown(if (mIsSingleFinger) 1 else 2, mTempPointF)
    }

    private fun onBackMove() {
        mListener?.onTouchMove(
            (mMovePointF.x - mDownPointF.x) / width,
            (mMovePointF.y - mDownPointF.y) / height
        )
    }

    interface OnZoomListener {
        fun onZoom(center: PointF, zoom: Float, moveX: Float, moveY: Float)
        fun onTouchMove(moveX: Float, moveY: Float)
        /**
         * 触摸抬起回调
         */
        fun onTouchUp(up: PointF)

        /**
         * 触摸按下回调
         *
         * @param num  手指数量
         * @param down 按下起点
         */
        fun onTouchDown(num: Int, down: PointF)

        /**
         * Called from onMeasure when the measured preview width matches the stored one.
         */
        fun onSizeSuccess()
    }

    interface OnInterceptListener {
        fun isIntercept(ev: MotionEvent): Boolean
    }
}
