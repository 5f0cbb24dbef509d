package com.dalrivio.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled to progress (0..100). */
class RoundProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val mRect = RectF()

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val half = mPaint.strokeWidth / 2
        mRect.set(half, half, width - half, height - half)
        mPaint.color = Color.LTGRAY
        canvas.drawArc(mRect, 0f, 360f, false, mPaint)
        mPaint.color = Color.WHITE
        canvas.drawArc(mRect, -90f, 360f * progress / 100, false, mPaint)
    }
}
