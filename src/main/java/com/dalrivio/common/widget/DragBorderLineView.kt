package com.dalrivio.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Shows the horizontal and/or vertical centre guide while an item is dragged onto the centre. */
class DragBorderLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.CYAN
        strokeWidth = 2f
    }
    private var mHor = false
    private var mVer = false

    fun drawHorLine(show: Boolean) {
        if (mHor != show) {
            mHor = show
            invalidate()
        }
    }

    fun drawVerLine(show: Boolean) {
        if (mVer != show) {
            mVer = show
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (mHor) canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, mPaint)
        if (mVer) canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), mPaint)
    }
}
