package com.dalrivio.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** A hue strip (0..360 along the longer side); a touch reports the hue under it. */
class ColorPickerHuePanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnHueChangedListener {
        fun onHueChange(hue: Float)
    }

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mMarker = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.WHITE
    }
    private var mHue = 0f
    private var mListener: OnHueChangedListener? = null

    fun setListener(listener: OnHueChangedListener?) {
        mListener = listener
    }

    fun setColor(color: Int) {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        mHue = hsv[0]
        invalidate()
    }

    private fun horizontal() = width >= height

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val fraction = if (horizontal()) event.x / width.coerceAtLeast(1) else event.y / height.coerceAtLeast(1)
        mHue = (fraction.coerceIn(0f, 1f) * 360f).coerceAtMost(359.9f)
        invalidate()
        mListener?.onHueChange(mHue)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val colors = IntArray(7) { Color.HSVToColor(floatArrayOf(it * 60f % 360f, 1f, 1f)) }
        colors[6] = Color.RED
        val w = width.toFloat()
        val h = height.toFloat()
        mPaint.shader = if (horizontal()) LinearGradient(0f, 0f, w, 0f, colors, null, Shader.TileMode.CLAMP)
        else LinearGradient(0f, 0f, 0f, h, colors, null, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, w, h, mPaint)
        val pos = mHue / 360f
        if (horizontal()) canvas.drawRect(pos * w - 4, 0f, pos * w + 4, h, mMarker)
        else canvas.drawRect(0f, pos * h - 4, w, pos * h + 4, mMarker)
    }
}
