package com.lannovo.puzzle.widget.mask

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import com.alvaza.models.MaskObject
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Draws the outline of a mask over the media and keeps its geometry in [keyframe]: center as 0..1
 * of the media, size as fractions of the media's width and height, angle in degrees.
 */
abstract class MaskRender(context: Context) {
    val keyframe = MaskObject.KeyFrame()

    /** The media's rect in container pixels. */
    protected val mediaRect = RectF()
    protected var mediaAngle = 0f
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * context.resources.displayMetrics.density
    }

    /**
     * @param mediaRect the media's show rect, 0..1 of the container
     * @param containerRect the container in pixels
     * @param angle the media's rotation in degrees
     */
    open fun init(mediaRect: RectF, containerRect: RectF, angle: Int) {
        this.mediaRect.set(
            containerRect.left + mediaRect.left * containerRect.width(),
            containerRect.top + mediaRect.top * containerRect.height(),
            containerRect.left + mediaRect.right * containerRect.width(),
            containerRect.top + mediaRect.bottom * containerRect.height()
        )
        mediaAngle = angle.toFloat()
    }

    /** The mask's centre in container pixels. */
    fun centerPx(): PointF {
        val c = keyframe.center
        return PointF(mediaRect.left + c.x * mediaRect.width(), mediaRect.top + c.y * mediaRect.height())
    }

    /** The mask's unrotated bounds in container pixels. */
    fun boundsPx(): RectF {
        val c = centerPx()
        val w = keyframe.size.width * mediaRect.width() / 2
        val h = keyframe.size.height * mediaRect.height() / 2
        return RectF(c.x - w, c.y - h, c.x + w, c.y + h)
    }

    /** Moves the centre by a pixel offset. */
    open fun move(dx: Float, dy: Float) {
        if (mediaRect.isEmpty) return
        val c = keyframe.center
        keyframe.setCenter(c.x + dx / mediaRect.width(), c.y + dy / mediaRect.height())
    }

    /** Scales the size by [scale]. */
    open fun scale(scale: Float) {
        val s = keyframe.size
        keyframe.setSize((s.width * scale).coerceIn(0.05f, 4f), (s.height * scale).coerceIn(0.05f, 4f))
    }

    fun draw(canvas: Canvas) {
        if (mediaRect.isEmpty) return
        val path = getPath(boundsPx()) ?: return
        val c = centerPx()
        canvas.save()
        canvas.rotate(keyframe.angle + mediaAngle, c.x, c.y)
        canvas.drawPath(path, paint)
        canvas.restore()
    }

    /** The outline in pixels for the unrotated [bounds]; null draws nothing. */
    protected abstract fun getPath(bounds: RectF): Path?
}

/** No mask: nothing is drawn. */
class NoneRender(context: Context) : MaskRender(context) {
    override fun getPath(bounds: RectF): Path? = null
}

/** A straight line through the centre: one side is kept. */
class LinearRender(context: Context) : MaskRender(context) {
    override fun getPath(bounds: RectF): Path = Path().apply {
        val len = mediaRect.width() + mediaRect.height()
        moveTo(bounds.centerX() - len, bounds.centerY())
        lineTo(bounds.centerX() + len, bounds.centerY())
    }
}

/** A band between two parallel lines. */
class MirrorRender(context: Context) : MaskRender(context) {
    override fun getPath(bounds: RectF): Path = Path().apply {
        val len = mediaRect.width() + mediaRect.height()
        moveTo(bounds.centerX() - len, bounds.top)
        lineTo(bounds.centerX() + len, bounds.top)
        moveTo(bounds.centerX() - len, bounds.bottom)
        lineTo(bounds.centerX() + len, bounds.bottom)
    }
}

/** A rectangle with the keyframe's corner radius (0..1 of the shorter side's half). */
class RectangleRender(context: Context) : MaskRender(context) {
    override fun getPath(bounds: RectF): Path = Path().apply {
        val r = keyframe.cornerRadius * min(bounds.width(), bounds.height()) / 2
        addRoundRect(bounds, r, r, Path.Direction.CW)
    }
}

/** An ellipse. */
class CircularRender(context: Context) : MaskRender(context) {
    override fun getPath(bounds: RectF): Path = Path().apply { addOval(bounds, Path.Direction.CW) }
}

/** A heart. */
class LoveRender(context: Context) : MaskRender(context) {
    override fun getPath(bounds: RectF): Path = Path().apply {
        val w = bounds.width()
        val h = bounds.height()
        moveTo(bounds.centerX(), bounds.top + h * 0.3f)
        cubicTo(bounds.left + w * 0.5f, bounds.top, bounds.left, bounds.top, bounds.left, bounds.top + h * 0.35f)
        cubicTo(bounds.left, bounds.top + h * 0.65f, bounds.centerX(), bounds.top + h * 0.8f, bounds.centerX(), bounds.bottom)
        cubicTo(bounds.centerX(), bounds.top + h * 0.8f, bounds.right, bounds.top + h * 0.65f, bounds.right, bounds.top + h * 0.35f)
        cubicTo(bounds.right, bounds.top, bounds.left + w * 0.5f, bounds.top, bounds.centerX(), bounds.top + h * 0.3f)
        close()
    }
}

/** A five-pointed star. */
class FiveStarRender(context: Context) : MaskRender(context) {
    override fun getPath(bounds: RectF): Path = Path().apply {
        val rx = bounds.width() / 2
        val ry = bounds.height() / 2
        for (i in 0 until 10) {
            val r = if (i % 2 == 0) 1f else 0.4f
            val a = Math.toRadians(-90.0 + i * 36.0)
            val x = bounds.centerX() + (rx * r * cos(a)).toFloat()
            val y = bounds.centerY() + (ry * r * sin(a)).toFloat()
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }
}

/** Four free corners (the keyframe's points, 0..1 of the bounds); a rectangle until set. */
class QuadrilateralRender(context: Context) : MaskRender(context) {
    override fun getPath(bounds: RectF): Path = Path().apply {
        val points = keyframe.pointFList
        val list = if (points.size >= 4) points else
            listOf(PointF(0f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0f, 1f))
        list.forEachIndexed { i, p ->
            val x = bounds.left + p.x * bounds.width()
            val y = bounds.top + p.y * bounds.height()
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }
}

/** A material's shape picture: its bounds are shown. */
class ShapeRender(context: Context) : MaskRender(context) {
    override fun getPath(bounds: RectF): Path = Path().apply { addRect(bounds, Path.Direction.CW) }
}
