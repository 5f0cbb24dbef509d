package com.dalrivio.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A strip of AppConfig's colours (one cell each, sized by the view's height) to tap or drag
 * across; the listener gets the colour and whether the user picked it.
 */
class ColorDragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val mColors = AppConfig.colorInts()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mIndex = 0
    private var mListener: ((Int, Boolean) -> Unit)? = null

    /** The selected colour. */
    val color: Int get() = mColors[mIndex]

    fun setChangedListener(listener: (color: Int, fromUser: Boolean) -> Unit) {
        mListener = listener
    }

    /** Selects color (or the first cell) and returns the x of its cell, to scroll it into view. */
    fun setSelectColor(color: Int): Int {
        mIndex = mColors.indexOf(color).coerceAtLeast(0)
        invalidate()
        return (mIndex * cell()).toInt()
    }

    private fun cell(): Float = if (height > 0) height.toFloat() else 48 * resources.displayMetrics.density

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = MeasureSpec.getSize(heightMeasureSpec).takeIf { it > 0 } ?: (48 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(h * mColors.size, h)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val index = (event.x / cell()).toInt().coerceIn(0, mColors.size - 1)
        if (index != mIndex || event.action == MotionEvent.ACTION_DOWN) {
            mIndex = index
            invalidate()
            mListener?.invoke(color, true)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val cell = cell()
        mColors.forEachIndexed { i, c ->
            mPaint.style = Paint.Style.FILL
            mPaint.color = c
            canvas.drawRect(i * cell, 0f, (i + 1) * cell, height.toFloat(), mPaint)
        }
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = 4f
        mPaint.color = if (color == Color.WHITE) Color.BLACK else Color.WHITE
        canvas.drawRect(mIndex * cell + 2, 2f, (mIndex + 1) * cell - 2, height - 2f, mPaint)
    }
}
