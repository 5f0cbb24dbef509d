/*
 * Measures text width and font height from a Paint, tests whether two points lie further apart
 * than a threshold, and reads the distance, midpoint and angle between the first two pointers of a
 * MotionEvent. No method keeps state, and the touch helpers return the caller's default whenever
 * reading the pointers fails.
 */
package com.dalrivio.common.utils

import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.text.TextUtils
import android.view.MotionEvent
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * @brief ViewUtils
 */
object ViewUtils {

    @JvmStatic
    fun getPaintWidth(p: Paint, text: String): Int {
        if (TextUtils.isEmpty(text)) {
            return 0
        }
        val src = text
        val w = FloatArray(src.length)
        p.getTextWidths(text, w)
        // Each glyph width is rounded up before summing, so widths 3.2 and 4.1 give 4 + 5 = 9, not
        // the 8 that rounding the 7.3 total would give.
        var tWidth = 0
        for (i in w.indices) {
            tWidth += Math.ceil(w[i].toDouble()).toInt()
        }
        return tWidth
    }

    @JvmStatic
    fun getPaintHeight(p: Paint): IntArray {
        val fm: Paint.FontMetrics = p.getFontMetrics()
        // Index 0 is the line height from top to bottom and index 1 the descent; top -20.4 and
        // bottom 5.1 give 26, and descent 4.2 gives 5.
        return intArrayOf(
            Math.ceil((fm.bottom - fm.top).toDouble()).toInt(),
            Math.ceil(fm.descent.toDouble()).toInt()
        )
    }

    /**
     * 判断点与点之间的距离。
     *
     * @param one        起始点。
     * @param two        目标点。
     */
    fun isValidRange(one: PointF, two: PointF, validRange: Float = -1f): Boolean {
        // A negative threshold, which is the default, is replaced by what CommonUtils.dip2px
        // returns for 1f.
        var validRange = if (validRange < 0) CommonUtils.dip2px(1f).toFloat() else validRange
        val width = abs(one.x - two.x)
        val height = abs(one.y - two.y)
        val dic = sqrt((width * width + height * height).toDouble()).toFloat()
        // The test is strict: points (0,0) and (3,4) are 5 apart, so a threshold of exactly 5
        // returns false.
        return dic > validRange
    }

    /**
     * 判断点与点之间的距离。
     *
     * @param x1, y1     起始点。
     * @param x2, y2     目标点。
     */
    fun isValidRange(
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float,
        validRange: Float = -1F,
    ): Boolean {
        // This overload's default threshold comes from 0.5f, half the one the PointF overload
        // uses.
        val defaultValid = if (validRange < 0) {
            CommonUtils.dip2px(0.5f).toFloat();
        } else {
            validRange;
        }
        val width = abs(x1 - x2)
        val height = abs(y1 - y2)
        val dic = sqrt((width * width + height * height).toDouble()).toFloat()
        return dic > defaultValid
    }


    fun getDistance(event: MotionEvent, defaultValue: Double = 1.0): Double {
        var lenght = defaultValue
        // Any exception raised while reading the pointers leaves the default value in place.
        try {
            val count = event.getPointerCount()
            val one = event.findPointerIndex(event.getPointerId(0))
            val two = event.findPointerIndex(event.getPointerId(1))

            if (one > count || two > count) {
                return lenght
            }
            val x = abs(event.getX(one).toInt() - event.getX(two))
            val y = abs(event.getY(one).toInt() - event.getY(two))
            lenght = Math.sqrt((x * x + y * y).toDouble())
        } catch (e: Exception) {
        }
        return lenght
    }

    fun getCenter(event: MotionEvent, defaultPointF: PointF = PointF(0.5f, 0.5f)): PointF {
        var pointF = defaultPointF
        try {
            val count = event.getPointerCount()
            val one = event.findPointerIndex(event.getPointerId(0))
            val two = event.findPointerIndex(event.getPointerId(1))
            if (one > count || two > count) {
                return pointF;
            }
            pointF = PointF((event.getX(one) + event.getX(two)) / 2, (event.getY(one) + event.getY(two)) / 2)
        } catch (e: Exception) {
        }
        return pointF
    }

    fun getAngle(event: MotionEvent, defaultAngle: Int = 0): Int {
        var startAngle = defaultAngle;

        try {
            val count = event.getPointerCount()
            val one = event.findPointerIndex(event.getPointerId(0))
            val two = event.findPointerIndex(event.getPointerId(1))
            if (one > count || two > count) {
                return startAngle
            }
            val oPoint = Point(event.getX(one).toInt(), event.getY(one).toInt())
            val nPoint = Point(event.getX(two).toInt(), event.getY(two).toInt())
            // atan2 gives degrees from -180 to 180, truncated toward zero. With the first pointer
            // at (0,0) and the second at (10,10), it gives 45. Screen y grows downward, so a
            // positive angle means the second pointer is below the first.
            startAngle =
                (Math.atan2((nPoint.y - oPoint.y).toDouble(), (nPoint.x - oPoint.x).toDouble()) * 180 / Math.PI).toInt()

        } catch (e: Exception) {
        }
        return startAngle
    }

}
