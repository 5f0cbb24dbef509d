/*
 * Base for drawn tracks, each of which gets a random id and must export itself and draw scaled to
 * a canvas.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas

import com.alvaza.models.VisualFilterConfig
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.bean.info.TrackInfo

abstract class DrawTrack {

    /**
     * Shared tolerance used by the subclasses as the minimum point spacing, the hit distance and
     * the size-change threshold.
     */
    val validRange = 0.01f

    var mId: String = CommonUtils.getRandomId()

    abstract fun getTrackInfo(): TrackInfo?

    abstract fun draw(canvas: Canvas, w: Float, h: Float, color: Int)

    open fun drawMask(canvas: Canvas, w: Float, h: Float) {

    }

    open fun startTrack(liquify: VisualFilterConfig.Liquify) {

    }
}
