package com.lannovo.widget.loading

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * An item's downloading mark: a dimmed rounded rect (radius set by setRound) with a turning arc.
 */
open class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66000000 }
    private val mArcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val mRect = RectF()
    private val mArc = RectF()
    private var mRound = 0f
    private var mAngle = 0f

    fun setRound(round: Int) {
        mRound = round.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(mRect, mRound, mRound, mBgPaint)
        val size = minOf(width, height) / 4f
        mArc.set(width / 2f - size, height / 2f - size, width / 2f + size, height / 2f + size)
        canvas.drawArc(mArc, mAngle, 270f, false, mArcPaint)
        if (visibility == VISIBLE) {
            mAngle = (mAngle + 10f) % 360f
            postInvalidateDelayed(50)
        }
    }
}
