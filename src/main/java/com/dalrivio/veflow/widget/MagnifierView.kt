/*
 * Draws a round lens that shows the area of mShowBitmap around the point set by setFactor at twice
 * its size, with a tint cut to the mask's shape laid over it. It draws only while mIsDraw is true
 * and a show bitmap is set. The lens is a 320-pixel square near the top-left, moved to the right
 * edge when the point lies under that corner. onDraw builds everything in an offscreen layer: the
 * zoomed crop, then the tint masked with DST_IN in a nested layer, then a disc drawn with DST_IN
 * that trims the layer to a circle, then the outline and the centre dot.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.alvaza.base.lib.utils.BitmapUtils

/**
 * 放大显示
 */
class MagnifierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * Half the side of the lens in view pixels. The lens is 2 * maxRadius = 320 px square, while
     * the source crop is maxRadius = 160 px, which gives the 2x zoom.
     */
    private val maxRadius = 160f
    private val padding = 10f

    /**
     * 是否开始绘制
     */
    var mIsDraw: Boolean = false

        set(value) {
            field = value
            // Redraws at once, so switching it shows or hides the lens straight away.
            invalidate()
        }

    /*
     * 反色图
     */
    private var mColorBitmap: Bitmap? = null

    /*
     * 圆形图
     */
    private var mCircleBitmap: Bitmap? = null

    /**
     * 定位点是否显示
     */
    var mIsPoint = true


    private val mFreezeColor = Color.parseColor("#ccBF2543")
    /**
     * DST_IN keeps what is already in the layer only where the source being drawn has alpha. It is
     * used for both the mask and the circular clip.
     */
    private val mDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    private val mBitmapPaint = Paint()
    private val mDstRectF = RectF()
    /**
     * A copy of the lens rect that onDraw shrinks where the source crop runs past the bitmap edge,
     * so the tint leaves that part of the lens uncovered.
     */
    private val mDstColorRectF = RectF()
    private val mBitmapShowRect = Rect()
    private val mBitmapCircleRect = Rect()

    private val mPaintPoint = Paint()
    private val mPaintCircle = Paint()
    private val mMatrix = Matrix()

    /**
     * The magnified point as fractions of the show bitmap's width and height, where 0.5 is its
     * centre.
     */
    private var mFactorX = 0.5f
    private var mFactorY = 0.5f

    init {
        mBitmapPaint.isAntiAlias = true
        mPaintCircle.color = Color.parseColor("#FD7D46")
        mPaintCircle.style = Paint.Style.STROKE
        mPaintCircle.strokeWidth = 4f
        mPaintCircle.isAntiAlias = true

        mPaintPoint.color = Color.parseColor("#FD7D46")
        mPaintPoint.style = Paint.Style.FILL
        mPaintPoint.isAntiAlias = true
    }


    /**
     * 设置展示图
     */
    var mShowBitmap: Bitmap? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 遮罩层的图层
     */
    var mMaskBitmap: Bitmap? = null
        set(value) {
            val old = field
            // The previous mask is recycled, so callers must not keep using it after replacing it.
            if (old != null && !old.isRecycled) {
                old.recycle()
            }
            var v = value
            // The mask is cropped with the same source rect as the show bitmap. It is therefore
            // replaced by the getZoomBitmap result for the show bitmap's size when that result is
            // non-null, so set mShowBitmap first. With no show bitmap, the mask is kept as given.
            mShowBitmap?.let {
                val z = BitmapUtils.getZoomBitmap(value, it.width, it.height)
                if (z != null) {
                    v = z
                }
            }
            // There is no invalidate here, so a new mask appears only on the next redraw.
            field = v
        }


    fun setFactor(x: Float, y: Float) {
        mFactorX = x
        mFactorY = y
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mIsDraw && mShowBitmap != null) {
            mDstRectF.set(padding, padding, padding + maxRadius * 2, padding + maxRadius * 2)
            mDstColorRectF.set(mDstRectF)
            val saveLayer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), mBitmapPaint)
            // If the point's fractions fall inside the lens corner (for example width 1080 and
            // mFactorX 0.2 < 330/1080), the canvas is shifted right by width - 320 so the lens
            // does not cover the point.
            if (mFactorX < mDstRectF.right / width && mFactorY < mDstRectF.bottom / height) {
                mMatrix.reset()
                mMatrix.postTranslate(width - mDstRectF.width(), 0f)
                canvas.matrix = mMatrix
            }
            mShowBitmap?.let {
                // The crop is a 160-pixel square centred on the point. A 1000x800 bitmap at 0.5,
                // 0.5 gives (420,320)-(580,480).
                mBitmapShowRect.set(
                    (it.width * mFactorX - maxRadius / 2).toInt(),
                    (it.height * mFactorY - maxRadius / 2).toInt(),
                    (it.width * mFactorX + maxRadius / 2).toInt(),
                    (it.height * mFactorY + maxRadius / 2).toInt()
                )

                // Each source pixel outside the bitmap spans two lens pixels. A crop left of -30
                // moves the tint's left edge 60 px right, and the other edges work the same way.
                if (mBitmapShowRect.left < 0) mDstColorRectF.left -= mBitmapShowRect.left * 2f else if (mBitmapShowRect.right > it.width) mDstColorRectF.right -= (mBitmapShowRect.right - it.width) * 2f
                if (mBitmapShowRect.top < 0) mDstColorRectF.top -= mBitmapShowRect.top * 2f else if (mBitmapShowRect.bottom > it.height) mDstColorRectF.bottom -= (mBitmapShowRect.bottom - it.height) * 2f
                //绘制 要显示的部分
                canvas.drawBitmap(it, mBitmapShowRect, mDstRectF, mPaintPoint)

            }

            val maskBitmap = mMaskBitmap
            if (maskBitmap != null) {
                val saveLayer2 = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), mBitmapPaint)
                // The tint bitmap is built once and reused until it is recycled.
                if (mColorBitmap == null || mColorBitmap?.isRecycled == true) {
                    mColorBitmap = bitmap //绘制反色背景
                }
                mColorBitmap?.let { canvas.drawBitmap(it, null, mDstColorRectF, mBitmapPaint) }
                //绘制遮罩层 前 部分
                mBitmapPaint.xfermode = mDuffXfermode
                // Keeps the tint only where the mask crop is opaque. It lines up with the zoomed
                // image because both use the same source and destination rects.
                canvas.drawBitmap(maskBitmap, mBitmapShowRect, mDstRectF, mBitmapPaint)
                // Cleared so later draws with this paint blend normally.
                mBitmapPaint.xfermode = null
                //合成图层
                canvas.restoreToCount(saveLayer2)
            }

            //绘制圆形边框
            drawCircleBitmap(canvas)

            if (mIsPoint) {
                //绘制定位点
                canvas.drawCircle(mDstRectF.centerX(), mDstRectF.centerY(), 10f, mPaintPoint)
            }
            // Composites the clipped lens layer onto the view.
            canvas.restoreToCount(saveLayer)
        }
    }

    private fun drawCircleBitmap(canvas: Canvas) {

        // The disc bitmap and its source rect are made only once. The filled circle is drawn while
        // mBitmapPaint has no xfermode.
        if (mCircleBitmap == null || mCircleBitmap?.isRecycled == true) {
            val size = (maxRadius * 2).toInt()
            mCircleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val c = Canvas()
            c.setBitmap(mCircleBitmap)
            c.drawCircle(maxRadius, maxRadius, maxRadius, mBitmapPaint)
            mBitmapCircleRect.set(0, 0, size, size)
        }
        //绘制圆形边界
        mBitmapPaint.xfermode = mDuffXfermode
        // Drawing the disc with DST_IN erases everything in the outer layer outside the circle.
        mCircleBitmap?.let { canvas.drawBitmap(it, mBitmapCircleRect, mDstRectF, mBitmapPaint) }
        mBitmapPaint.xfermode = null


        //绘制圆形描边
        canvas.drawCircle(mDstRectF.centerX(), mDstRectF.centerY(), maxRadius, mPaintCircle)
    }

    private val bitmap: Bitmap
        get() {
            // Allocates a new bitmap on every read, sized to the lens rect, so onDraw reads it
            // only when the cached tint is missing.
            val bitmap = Bitmap.createBitmap(mDstRectF.width().toInt(), mDstRectF.height().toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas()
            canvas.setBitmap(bitmap)
            //填充反色背景
            canvas.drawColor(mFreezeColor)
            return bitmap
        }


}
