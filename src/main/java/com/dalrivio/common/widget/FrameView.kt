package com.dalrivio.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** The border drawn around a selected list item (rounded by setMFrameRound). */
class FrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.parseColor("#FF6C54FF")
    }
    private val mRect = RectF()
    private var mFrameRound = 0f

    fun setMFrameRound(round: Int) {
        mFrameRound = round.toFloat()
        invalidate()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!isSelected) return
        val half = mPaint.strokeWidth / 2
        mRect.set(half, half, width - half, height - half)
        canvas.drawRoundRect(mRect, mFrameRound, mFrameRound, mPaint)
    }
}
