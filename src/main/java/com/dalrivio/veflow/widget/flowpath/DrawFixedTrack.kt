/*
 * Holds one marker point, stored relative to the view size, and draws it as a 10 px filled circle
 * in the given color, or in white for the mask. While an erase id or a move id is set, the point
 * is hidden: drawing, hit tests, setErase and getTrackInfo all return early. The recover and
 * cancel methods set or clear those ids only when the given id matches, so an erase or a move can
 * be undone and redone by id.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import com.dalrivio.veflow.bean.info.TrackInfo
import com.dalrivio.veflow.widget.flowpath.FlowPathView.FlowMode
import kotlin.math.abs

class DrawFixedTrack : DrawTrack() {
    private val mPaint = Paint()
    private var mEraseId: String? = null
    private var mMoveId: String? = null
    val mPoint = PointF()

    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
    }

    fun setErase(
        id: String?,
        x: Float,
        y: Float,
        obliged: Boolean = false
    ): Boolean {
        if (isNotInvalid()) {
            return false
        }
        // Only the first erase id is kept. An erase succeeds when obliged is true, or when (x, y)
        // lies within validRange of mPoint on both axes, which is a square test rather than a
        // circle.
        if (id != null && mEraseId == null) {
            if (obliged || abs(mPoint.x - x) < validRange && abs(
                    mPoint.y - y
                ) < validRange
            ) {
                mEraseId = id
                return true
            }
        }
        return false
    }

    fun recoverErase(id: String, eraseId: String) {
        if (mId == id) {
            mEraseId = eraseId
        }
    }

    fun cancelErase(id: String) {
        if (id == mEraseId) {
            mEraseId = null
        }
    }

    fun isInPoint(x: Float, y: Float): Boolean {
        if (isNotInvalid()) {
            return false
        }
        return abs(
            mPoint.x - x
        ) < validRange && abs(mPoint.y - y) < validRange
    }

    fun setMoveId(id: String?) {
        mMoveId = id
    }

    fun recoverMoveId(id: String, moveId: String): Boolean {
        if (mId == id) {
            mMoveId = moveId
            return true
        }
        return false
    }

    val moveId: String?
        get() = mMoveId

    /**
     * Returns mId when the move id matches, so the caller learns which track to show again; any
     * other id changes nothing and returns null.
     */
    fun cancelMove(id: String): String? {
        if (id == mMoveId) {
            mMoveId = null
            return mId
        }
        return null
    }

    /**
     * The copy takes over the point and the erase id only; its move id starts out null.
     */
    fun copy(): DrawFixedTrack {
        val track = DrawFixedTrack()
        track.mPoint.set(mPoint.x, mPoint.y)
        track.mEraseId = mEraseId
        return track
    }

    override fun getTrackInfo(): TrackInfo? {
        if (isNotInvalid()) {
            return null
        }
        val trackInfo = TrackInfo()
        trackInfo.type = FlowMode.FIXED
        trackInfo.pointFList.add(PointF(mPoint.x, mPoint.y))
        return trackInfo
    }

    override fun draw(
        canvas: Canvas,
        width: Float,
        height: Float,
        color: Int
    ) {
        if (isNotInvalid()) {
            return
        }
        mPaint.color = color
        canvas.drawCircle(
            mPoint.x * width,
            mPoint.y * height,
            10f, mPaint
        )
    }

    override fun drawMask(
        canvas: Canvas,
        width: Float,
        height: Float
    ) {
        if (isNotInvalid()) {
            return
        }
        mPaint.color = Color.WHITE
        canvas.drawCircle(
            mPoint.x * width,
            mPoint.y * height,
            10f, mPaint
        )
    }

    /**
     * True while an erase id or a move id is set; callers treat true as "hidden" and stop.
     */
    private fun isNotInvalid(): Boolean {
        if (mEraseId != null) {
            return true
        }
        return mMoveId != null
    }
}
