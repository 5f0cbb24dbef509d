/*
 * Records a dashed track with an arrow tip as points stored relative to the view size, draws it
 * scaled to the current canvas, and replays it into a Liquify filter as one pencil stroke.
 * trackToPoint and movePoint change the points and clear the cached pixel path, which draw then
 * rebuilds. Setting an erase or move id parks the track, and drawing, hit tests, export and replay
 * do nothing until cancelErase or cancelMove clears it. The recover methods set those ids back
 * when the given id matches mId.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region

import com.alvaza.models.VisualFilterConfig
import com.dalrivio.veflow.bean.info.TrackInfo
import kotlin.math.abs
import kotlin.math.min

class DrawSportsTrack : DrawTrack() {
    private var mMoveId: String? = null
    private var mEraseId: String? = null
    private val mPaint: Paint = Paint()
    private val mPaintArrow: Paint = Paint()
    private val mPaintPoint: Paint = Paint()
    private val mMatrix: Matrix = Matrix()
    /**
     * Arrowhead heading in whole degrees, from the newest point back toward the one before it;
     * trackToPoint sets it and copy copies it.
     */
    private var mAngle = 0
    /**
     * Pencil radius for startTrack as a share of the shorter Liquify side; exported as
     * TrackInfo.radius.
     */
    var mRadiusScope = .32f

    private val radius = 5f

    init {
        mPaint.isAntiAlias = true
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.STROKE
        mPaint.pathEffect = DashPathEffect(floatArrayOf(15f, 10f), 0f)
        mPaint.strokeWidth = radius
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeJoin = Paint.Join.ROUND
        mPaint.setShadowLayer(3f, 0f, 0f, Color.WHITE)

        mPaintArrow.isAntiAlias = true
        mPaintArrow.color = Color.WHITE
        mPaintArrow.style = Paint.Style.STROKE
        mPaintArrow.strokeWidth = radius
        mPaintArrow.strokeCap = Paint.Cap.ROUND
        mPaintArrow.strokeJoin = Paint.Join.ROUND
        mPaintArrow.setShadowLayer(3f, 0f, 0f, Color.WHITE)

        mPaintPoint.isAntiAlias = true
        mPaintPoint.style = Paint.Style.FILL
    }

    private val mPath: Path = Path()
    private var mWidth = -1f
    private var mHeight = -1f
    /**
     * Points are in the same relative units as the x and y passed in; draw multiplies them by the
     * canvas width and height.
     */
    private val mPointFList = ArrayList<PointF>()
    /**
     * Appends a point only if it lies more than validRange from the last point in x or y, so moves
     * under 0.01 are dropped, but the first point is always kept. Each accepted point also updates
     * mAngle; for example, new (0.5, 0.5) after (0.4, 0.5) gives atan2(0, -0.1) = 180.
     */
    fun trackToPoint(x: Float, y: Float) {
        // Every call clears the cached pixel path, even when the point is dropped, so the next
        // draw rebuilds it.
        mPath.reset()
        if (mPointFList.size > 0) {
            val oldPoint = mPointFList[mPointFList.size - 1]
            if (abs(x - oldPoint.x) > validRange || abs(y - oldPoint.y) > validRange) {
                val oldPoint2 = mPointFList[mPointFList.size - 1]
                mPointFList.add(PointF(x, y))
                if (abs(x - oldPoint2.x) > validRange || abs(y - oldPoint2.y) > validRange) {
                    mAngle = getDeg(PointF(x, y), oldPoint2)
                }
            }
        } else {
            mPointFList.add(PointF(x, y))
        }
    }

    /**
     * Marks the track as being erased under id and returns true only then. It refuses while a move
     * or erase is pending, when id is null, or when the point misses the track, unless obliged is
     * set.
     */
    fun setErase(id: String?, x: Float, y: Float, obliged: Boolean = false): Boolean {
        if (isNotInvalid()) {
            return false
        }
        if (null != id && null == mEraseId && (obliged || pointIsInPath(x, y))) {
            mEraseId = id
            return true
        }
        return false
    }

    /**
     * Sets the erase id back only when id names this track.
     */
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

    fun isPointIsInPath(x: Float, y: Float): Boolean {
        if (isNotInvalid()) {
            return false
        }
        return pointIsInPath(x, y)
    }

    fun setMoveId(id: String?) {
        mMoveId = id
    }

    /**
     * Returns whether id matched this track and the move id was set back.
     */
    fun recoverMoveId(id: String, moveId: String): Boolean {
        if (mId == id) {
            mMoveId = moveId
            return true
        }
        return false
    }

    fun getMoveId(): String? {
        return mMoveId
    }

    /**
     * Clears the move state only for the id that set it, and returns this track's mId so the
     * caller knows which track is active again; any other id leaves the state as it is and returns
     * null.
     */
    fun cancelMove(id: String): String? {
        if (id == mMoveId) {
            mMoveId = null
            return mId
        }
        return null
    }

    /**
     * Shifts every point in place by the offset, in the same relative units as the points, and
     * drops the cached path.
     */
    fun movePoint(x: Float, y: Float) {
        mPath.reset()
        for (point in mPointFList) {
            point.set(point.x + x, point.y + y)
        }
    }

    /**
     * Replays the points through trackToPoint, so the copy filters them and works out an angle
     * again, then overwrites mAngle and the erase and move ids with this track's. The copy keeps
     * the random mId it was created with.
     */
    fun copy(): DrawSportsTrack {
        val drawSportsTrack = DrawSportsTrack()
        for (point in mPointFList) {
            drawSportsTrack.trackToPoint(point.x, point.y)
        }
        drawSportsTrack.mAngle = mAngle
        drawSportsTrack.mEraseId = mEraseId
        drawSportsTrack.mMoveId = mMoveId
        return drawSportsTrack
    }

    /**
     * Returns null while an erase or move is pending. The points are copied, so later moves don't
     * change the exported info.
     */
    override fun getTrackInfo(): TrackInfo? {
        if (isNotInvalid()) {
            return null
        }
        return TrackInfo().apply {
            type = FlowPathView.FlowMode.SPORTS
            id = mId
            for (point in mPointFList) {
                pointFList.add(PointF(point.x, point.y))
            }
            angle = mAngle
            radius = mRadiusScope
        }
    }

    override fun draw(canvas: Canvas, w: Float, h: Float, color: Int) {
        if (isNotInvalid() || mPointFList.isEmpty()) {
            return
        }
        mPaint.color = color
        mPaintPoint.color = color
        mPaintArrow.color = color
        if (mPointFList.size > 0) {
            // The cached path is in pixels, so it is rebuilt when the width or height changes or
            // the points change.
            if (abs(w - mWidth) > validRange || abs(h - mHeight) > validRange) {
                mPath.reset()
            }
            if (mPath.isEmpty) {
                mPath.moveTo(mPointFList[0].x * w, mPointFList[0].y * h)
                val size = mPointFList.size
                for (i in 1 until size) {
                    mPath.lineTo(mPointFList[i].x * w, mPointFList[i].y * h)
                }
            }
            // Storing the size after the rebuild lets the next call at the same size reuse mPath.
            mWidth = w
            mHeight = h
            canvas.drawPath(mPath, mPaint)
        }
        // Start marker: a filled dot with a 10 px radius at the first point.
        canvas.drawCircle(
            mPointFList[0].x * w,
            mPointFList[0].y * h,
            10f, mPaintPoint
        )
        // Arrowhead at the last point: a point 20 px to its right is rotated about it by mAngle
        // minus and plus 30 degrees, and a line runs from each result to the tip. With mAngle 180
        // the wings sit at 150 and 210 degrees, both pointing back along the last step.
        val thisPoint = mPointFList[mPointFList.size - 1]
        mMatrix.reset()
        mMatrix.postRotate(mAngle - 30f, thisPoint.x * w, thisPoint.y * h)
        val point1 = floatArrayOf(thisPoint.x * w + 20f, thisPoint.y * h)
        mMatrix.mapPoints(point1, point1)
        canvas.drawLine(point1[0], point1[1], thisPoint.x * w, thisPoint.y * h, mPaintArrow)
        mMatrix.reset()
        mMatrix.postRotate(mAngle + 30f, thisPoint.x * w, thisPoint.y * h)
        val point2 = floatArrayOf(thisPoint.x * w + 20f, thisPoint.y * h)
        mMatrix.mapPoints(point2, point2)
        canvas.drawLine(point2[0], point2[1], thisPoint.x * w, thisPoint.y * h, mPaintArrow)

    }

    /**
     * Feeds the track into liquify as one stroke. The pencil size is mRadiusScope times the
     * shorter side, for example 0.32 x 1080 = 345.6 for a 1080 x 1920 target, and each point is
     * scaled to that target. It needs at least one point, because the first point is read without
     * a check.
     */
    override fun startTrack(liquify: VisualFilterConfig.Liquify) {
        if (isNotInvalid()) {
            return
        }

        val mra = min(liquify.width, liquify.height)
        liquify.startTrack(
            VisualFilterConfig.Liquify.Pencil(
                (mra * mRadiusScope)
            ),
            mPointFList[0].x * liquify.width, mPointFList[0].y * liquify.height
        )
        for (i in 1 until mPointFList.size) {
            val position: PointF = mPointFList[i]
            liquify.trackTo(position.x * liquify.width, position.y * liquify.height)
        }
    }

    /**
     * True while an erase or move id is set; draw, hit tests, export and replay return early on
     * it.
     */
    private fun isNotInvalid(): Boolean {
        return mEraseId != null || mMoveId != null
    }

    /**
     * A hit is any stored point within validRange of (x, y) on both axes, so x and y must be in
     * the same relative units as the points.
     */
    private fun pointIsInPath(x: Float, y: Float): Boolean {
        if (mPointFList.size > 0) {
            for (pointF in mPointFList) {
                if (abs(pointF.x - x) < validRange && abs(pointF.y - y) < validRange) {
                    return true
                }
            }
            return false
        }
        val r = RectF()
        mPath.computeBounds(r, true)
        val region = Region()
        region.setPath(
            mPath,
            Region(Rect(r.left.toInt(), r.top.toInt(), r.right.toInt(), r.bottom.toInt()))
        )
        return region.contains(x.toInt(), y.toInt())
    }

    /**
     * Gives the angle in degrees of the vector from point1 to point2, truncated toward zero, with
     * y growing downward as on the canvas.
     */
    private fun getDeg(point1: PointF, point2: PointF): Int {
        val tx = point2.x - point1.x
        val ty = point2.y - point1.y
        return (Math.atan2(ty.toDouble(), tx.toDouble()) * 180 / Math.PI).toInt()
    }

}
