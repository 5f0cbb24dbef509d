/*
 * Draws a color swatch as a circle or a rounded square inside a 10-pixel inset, with a larger
 * highlight shape behind it when checked. Setting color or type invalidates the view so onDraw
 * repaints. onDraw sizes showRectF from the current width and height, then hands off to the shape
 * routine, which reuses and rewrites that rectangle. A thin gray outline is added when the swatch
 * color equals background or is 0 (fully transparent), so such swatches stay visible.
 */
package com.lannovo.puzzle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class ColorView : View {

    private var isChecked = false  //是否被选中
    private val padding = 10.0f
    /**
     * Corner radius for the rounded square; drawRound uses its own local radius instead.
     */
    private val radius = 10.0f
    private val showRectF: RectF = RectF()

    //画笔和描边画笔
    private val paint = Paint()
    private val paintStroke = Paint()
    /**
     * Only compared with the swatch color to decide whether the gray outline is drawn; it is never
     * painted itself.
     */
    var background = Color.WHITE

    //显示的颜色
    private var _color = Color.WHITE
    var color: Int
        get() = _color
        set(value) {
            _color = value
            invalidate()
        }

    private var _type: ShowType = ShowType.ROUND

    var type: ShowType
        get() = _type
        set(value) {
            _type = value
            invalidate()
        }

    enum class ShowType { ROUND, SQUARE }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        //防锯齿
        paint.isAntiAlias = true
        paint.strokeWidth = 3f
        paint.style = Paint.Style.FILL_AND_STROKE
        paintStroke.isAntiAlias = true
        paintStroke.strokeWidth = 1f
        paintStroke.color = Color.GRAY
        paintStroke.style = Paint.Style.STROKE
    }

    fun isChecked() = isChecked

    fun setChecked(checked: Boolean) {
        isChecked = checked
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //图形要显示的区域
        showRectF[padding, padding, (width - padding)] = (height - padding)
        when (_type) {
            ShowType.ROUND -> drawRound(canvas)
            ShowType.SQUARE -> drawSquare(canvas)
            else -> {
            }
        }
    }

    //画圆
    private fun drawRound(canvas: Canvas) {
        // Radius is half the shorter side of the inset area, and the highlight extends it by at
        // most 90% of padding; a 100x100 view gives radius 40 and extra min(10, 6) * 0.9 = 5.4.
        val radius = min(showRectF.width(), showRectF.height()) / 2
        val dradius = min(padding, radius * 0.15f) * 0.9f
        if (isChecked) {
            // Highlight is gray behind a white swatch and white otherwise, so it contrasts with
            // the swatch drawn over it.
            paint.color = if (_color == Color.WHITE) Color.GRAY else Color.WHITE
            //在中点绘制圆
            canvas.drawCircle(showRectF.centerX(), showRectF.centerY(), radius + dradius, paint)
        }
        showRectF.set(padding, padding, width - padding, height - padding)
        paint.color = _color
        canvas.drawCircle(showRectF.centerX(), showRectF.centerY(), radius, paint)
        if (_color == background || _color == 0) {
            canvas.drawCircle(showRectF.centerX(), showRectF.centerY(), radius, paintStroke)
        }
    }

    //画方框
    private fun drawSquare(canvas: Canvas) {
        val radius = min(showRectF.width(), showRectF.height()) / 2
        // Each side grows by at most 90% of padding, so the highlight stays inside the view; a
        // 100x100 view gives min(10, 8) * 0.9 = 7.2.
        val dpadding = min(padding, radius * 0.2f) * 0.9f
        if (isChecked) {
            paint.color = if (_color == Color.WHITE) Color.GRAY else Color.WHITE
            showRectF.set(
                showRectF.left - dpadding,
                showRectF.top - dpadding,
                showRectF.right + dpadding,
                showRectF.bottom + dpadding
            )
            //矩形框的弧度
            canvas.drawRoundRect(showRectF, this.radius, this.radius, paint)
        }
        paint.color = _color
        // Restores the inset rectangle after the highlight enlarged it, so the swatch itself is
        // drawn at normal size.
        showRectF[padding, padding, (width - padding)] = height - padding
        canvas.drawRoundRect(showRectF, this.radius, this.radius, paint)
        if (_color == background || _color == 0) {
            canvas.drawRoundRect(showRectF, this.radius, this.radius, paintStroke)
        }
    }
}
