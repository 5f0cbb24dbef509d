package com.dalrivio.common.bean

import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps a display rect (in preview units, the preview being 0..1 on both axes) zoomed no smaller
 * than the preview and no larger than maxZoom, and covering the whole preview.
 */
class LimitArea(private val maxZoom: Float = 10f) {

    private val mTarget = RectF()

    /** Scales rect by zoom around center (preview units), then moves it by moveX/moveY. */
    fun zoomArea(asp: Float, oldRectF: RectF, center: PointF, zoom: Float, moveX: Float, moveY: Float): RectF {
        val width = oldRectF.width()
        val height = oldRectF.height()
        val scale = when {
            width * zoom > maxZoom -> maxZoom / width
            asp > 0 && height * zoom > maxZoom -> maxZoom / height
            else -> zoom
        }
        val left = center.x - (center.x - oldRectF.left) * scale + moveX
        val top = center.y - (center.y - oldRectF.top) * scale + moveY
        return RectF(left, top, left + width * scale, top + height * scale)
    }

    /** Makes rect at least the preview's size and moves it to cover the preview. */
    fun limitRectF(rectF: RectF) {
        val scale = max(1f / max(rectF.width(), 0.0001f), 1f / max(rectF.height(), 0.0001f))
        if (scale > 1f) {
            val cx = rectF.centerX()
            val cy = rectF.centerY()
            val hw = rectF.width() * scale / 2
            val hh = rectF.height() * scale / 2
            rectF.set(cx - hw, cy - hh, cx + hw, cy + hh)
        }
        if (rectF.left > 0f) rectF.offset(-rectF.left, 0f)
        if (rectF.right < 1f) rectF.offset(1f - rectF.right, 0f)
        if (rectF.top > 0f) rectF.offset(0f, -rectF.top)
        if (rectF.bottom < 1f) rectF.offset(0f, 1f - rectF.bottom)
    }

    /** Keeps the centre of rect inside the preview. */
    fun restrictedArea(rectF: RectF) {
        val cx = min(max(rectF.centerX(), 0f), 1f)
        val cy = min(max(rectF.centerY(), 0f), 1f)
        rectF.offset(cx - rectF.centerX(), cy - rectF.centerY())
    }

    /** The rect between showRectF (fraction 0) and its limited rect (fraction 1). */
    fun limitAnim(showRectF: RectF, fraction: Float): RectF {
        mTarget.set(showRectF)
        limitRectF(mTarget)
        return RectF(
            showRectF.left + (mTarget.left - showRectF.left) * fraction,
            showRectF.top + (mTarget.top - showRectF.top) * fraction,
            showRectF.right + (mTarget.right - showRectF.right) * fraction,
            showRectF.bottom + (mTarget.bottom - showRectF.bottom) * fraction
        )
    }
}
