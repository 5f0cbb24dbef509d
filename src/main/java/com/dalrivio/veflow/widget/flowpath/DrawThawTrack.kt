/*
 * Records a thaw stroke as relative points and draws it with the CLEAR transfer mode, so the
 * stroke wipes the pixels it covers instead of painting over them. Each added point clears the
 * cached pixel path, and draw or drawMask rebuild it from the points at the current size.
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
import kotlin.math.abs
import kotlin.math.max

class DrawThawTrack : DrawTrack() {
    private val mPaint: Paint = Paint()
    /**
     * Stroke width as a share of the longer canvas side; draw turns it into pixels, and it is
     * exported as TrackInfo.strokeWidth.
     */
    var mStrokeWidth = .3f

    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeJoin = Paint.Join.ROUND
    }

    private val mPath: Path = Path()
    private var mWidth = -1f
    private var mHeight = -1f
    private val mPointFList = ArrayList<PointF>()
    /**
     * Keeps every point with no spacing filter, unlike the sports track.
     */
    fun startPoint(x: Float, y: Float) {
        mPointFList.add(PointF(x, y))
        mPath.reset()
    }

    fun trackToPoint(x: Float, y: Float) {
        mPointFList.add(PointF(x, y))
        mPath.reset()
    }

    /**
     * Never returns null, unlike the sports track; the points are copied out.
     */
    override fun getTrackInfo(): TrackInfo {

        return TrackInfo().apply {
            type = FlowPathView.FlowMode.THAW
            id = mId
            for (point in mPointFList) {
                pointFList.add(PointF(point.x, point.y))
            }
            strokeWidth = mStrokeWidth
        }
    }

    override fun draw(canvas: Canvas, w: Float, h: Float, color: Int) {
        // The pixel width scales with the longer side, for example 0.3 x 1280 / 640 x 300 = 180
        // px. It is set on each call because w and h can change between calls.
        mPaint.strokeWidth = (mStrokeWidth * max(w, h) / 640 * 300)
        mPaint.color = color
        if (mPointFList.size > 0) {
            if (abs(w - mWidth) > validRange || abs(h - mHeight) > validRange) {
                mPath.reset()
            }
            mHeight = h
            if (mPath.isEmpty) {
                mPath.moveTo(mPointFList[0].x * w, mPointFList[0].y * h)
                val size = mPointFList.size
                for (i in 1 until size) {
                    val pointF = mPointFList[i]
                    mPath.lineTo(pointF.x * w, pointF.y * h)
                }
            }
            mWidth = w
            canvas.drawPath(mPath, mPaint)
        }
    }

    /**
     * Draws the same path in white, but mPaint keeps its CLEAR mode, so this stroke also clears
     * the pixels under it. draw and drawMask share mPath and its cached size.
     */
    override fun drawMask(canvas: Canvas, w: Float, h: Float) {
        mPaint.strokeWidth = (mStrokeWidth * max(w, h) / 640 * 300)
        mPaint.color = Color.WHITE
        if (mPointFList.size > 0) {
            if (abs(w - mWidth) > validRange || abs(h - mHeight) > validRange) {
                mPath.reset()
            }
            mHeight = h
            if (mPath.isEmpty) {
                mPath.moveTo(mPointFList[0].x * w, mPointFList[0].y * h)
                val size = mPointFList.size
                for (i in 1 until size) {
                    val pointF = mPointFList[i]
                    mPath.lineTo(pointF.x * w, pointF.y * h)
                }
            }
            mWidth = w
            canvas.drawPath(mPath, mPaint)
        }
    }

}
