/*
 * Draws a rounded rectangle outline along the view edges, but only while the view is selected.
 * Width, corner radius and color are public fields read on each draw, starting at 6 pixels, 4dp
 * and the doodle_main color. Changing them does not redraw by itself.
 */
package com.lannovo.doodle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.lannovo.doodle.R
import com.dalrivio.common.utils.CommonUtils

class FrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    var mFrameWidth=0f
    var mFrameRound=0f
    var mFrameColor = Color.parseColor("#ffdc4d")
    private val mPaint=Paint()

    private val mRectF= RectF()

    init {
        mPaint.apply {
            isAntiAlias=true
            style= Paint.Style.STROKE
        }

        mFrameWidth = 6f

        mFrameRound = CommonUtils.dip2px(4f).toFloat()
        mFrameColor = ContextCompat.getColor(context,R.color.doodle_main)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint.color = mFrameColor
        mPaint.strokeWidth = mFrameWidth

        if (isSelected){
            // The rect is inset by half the stroke width so the stroke stays inside the view; a
            // width of 6 gives an inset of 3. It is rebuilt only when it is empty or its edges are
            // stale.
            if (mRectF.isEmpty || mRectF.left != mFrameWidth / 2 ||
                mRectF.right != width - mFrameWidth / 2 || mRectF.bottom != height - mFrameWidth / 2){
                val w = mFrameWidth / 2
                mRectF.set(w, w, width - w, height - w)
            }
            canvas.drawRoundRect(mRectF,mFrameRound,mFrameRound,mPaint)
        }

    }
}
