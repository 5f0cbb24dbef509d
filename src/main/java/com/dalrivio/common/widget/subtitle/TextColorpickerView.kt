package com.dalrivio.common.widget.subtitle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A dropper over the preview: drag it across the picture (the part rect of the bitmap, shown in
 * w x h and turned by rotate degrees about its centre) and each position reports the colour under
 * it; lifting the finger reports onUp.
 */
class TextColorpickerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface ColorListener {
        fun onUp()
        fun onColorSelected(color: Int)
    }

    private var mListener: ColorListener? = null
    private var mBitmap: Bitmap? = null
    private val mPart = RectF(0f, 0f, 1f, 1f)
    private var mShowWidth = 0
    private var mShowHeight = 0
    private var mRotate = 0f
    private var mX = -1f
    private var mY = -1f
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val mFill = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The colour under the dropper (the picture's centre before any touch). */
    var color: Int = Color.WHITE
        private set

    fun setListener(listener: ColorListener?) {
        mListener = listener
    }

    fun setOriginalDrawable(bitmap: Bitmap?, rotate: Float, part: RectF, w: Int, h: Int) {
        mBitmap = bitmap
        mPart.set(part)
        mShowWidth = w
        mShowHeight = h
        mRotate = rotate
        color = pick(0.5f, 0.5f)
    }

    private fun pick(fx: Float, fy: Float): Int {
        val bitmap = mBitmap ?: return color
        if (bitmap.isRecycled || bitmap.width == 0 || bitmap.height == 0) return color
        val x = ((mPart.left + (mPart.right - mPart.left) * fx) * bitmap.width).toInt().coerceIn(0, bitmap.width - 1)
        val y = ((mPart.top + (mPart.bottom - mPart.top) * fy) * bitmap.height).toInt().coerceIn(0, bitmap.height - 1)
        return bitmap.getPixel(x, y)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val w = if (mShowWidth > 0) mShowWidth else width
        val h = if (mShowHeight > 0) mShowHeight else height
        mX = event.x
        mY = event.y
        // The touch is turned back by the picture's rotation to find the point it covers.
        val point = floatArrayOf(mX, mY)
        Matrix().apply { setRotate(-mRotate, w / 2f, h / 2f) }.mapPoints(point)
        color = pick(point[0] / w.coerceAtLeast(1), point[1] / h.coerceAtLeast(1))
        mListener?.onColorSelected(color)
        invalidate()
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            mListener?.onUp()
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        if (mX < 0) return
        mFill.color = color
        canvas.drawCircle(mX, mY - 80f, 40f, mFill)
        mPaint.color = Color.WHITE
        canvas.drawCircle(mX, mY - 80f, 40f, mPaint)
    }
}
