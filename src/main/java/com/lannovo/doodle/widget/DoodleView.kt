/*
 * Turns raw touch input into doodle gestures, reports them through OnDoodleTouchListener, and
 * draws a centered circle previewing the brush size. onTouchEvent keeps anchor points and flags
 * across events. A single finger counts as a drag only after ViewUtils.isValidRange accepts it,
 * while two fingers start a zoom at once. Drag positions pass through globalMatrix, which
 * setGlobalShow sets, and are divided by the ValueManager preview size; deltas are fractions of
 * this view's size. A GestureDetector then sees every event to report confirmed single taps. A
 * pressure sensor listener is registered at construction and removed in onDestroy.
 */
package com.lannovo.doodle.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lannovo.doodle.manager.ValueManager
import com.dalrivio.common.utils.ViewUtils
import kotlin.math.min

/**
 * 视图，实现多点触控操作
 */
internal class DoodleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle), SensorEventListener, LifecycleObserver {
    private var mListener: OnDoodleTouchListener? = null

    // 全局变换
    private val globalMatrix = Matrix()

    private val mPaint = Paint()

    /**
     * 当前操作的笔刷粗细
     */
    var size = 0f
        set(value) {
            field = value
            invalidate()
        }

    //region 坐标点
    // 对应屏画布坐标点
    private val mTempPointF = PointF()

    // 按下临时坐标点
    private val mDownPointF = PointF()
    private val mMovePointF = PointF()
    private val mCenterPointF = PointF()
    /**
     * Finger spread when the gesture started or restarted. Zoom is reported as the current
     * distance divided by this, and ACTION_MOVE only zooms while it is above 0.
     */
    private var mStartLen = 0.0

    // 手势暂停，单指状态
    private var mIsTouchUp = false

    // 是否是单指手势
    private var mIsSingleFinger = false

    // 缩放是否在有效范围内
    private var mIsValidRange = false

    // 手势运行最近一次移动的触点
    private var mMoveTrackId = 0

    // 临时缩放值
    private var mTempZoom = 1f

    /*传感器*/
    private var mSensorManager: SensorManager? = null
    private var mSensor: Sensor? = null
    private var mGestureDetector: GestureDetector? = null

    init {

        //获取sensorManager
        mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        //获取压力传感器
        mSensor =
            mSensorManager?.getDefaultSensor(Sensor.TYPE_PRESSURE)
        // Stays registered for the view's whole life: only onDestroy unregisters it, and that runs
        // only if this view is added as an observer to a Lifecycle.
        mSensorManager?.registerListener(
            this,
            mSensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
        mPaint.apply {
            isAntiAlias = true
            color = Color.parseColor("#ccBF2543")
            style = Paint.Style.FILL
        }

        //手势处理
        mGestureDetector = GestureDetector(context, MyGestureDetector())
    }

    /**
     * 设置移动画布
     */
    fun setGlobalShow(rectF: RectF) {
        // The new transform replaces the old one entirely; it is not combined with it.
        val matrix = getMatrix(rectF)
        globalMatrix.reset()
        globalMatrix.set(matrix)
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: OnDoodleTouchListener) {
        mListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn while size is 0 or below. Size 1 on a 600x400 view gives a radius of
        // 400 / 6, about 66.7 pixels.
        if (size > 0) {
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                size * min(width, height) / 6,
                mPaint
            )
        }
    }

