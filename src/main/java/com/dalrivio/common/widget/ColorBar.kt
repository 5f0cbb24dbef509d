package com.dalrivio.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A row of swatches: "none" first, then AppConfig's colours. A tap reports onNone or onColor;
 * setColor selects the matching swatch (index -1 when the colour is not in the row).
 */
class ColorBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface Callback {
        fun onNone()
        fun onColor(color: Int)
    }

    private val mColors = AppConfig.colorInts()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mCallback: Callback? = null
    private var mIndex = -1

    fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    /** Selects color; Color.TRANSPARENT selects "none" (index 0 of the row is none). */
    fun setColor(color: Int) {
        mIndex = if (color == Color.TRANSPARENT) 0 else mColors.indexOf(color).let { if (it < 0) -1 else it + 1 }
        invalidate()
    }

    fun getIndex(): Int = mIndex

    private fun cellWidth() = width.toFloat() / (mColors.size + 1)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val index = (event.x / cellWidth()).toInt().coerceIn(0, mColors.size)
            mIndex = index
            invalidate()
            if (index == 0) mCallback?.onNone() else mCallback?.onColor(mColors[index - 1])
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val cell = cellWidth()
        val radius = minOf(cell, height.toFloat()) / 2 * 0.7f
        for (i in 0..mColors.size) {
            val cx = cell * i + cell / 2
            val cy = height / 2f
            mPaint.style = Paint.Style.FILL
            mPaint.color = if (i == 0) Color.LTGRAY else mColors[i - 1]
            canvas.drawCircle(cx, cy, radius, mPaint)
            if (i == 0) {
                mPaint.color = Color.RED
                mPaint.strokeWidth = 3f
                canvas.drawLine(cx - radius, cy + radius, cx + radius, cy - radius, mPaint)
            }
            if (i == mIndex) {
                mPaint.style = Paint.Style.STROKE
                mPaint.strokeWidth = 4f
                mPaint.color = Color.WHITE
                canvas.drawCircle(cx, cy, radius + 4f, mPaint)
            }
        }
    }
}
