package com.dalrivio.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A picture that draws a border when checked; setBackground(color) tints the checked border. */
class ExtRoundRectSimpleDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.WHITE
    }

    var isChecked: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    fun setBackground(color: Int) {
        mPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isChecked) {
            val half = mPaint.strokeWidth / 2
            canvas.drawRect(half, half, width - half, height - half, mPaint)
        }
    }
}
