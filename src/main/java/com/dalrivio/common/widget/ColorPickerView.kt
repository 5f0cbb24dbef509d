package com.dalrivio.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The saturation (x) / value (y) square of one hue. A touch reports the colour under it; the
 * release reports it with success = true.
 */
class ColorPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnColorChangedListener {
        fun onColorChange(color: Int, success: Boolean)
    }

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mMarker = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.WHITE
    }
    private val mHsv = floatArrayOf(0f, 1f, 1f)
    private var mListener: OnColorChangedListener? = null

    fun setListener(listener: OnColorChangedListener?) {
        mListener = listener
    }

    fun setHue(hue: Float) {
        mHsv[0] = hue
        invalidate()
    }

    fun setColor(color: Int) {
        Color.colorToHSV(color, mHsv)
        invalidate()
    }

    fun getColor(): Int = Color.HSVToColor(mHsv)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (width == 0 || height == 0) return true
        mHsv[1] = (event.x / width).coerceIn(0f, 1f)
        mHsv[2] = 1f - (event.y / height).coerceIn(0f, 1f)
        invalidate()
        mListener?.onColorChange(getColor(), event.action == MotionEvent.ACTION_UP)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val hueColor = Color.HSVToColor(floatArrayOf(mHsv[0], 1f, 1f))
        val sat = LinearGradient(0f, 0f, w, 0f, Color.WHITE, hueColor, Shader.TileMode.CLAMP)
        val value = LinearGradient(0f, 0f, 0f, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP)
        mPaint.shader = ComposeShader(value, sat, PorterDuff.Mode.MULTIPLY)
        canvas.drawRect(0f, 0f, w, h, mPaint)
        canvas.drawCircle(mHsv[1] * w, (1f - mHsv[2]) * h, 12f, mMarker)
    }
}
