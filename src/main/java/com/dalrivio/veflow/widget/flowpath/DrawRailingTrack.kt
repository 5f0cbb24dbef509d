/*
 * Builds a railing: a polyline of points stored relative to the view size. It is drawn as a
 * stroked path with a dot on every point but the last, plus an arrowhead at the last point
 * pointing along the final segment. trackToPoint, movePoint, revoke and undo edit the point list,
 * empty the cached pixel path and recompute mAngle from the last two points. revoke and undo move
 * points between mPointFList and mPointFUndoList, and adding or moving a point clears
 * mPointFUndoList. While an erase id or a move id is set, the track is hidden from drawing, hit
 * tests, getRailing and getTrackInfo.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import com.dalrivio.veflow.bean.info.TrackInfo
import com.dalrivio.veflow.widget.flowpath.FlowPathView.FlowMode
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

class DrawRailingTrack : DrawTrack() {
    private val mRadius = 5f
    /**
     * The direction in whole degrees that getDeg computes from the last two points; the arrowhead
     * and TrackInfo use it.
     */
    private var mAngle = 0

    private val mPaint = Paint()
    private val mPaintPoint = Paint()
    private val mPaintArrow = Paint()
    private val mPath = Path()
    private val mPointFList: MutableList<PointF> = ArrayList()
    /**
     * Holds the points removed by revoke, with the latest one at the end; undo takes them back in
     * reverse order.
     */
    private val mPointFUndoList: MutableList<PointF> = ArrayList()
    private var mWidth = -1f
    private var mHeight = -1f
    private var mEraseId: String? = null
    private var mMoveId: String? = null
    private val mMatrix = Matrix()

    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mRadius
        mPaintPoint.isAntiAlias = true
        mPaintPoint.style = Paint.Style.FILL
        mPaintArrow.isAntiAlias = true
        mPaintArrow.style = Paint.Style.STROKE
        mPaintArrow.strokeWidth = mRadius
        mPaintArrow.strokeCap = Paint.Cap.ROUND
        mPaintArrow.strokeJoin = Paint.Join.ROUND
        mPaintArrow.setShadowLayer(3f, 0f, 0f, Color.WHITE)
    }

    fun size(): Int {
        return mPointFList.size
    }

    fun trackToPoint(x: Float, y: Float) {
        mPath.reset()
        // A point within validRange of the last one on both axes is dropped. The path has already
        // been reset, so the next draw still rebuilds it.
        if (mPointFList.size > 0) {
            val pointF = mPointFList[mPointFList.size - 1]
            if (abs(x - pointF.x) < validRange && abs(y - pointF.y) < validRange) {
                return
            }
        }
        mPointFList.add(PointF(x, y))
        if (mPointFList.size > 1) {
            val point1 = mPointFList[mPointFList.size - 2]
            val point2 = mPointFList[mPointFList.size - 1]
            mAngle = getDeg(point1, point2)
        }
        // A new point starts a new history, so revoked points can no longer come back through
        // undo.
        mPointFUndoList.clear()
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
        if (id != null && mEraseId == null) {
            // An erase hits when obliged is true, or when pointIsInPath finds (x, y) near a point
            // or a segment. Only the first erase id is kept.
            if (obliged || pointIsInPath(x, y)) {
                mEraseId = id
                return true
            }
        }
        return false
    }

    /**
     * recoverErase reapplies an erase id only when mId matches, and cancelErase clears it only for
     * the same erase id.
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

    //路径是否被点击
    fun isPointIsInPath(x: Float, y: Float): Boolean {
        if (isNotInvalid()) {
            return false
        }
        return pointIsInPath(x, y)
    }

    //如果有点被点击(轨迹时没有)
    fun isInPoint(x: Float, y: Float): Int {
        if (isNotInvalid()) {
            return -1
        }
        // Returns the index of the first point within validRange of (x, y) on both axes, so when
        // points overlap the earlier one wins; returns -1 when no point matches.
        for ((i, pointF) in mPointFList.withIndex()) {
            if (abs(pointF.x - x) < validRange && abs(pointF.y - y) < validRange) {
                return i
            }
        }
        return -1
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

    fun getMoveId(): String? {
        return mMoveId
    }

    /**
     * Returns mId when the move id matches, so the caller knows which track reappears; otherwise
     * nothing changes and the result is null.
     */
    fun cancelMove(id: String): String? {
        if (id == mMoveId) {
            mMoveId = null
            return mId
        }
        return null
    }

    /**
     * 移动点
     *
     * @param x     相对坐标x 可为负数
     * @param y     相对坐标y 可为负数
     * @param index 索引 -1为所有点
     */
    fun movePoint(x: Float, y: Float, index: Int = -1) {
        mPath.reset()
        // When index is below 0, every point is shifted by (x, y); otherwise only the point at
        // index is set to (x, y), and an index past the end changes nothing. For example,
        // movePoint(0.1f, -0.05f) turns (0.2, 0.5) into (0.3, 0.45).
        for ((i, pointF) in mPointFList.withIndex()) {
            if (index < 0) {
                pointF.set(pointF.x + x, pointF.y + y)
            } else if (i == index) {
                pointF.set(x, y)
            }
        }
        if (mPointFList.size > 1) {
            val point1 = mPointFList[mPointFList.size - 2]
            val point2 = mPointFList[mPointFList.size - 1]
            mAngle = getDeg(point1, point2)
        }
        mPointFUndoList.clear()
    }

    /**
     * The points are replayed through trackToPoint, which drops near-duplicates and clears the
     * undo list. That is why the undo list is copied after the replay, with the angle and the ids
     * copied last.
     */
    fun copy(): DrawRailingTrack {
        val track = DrawRailingTrack()
        mPointFList.forEach {
            track.trackToPoint(it.x, it.y)
        }
        mPointFUndoList.forEach {
            track.mPointFUndoList.add(PointF(it.x, it.y))
        }
        track.mAngle = mAngle
        track.mEraseId = mEraseId
        track.mMoveId = mMoveId
        return track
    }

    /**
     * Moves the last point onto the undo list. With one point or none left, mAngle keeps its old
     * value; draw never uses it then, because it draws the arrow only for two or more points.
     */
    fun revoke() {
        if (mPointFList.size > 0) {
            mPath.reset()
            val pointF = mPointFList.removeLast()
            mPointFUndoList.add(pointF)
            if (mPointFList.size > 1) {
                val point1 = mPointFList[mPointFList.size - 2]
                val point2 = mPointFList[mPointFList.size - 1]
                mAngle = getDeg(point1, point2)
            }
        }
    }

    fun undo() {
        if (mPointFUndoList.size > 0) {
            mPath.reset()
            mPointFList.add(mPointFUndoList.removeLast())
            if (mPointFList.size > 1) {
                val point1 = mPointFList[mPointFList.size - 2]
                val point2 = mPointFList[mPointFList.size - 1]
                mAngle = getDeg(point1, point2)
            }
        }
    }

    fun isRevoke(): Boolean {
        return mPointFList.isNotEmpty()
    }

    fun isUndo(): Boolean {
        return mPointFUndoList.isNotEmpty()
    }

    /**
     * Returns new pixel-space copies scaled by width and height, so callers can change them
     * without touching the track; returns null while the track is hidden.
     */
    fun getRailing(width: Float, height: Float): List<PointF>? {
        if (isNotInvalid()) {
            return null
        }
        val pointFList: MutableList<PointF> = ArrayList()
        for (pointF in mPointFList) {
            pointFList.add(
                PointF(
                    pointF.x * width,
                    pointF.y * height
                )
            )
        }
        return pointFList
    }

    override fun getTrackInfo(): TrackInfo? {
        if (isNotInvalid()) {
            return null
        }
        val trackInfo = TrackInfo()
        trackInfo.type = FlowMode.RAILING
        trackInfo.id = mId
        trackInfo.angle = mAngle
        for (pointF in mPointFList) {
            trackInfo.pointFList.add(PointF(pointF.x, pointF.y))
        }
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
        mPaintPoint.color = color
        mPaintArrow.color = color
        if (mPointFList.size > 0) {
            // The cached path is in pixels, so it is rebuilt when the width or height changes by
            // more than validRange.
            if (abs(width - mWidth) > validRange || abs(height - mHeight) > validRange) {
                mPath.reset()
            }
            if (mPath.isEmpty) {
                for ((index, pointF) in mPointFList.withIndex()) {
                    if (index == 0) {
                        mPath.moveTo(pointF.x * width, pointF.y * height)
                    } else {
                        mPath.lineTo(pointF.x * width, pointF.y * height)
                    }
                }
            }
            mWidth = width
            mHeight = height
            canvas.drawPath(mPath, mPaint)
            // Every point except the last gets a dot. The last point gets the arrow instead, or a
            // dot of its own when it is the only point.
            for (i in 0 until mPointFList.size - 1) {
                canvas.drawCircle(
                    mPointFList[i].x * width,
                    mPointFList[i].y * height,
                    10f, mPaintPoint
                )
            }
            if (mPointFList.size > 1) { //绘制箭头
                val pointF = mPointFList[mPointFList.size - 1]
                mMatrix.reset()
                // Each arrow arm starts from a point 20 px to the right of the last point, rotated
                // around it by mAngle minus or plus 30 degrees. For example, going from (0.2, 0.5)
                // to (0.6, 0.5), getDeg gives 180, so the arms point left from the end, one 30
                // degrees below the line and one 30 degrees above it.
                mMatrix.postRotate(mAngle - 30f, pointF.x * width, pointF.y * height)
                val arrow = floatArrayOf(pointF.x * width + 20f, pointF.y * height)
                mMatrix.mapPoints(arrow, arrow)
                canvas.drawLine(
                    arrow[0], arrow[1],
                    pointF.x * width, pointF.y * height, mPaintArrow
                )
                mMatrix.reset()
                mMatrix.postRotate(mAngle + 30f, pointF.x * width, pointF.y * height)
                val arrow1 = floatArrayOf(pointF.x * width + 20f, pointF.y * height)
                mMatrix.mapPoints(arrow1, arrow1)
                canvas.drawLine(
                    arrow1[0], arrow1[1],
                    pointF.x * width, pointF.y * height, mPaintArrow
                )
            } else {
                canvas.drawCircle(
                    mPointFList[0].x * width,
                    mPointFList[0].y * height,
                    10f, mPaintPoint
                )
            }
        }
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

    /**
     * Tests the points first, then each segment between neighbouring points with inLine. (x, y)
     * must be in the same relative units as the stored points.
     */
    private fun pointIsInPath(x: Float, y: Float): Boolean {
        if (mPointFList.size > 0) {
            for (pointF in mPointFList) {
                if (abs(pointF.x - x) < validRange
                    && abs(pointF.y - y) < validRange
                ) {
                    return true
                }
            }
            for (i in 0 until mPointFList.size - 1) {
                if (inLine(mPointFList[i], mPointFList[i + 1], x, y)) {
                    return true
                }
            }
            return false
        }
        val rectF = RectF()
        mPath.computeBounds(rectF, true)
        val region = Region()
        region.setPath(
            mPath,
            Region(
                Rect(
                    rectF.left.toInt(),
                    rectF.top.toInt(),
                    rectF.right.toInt(),
                    rectF.bottom.toInt()
                )
            )
        )
        return region.contains(
            x.toInt(),
            y.toInt()
        )
    }

    /**
     * (x, y) must lie inside the bounding box of a and c, edges included. A vertical segment then
     * needs x within validRange of a.x. Any other segment accepts the point when the slope from
     * (x, y) to either end differs from the segment's slope by less than 0.5. For example, with
     * a=(0,0), c=(1,1) and (0.5, 0.52): kac=1 and kcb=0.48/0.5=0.96, so the difference is 0.04 and
     * the point hits.
     */
    private fun inLine(a: PointF, c: PointF, x: Float, y: Float): Boolean {
        return if (x < min(a.x, c.x)
            || x > max(a.x, c.x)
            || y < min(a.y, c.y)
            || y > max(a.y, c.y)
        ) {
            //第一步：判断点是否在A，C坐标范围内,不在直接返回false,在则继续计算
            false
        } else { //第二步：判断A、C两端点横坐标是否相同
            if (a.x == c.x) { //垂直线
                if (abs(x - a.x) < validRange) { //点击位置判定（x方向）
                    val min = min(a.y, c.y)
                    y <= max(
                        a.y,
                        c.y
                    ) && min <= y //线判定（y方向）
                } else {
                    false
                }
            } else { //第三步：若A,B,C三点共线的话，那么AC,AB,BC以任意两个点的组合的斜率都应该是相同（若三点不公线则不成立）
                val kac = (c.y - a.y) / (c.x - a.x) //AC之间形成直线的斜率
                val kcb = (c.y - y) / (c.x - x) //BC之间形成的直线的斜率
                val kab = (a.y - y) / (a.x - x) //AB之间形成的直线的斜率
                abs(kac - kcb) < 0.5f || abs(
                    kac - kab
                ) < 0.5f//由于点击位置允许误差所以用小于要
            }
        }
    }

    /**
     * 计算两点连线的角度
     *
     * @param point1 起始点
     * @param point2 终点
     * @return 角度
     */
    private fun getDeg(
        point1: PointF,
        point2: PointF
    ): Int {
        // Takes atan2 of the vector from point2 back to point1, giving degrees in (-180, 180],
        // which toInt truncates toward zero. For example, (0.2, 0.5) to (0.6, 0.5) gives atan2(0,
        // -0.4) = 180.
        val x = point1.x - point2.x
        val y = point1.y - point2.y
        val angle = atan2(y.toDouble(), x.toDouble()) * 180 / PI
        return angle.toInt()
    }
}
