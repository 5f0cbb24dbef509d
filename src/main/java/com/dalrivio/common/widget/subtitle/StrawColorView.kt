package com.dalrivio.common.widget.subtitle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The colour-dropper button, filled with the last colour picked from the picture; selected while it is the colour source. */
class StrawColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mColor = Color.TRANSPARENT

    fun setColor(color: Int) {
        mColor = color
        invalidate()
    }

    fun getColor(): Int = mColor

    /** Marks the dropper as the active colour source. */
    fun setShowSelect(show: Boolean) {
        isSelected = show
    }

    override fun onDraw(canvas: Canvas) {
        if (mColor != Color.TRANSPARENT) {
            mPaint.color = mColor
            canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, mPaint)
        }
        super.onDraw(canvas)
    }
}