    /**
     * Returns true for every event so this view keeps receiving the whole gesture. Each event
     * reaches the GestureDetector only after the gesture state has been updated.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mMovePointF.set(event.x, event.y)
        // The pointer behind the latest event other than a lift; POINTER_UP compares against it
        // to tell whether the tracked finger lifted.
        if (event.actionMasked != MotionEvent.ACTION_POINTER_UP) {
            mMoveTrackId = event.getPointerId(event.actionIndex)
        }
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Starts a fresh gesture by recording the anchors and finger count. It waits for
                // ACTION_MOVE to accept the gesture before reporting onTouchDown.
                if (!mIsValidRange) {
                    mIsValidRange = false
                    mIsTouchUp = false
                    mIsSingleFinger = event.pointerCount <= 1
                    mDownPointF.set(event.x, event.y)
                    mCenterPointF.set(ViewUtils.getCenter(event, mDownPointF))
                    // 超出view范围以中心点为主
                    if (mCenterPointF.x < 0 || mCenterPointF.y < 0) {
                        mCenterPointF.set(width / 2f, height / 2f)
                    }
                    mStartLen = ViewUtils.getDistance(event)
                } else if (mIsTouchUp) {
                    // A finger went down again after a lift during an active gesture. The anchors
                    // are reset and onTouchDown is reported at once, while the single- or
                    // multi-finger mode is kept.
                    mIsTouchUp = false
                    mDownPointF.set(event.x, event.y)
                    mCenterPointF.set(ViewUtils.getCenter(event, mDownPointF))
                    // 超出view范围以中心点为主
                    if (mCenterPointF.x < 0 || mCenterPointF.y < 0) {
                        mCenterPointF.set(width / 2f, height / 2f)
                    }
                    mStartLen = ViewUtils.getDistance(event)
                    onTouchDown()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (mIsValidRange) {
                    if (mIsSingleFinger) {
                        // 计算结果即为x,y轴方向移动的距离
                        onTouchMove()
                    } else if (mIsValidRange) {
                        // While a finger is lifted, the zoom frozen at that lift is reported
                        // again, so the scale does not jump.
                        if (mStartLen > 0) {
                            if (mIsTouchUp) {
                                onZoom(mTempZoom)
                            } else {
                                onZoom((ViewUtils.getDistance(event, mStartLen) / mStartLen).toFloat())
                            }
                        }
                    }
                } else {
                    // Two or more fingers are accepted at once; a single finger only once
                    // ViewUtils.isValidRange accepts the down and current points.
                    mIsValidRange = !mIsSingleFinger || ViewUtils.isValidRange(mDownPointF, mMovePointF)
                    if (mIsValidRange) {
                        onTouchDown()
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                try {
                    if (event.getPointerId(event.actionIndex) == mMoveTrackId) {
                        val pointIndex: Int
                        // Picks the other of the first two pointers as the one still on screen.
                        if (event.actionIndex == 0) {
                            pointIndex = 1
                        } else {
                            pointIndex = 0
                        }
                        val x: Float =
                            event.getX(pointIndex)
                        val y: Float =
                            event.getY(pointIndex)
                        // Shifts the down anchor by the jump from the last move point to the
                        // remaining finger. Drag deltas then continue from where that finger is
                        // instead of jumping.
                        mDownPointF.x += x - mMovePointF.x
                        mDownPointF.y += y - mMovePointF.y
                    }
                } catch (e: java.lang.Exception) {
                    //数组越界
                }
                // Freezes the zoom at the moment of the lift, for later ACTION_MOVE events while
                // mIsTouchUp is set.
                mTempZoom = (ViewUtils.getDistance(event, mStartLen) / mStartLen).toFloat()
                mIsTouchUp = true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                mIsTouchUp = true
                // Clearing mIsValidRange makes the next ACTION_DOWN start a fresh gesture.
                mIsValidRange = false
                mListener?.onTouchUp()
            }
        }
        mGestureDetector?.onTouchEvent(event)
        return true
    }

    private fun onTouchDown() {
        // Reports the down point mapped into preview fractions. The count is 1 or 2 and the
        // pressure is always 1f.
        convertPointF(mDownPointF)
        mListener?.onTouchDown(
            if (mIsSingleFinger) 1 else 2,
            mTempPointF,
            1f
        )
    }

    private fun onTouchMove() {
        convertPointF(mMovePointF)
        // Deltas are fractions of this view's size: a 60 pixel drag on a 600 pixel wide view gives
        // moveX 0.1.
        mListener?.onTouchMove(
            mTempPointF,
            (mMovePointF.x - mDownPointF.x) / width,
            (mMovePointF.y - mDownPointF.y) / height,
            1f
        )
    }

    private fun onZoom(scale: Float) {
        // Unlike drag points, the zoom center is normalized by this view's size and does not go
        // through globalMatrix.
        mTempPointF.set(mCenterPointF.x / width, mCenterPointF.y / height)
        mListener?.onZoom(
            mTempPointF,
            scale,
            (mMovePointF.x - mDownPointF.x) / width,
            (mMovePointF.y - mDownPointF.y) / height
        )
    }

    private fun onSingleTapConfirmed() {
        convertPointF(mDownPointF)
        mListener?.onSingleTapConfirmed(mTempPointF.x, mTempPointF.y)
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_PRESSURE) {
            val x = event.values[0]
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Maps a view point through globalMatrix and divides it by the preview size. The result goes
     * into the shared mTempPointF, which each report method then passes to the listener.
     */
    private fun convertPointF(pointF: PointF) {
        val dst = floatArrayOf(pointF.x, pointF.y)
        globalMatrix.mapPoints(dst, dst)
        mTempPointF.set(
            dst[0] / ValueManager.previewWidth,
            dst[1] / ValueManager.previewHeight
        )
    }

    /**
     * Takes a show rect in preview fractions, moves its center to the preview center, then scales
     * by 1 / width about that center. For show (0.25, 0.25, 0.75, 0.75) the translation is 0 and
     * the scale is 2.
     */
    private fun getMatrix(show: RectF): Matrix {
        val m = Matrix()
        val scale: Float = 1f / show.width()
        m.postTranslate(
            (0.5f - show.centerX()) * ValueManager.previewWidth,
            (0.5f - show.centerY()) * ValueManager.previewHeight
        )
        m.postScale(
            scale, scale, ValueManager.previewWidth
                    * .5f, ValueManager.previewHeight * .5f
        )
        return m
    }

    /**
     * 手势监听
     */
    internal inner class MyGestureDetector : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Overwrites the down anchor with the tap position, so the tap is converted the same
            // way as a touch down.
            mDownPointF.set(e.x, e.y)
            this@DoodleView.onSingleTapConfirmed()
            return true
        }

        override fun onDown(e: MotionEvent): Boolean {
            // Returning true here lets the detector keep tracking the gesture and recognize the
            // tap.
            return true
        }
    }

    interface OnDoodleTouchListener {
        /**
         * num is 1 for a single finger and 2 otherwise. Points are preview fractions, except the
         * zoom center, which is a fraction of this view.
         */
        fun onTouchDown(num: Int, down: PointF, pressure: Float)
        fun onTouchMove(move: PointF, moveX: Float, moveY: Float, pressure: Float)
        fun onTouchUp()
        fun onSingleTapConfirmed(x: Float, y: Float)
        fun onZoom(center: PointF, zoom: Float, moveX: Float, moveY: Float)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mSensorManager?.unregisterListener(this, mSensor)
    }
}
