/*
 * Draws a play or pause icon, chosen by playStatue, with a progress ring over it. The ring starts
 * at the top and sweeps clockwise by progress times 360 degrees. Setting either property redraws
 * the view.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dalrivio.veflow.R
import kotlin.math.max
import kotlin.math.min

/**
 * 描述：播放按钮
 *
 */
class PlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    var playStatue = false
        set(value) {
            field = value
            invalidate()
        }
    var progress = 0F
        set(value) {
            // Progress is clamped to 0 to 1. For example, 0.25 sweeps 90 degrees from twelve
            // o'clock to three o'clock.
            field = max(0f, min(value, 1f))
            invalidate()
        }

    private val mPaint = Paint()
    private val mRectF = RectF()

    private val mStartBimap = BitmapFactory.decodeResource(resources, R.drawable.flow_ic_play)
    private val mEndBimap = BitmapFactory.decodeResource(resources, R.drawable.flow_ic_pause)

    var frameWidth = 6f
    var frameColor: Int = 0

    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        frameColor = ContextCompat.getColor(context, R.color.flow_main)
        // The second assignment is the one that takes effect, so frameColor starts as
        // common_theme.
        frameColor = ContextCompat.getColor(context, com.lannovo.R.color.common_theme)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint.color = frameColor
        mPaint.strokeWidth = frameWidth
        // The icon is drawn at the play bitmap's own pixel size, whatever the view's measured
        // size. The ring shares the same rectangle.
        mRectF.set(0f, 0f, mStartBimap.width.toFloat(), mStartBimap.height.toFloat())
        /// 缩进 frameWidth，为了绘制圆环的时候，不会超出边界。
        mRectF.offset(frameWidth, frameWidth)
        canvas.drawBitmap(when (playStatue) {
            true -> mEndBimap
            else -> mStartBimap
        }, null, mRectF, null)
        /// 绘制外环
        canvas.drawArc(mRectF, -90f, progress * 360, false, mPaint)
    }
}
