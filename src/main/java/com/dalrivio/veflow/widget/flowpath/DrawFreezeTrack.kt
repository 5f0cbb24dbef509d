/*
 * Accumulates a freehand stroke of points stored relative to the view size and draws it as a
 * round-capped, round-joined polyline whose width scales with the larger view side. The pixel Path
 * is only a cache: adding a point resets it, and draw or drawMask rebuild it from the point list
 * when it is empty or the size has changed, then record the size. The paint uses DARKEN blending,
 * so where strokes overlap each channel keeps the darker of source and destination. getTrackInfo
 * always returns a value, copying the points, the id and the stroke width.
 */
package com.dalrivio.veflow.widget.flowpath

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.dalrivio.veflow.bean.info.TrackInfo
import com.dalrivio.veflow.widget.flowpath.FlowPathView.FlowMode
import kotlin.math.abs
import kotlin.math.max

class DrawFreezeTrack : DrawTrack() {
    private val mPath = Path()
    private val mPaint = Paint()
    /**
     * A factor of the view size, not pixels. With the default 0.3 and a larger side of 1280 px,
     * draw computes 0.3 * 1280 / 640 * 300 = 180 px.
     */
    var mStrokeWidth = 0.3f
    private val mPointFList: MutableList<PointF> = ArrayList()
    /**
     * The pixel size that the cached mPath was last built for; it stays at -1 until the first
     * draw.
     */
    private var mWidth = -1f
    private var mHeight = -1f

    init {
        mPaint.isAntiAlias = true
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DARKEN)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeJoin = Paint.Join.ROUND
    }

    fun startPoint(x: Float, y: Float) {
        mPointFList.add(PointF(x, y))
        // Emptying the cached path makes the next draw rebuild it, and the rebuilt path includes
        // the new point.
        mPath.reset()
    }

    fun trackToPoint(x: Float, y: Float) {
        mPointFList.add(PointF(x, y))
        mPath.reset()
    }

    override fun getTrackInfo(): TrackInfo? {
        val trackInfo = TrackInfo()
        trackInfo.type = FlowMode.FREEZE
        trackInfo.id = mId
        for (pointF in mPointFList) {
            trackInfo.pointFList.add(PointF(pointF.x, pointF.y))
        }
        trackInfo.strokeWidth = mStrokeWidth
        return trackInfo
    }

    override fun draw(
        canvas: Canvas,
        width: Float,
        height: Float,
        color: Int
    ) {
        val maxSize = max(width, height)
        val strokeWidth: Float = mStrokeWidth * maxSize / 640 * 300
        mPaint.strokeWidth = strokeWidth
        mPaint.color = color
        if (mPointFList.size > 0) {
            // The cached path is in pixels, so it is rebuilt when the width or height changes by
            // more than validRange.
            if (abs(width - mWidth) > validRange || abs(height - mHeight) > validRange) {
                mPath.reset()
            }
            if (mPath.isEmpty) {
                mPath.moveTo(
                    mPointFList[0].x * width,
                    mPointFList[0].y * height
                )
                for (i in 1 until mPointFList.size) {
                    mPath.lineTo(
                        mPointFList[i].x * width,
                        mPointFList[i].y * height
                    )
                }
            }
            mWidth = width
            mHeight = height
            canvas.drawPath(mPath, mPaint)
        }
    }

    /**
     * Uses the same geometry and cache as draw, but always paints in white, so the mask covers the
     * drawn stroke. Both methods share mPath, mWidth and mHeight, so either call may rebuild the
     * path for the other.
     */
    override fun drawMask(
        canvas: Canvas,
        width: Float,
        height: Float
    ) {
        val maxSize = max(width, height)
        val strokeWidth: Float = mStrokeWidth * maxSize / 640 * 300
        mPaint.strokeWidth = strokeWidth
        mPaint.color = Color.WHITE
        if (mPointFList.size > 0) {
            if (abs(width - mWidth) > validRange || abs(height - mHeight) > validRange) {
                mPath.reset()
            }
            if (mPath.isEmpty) {
                mPath.moveTo(
                    mPointFList[0].x * width,
                    mPointFList[0].y * height
                )
                for (i in 1 until mPointFList.size) {
                    mPath.lineTo(
                        mPointFList[i].x * width,
                        mPointFList[i].y * height
                    )
                }
            }
            mWidth = width
            mHeight = height
            canvas.drawPath(mPath, mPaint)
        }
    }
}
