package com.dalrivio.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** A row of labelled stops (e.g. 480p / 720p / 1080p); mIndex is the chosen stop. */
class ListBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var mData: List<String?> = emptyList()

    var mIndex: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    fun setData(data: List<String?>, index: Int) {
        mData = data
        mIndex = index
    }

    private fun cell() = if (mData.isEmpty()) width.toFloat() else width.toFloat() / mData.size

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mData.isNotEmpty() && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE)) {
            mIndex = (event.x / cell()).toInt().coerceIn(0, mData.size - 1)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        mPaint.textSize = 12 * resources.displayMetrics.scaledDensity
        val cell = cell()
        mData.forEachIndexed { i, text ->
            mPaint.color = if (i == mIndex) Color.parseColor("#FF6C54FF") else Color.GRAY
            canvas.drawText(text ?: "", cell * i + cell / 2, height / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint)
        }
    }
}
