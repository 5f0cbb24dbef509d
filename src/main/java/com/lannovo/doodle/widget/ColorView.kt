/*
 * Draws a single color swatch, either a circle or a rounded square, inset by a fixed padding from
 * the view edges. Setting color or type redraws at once. onDraw rebuilds the shared showRectF on
 * every pass and then hands off to the shape method. When checked, that method layers a
 * contrasting ring and a smaller fill in the swatch color on top. A white swatch also gets a thin
 * gray outline.
 */
package com.lannovo.doodle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * 涂鸦颜色view
 */
internal class ColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    enum class ShowType {
        ROUND,
        SQUARE
    }

    private val padding = 10f
    /**
     * Corner radius in pixels for the square shape; the draw methods shadow this name with a
     * local, so they read it as this.radius.
     */
    private val radius = 10f
    private val showRectF = RectF()
    private val paint = Paint()
    private val paintStroke = Paint()

    var color = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Unlike color and type, changing this does not call invalidate, so the caller must trigger a
     * redraw.
     */
    var isChecked = false

    var type = ShowType.ROUND
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.apply {
            isAntiAlias = true
            strokeWidth = 3f
            style = Paint.Style.FILL_AND_STROKE
        }

        paintStroke.apply {
            isAntiAlias = true
            strokeWidth = 1f
            color = Color.GRAY
            style = Paint.Style.STROKE
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Reset on every frame because drawSquare shrinks this rect in place for the checked
        // rings.
        showRectF.set(padding, padding, width - padding, height - padding)
        when (type) {
            ShowType.ROUND -> drawRound(canvas)
            ShowType.SQUARE -> drawSquare(canvas)
        }
    }

    private fun drawRound(canvas: Canvas) {
        val radius = min(showRectF.width(), showRectF.height()) / 2
        // For a 100x100 view the rect is 80 wide, so radius is 40 and borderSize is min(10, 6) =
        // 6. The contrast disc then has radius 34 and the inner fill radius 28.
        val borderSize = min(padding, radius * 0.15f)
        paint.color = color
        canvas.drawCircle(showRectF.centerX(), showRectF.centerY(), radius, paint)

        if (color == Color.WHITE) {
            canvas.drawCircle(showRectF.centerX(), showRectF.centerY(), radius, paintStroke)
        }

        if (isChecked) {
            paint.color = if (color == Color.WHITE) Color.GRAY else Color.WHITE
            canvas.drawCircle(showRectF.centerX(), showRectF.centerY(), radius - borderSize, paint)
            paint.color = color
            canvas.drawCircle(
                showRectF.centerX(),
                showRectF.centerY(),
                radius - 2 * borderSize,
                paint
            )
        }
    }

    private fun drawSquare(canvas: Canvas) {
        val radius = min(showRectF.width(), showRectF.height()) / 2
        val borderSize = min(padding, radius * 0.2f)
        // Shrinks the inner corner radius along with the inset. With radius 40, borderSize is
        // min(10, 8) = 8 and cornerSize is 8 / 40 * 10 * 2 = 4, so the inner corners use 6.
        val cornerSize = borderSize / radius * this.radius * 2

        paint.color = color
        canvas.drawRoundRect(showRectF, this.radius, this.radius, paint)

        if (color == Color.WHITE) {
            canvas.drawRoundRect(showRectF, this.radius, this.radius, paintStroke)
        }

        if (isChecked) {
            paint.color = if (color == Color.WHITE) Color.GRAY else Color.WHITE
            showRectF.set(
                showRectF.left + borderSize,
                showRectF.top + borderSize,
                showRectF.right - borderSize,
                showRectF.bottom - borderSize
            )
            canvas.drawRoundRect(
                showRectF,
                this.radius - cornerSize,
                this.radius - cornerSize,
                paint
            )

            paint.color = color
            // Each set insets the already shrunk rect again, so this second shape ends up 2 *
            // borderSize inside the outer one.
            showRectF.set(
                showRectF.left + borderSize,
                showRectF.top + borderSize,
                showRectF.right - borderSize,
                showRectF.bottom - borderSize
            )
            canvas.drawRoundRect(
                showRectF,
                this.radius - cornerSize,
                this.radius - cornerSize,
                paint
            )
        }
    }
}
