/*
 * Draws a small preview of a puzzle layout: each Area from setAreaList is filled with a
 * placeholder colour and then with a center-cropped bitmap of its AlbumItem. A rounded yellow
 * frame is stroked around the whole view while it is selected. The two list setters replace their
 * contents and redraw, while setAspectRatio forces a new measure because onMeasure derives the
 * width from it.
 */
package com.lannovo.puzzle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.Area
import com.lannovo.puzzle.bean.info.album.AlbumItem
import com.lannovo.puzzle.manager.BitmapManager
import com.dalrivio.common.utils.CommonUtils

class PuzzleView : View {
    private val framePaint = Paint()
    private val paint = Paint()
    /**
     * Reused scratch rectangle: drawMedia and drawFrame each overwrite it before drawing with it,
     * so onDraw allocates nothing.
     */
    private val templateRectF = RectF()
    private val bitmapRectF = Rect()
    private var aspectRatio = 1f
    private val areaList = ArrayList<Area>()
    private val mediaList = ArrayList<AlbumItem>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        framePaint.color = Color.parseColor("#ffdc4d")
        framePaint.strokeWidth = 6f
        framePaint.style = Paint.Style.STROKE
        paint.color = ContextCompat.getColor(context, R.color.puzzle_item)
        paint.style = Paint.Style.FILL
    }

    /**
     * 宽高比
     */
    fun setAspectRatio(asp: Float) {
        this.aspectRatio = asp
        requestLayout()
    }

    fun setAreaList(list: List<Area>) {
        areaList.clear()
        areaList.addAll(list)
        invalidate()
    }

    fun setMediaList(list: List<AlbumItem>) {
        mediaList.clear()
        mediaList.addAll(list)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mediaList.isEmpty())
            return
        for (i in areaList.indices) {
            // With fewer media than areas, the extra areas repeat the last item; with 3 areas and
            // 2 items, area 2 shows item 1.
            var media = if (i >= mediaList.size) {
                mediaList[mediaList.size - 1]
            } else {
                mediaList[i]
            }
            // An item without media or without a dataPath leaves its area undrawn, not even the
            // placeholder.
            media.media?.let {
                it.dataPath?.let { path ->
                    drawMedia(canvas, areaList[i], path)
                }
            }
        }
        drawFrame(canvas)
    }

    private fun drawFrame(canvas: Canvas) {
        if (isSelected) {
            templateRectF.set(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(templateRectF, 2f, 2f, framePaint)
        }
    }

    private fun drawMedia(canvas: Canvas, area: Area, path: String) {
        area.global(templateRectF, width, height)
        // The placeholder is drawn first, so it stays visible when BitmapManager returns no
        // bitmap.
        canvas.drawRoundRect(templateRectF, 2f, 2f, paint)
        val bitmap = BitmapManager.getBitmap(context, path) ?: return
        val asp = templateRectF.width() / templateRectF.height()
        val bitmapAsp = bitmap.width / bitmap.height.toFloat()
        // Center-crop: picks a source rect with the destination's aspect ratio. For a 200x100
        // destination (asp 2) and a 400x400 bitmap, offset = (400 - 400/2)/2 = 100, giving source
        // (0,100,400,300).
        if (asp > bitmapAsp) {
            val offset = (bitmap.height - bitmap.width / asp) / 2
            bitmapRectF.set(0, offset.toInt(), bitmap.width, (bitmap.height - offset).toInt())
        } else {
            val offset = (bitmap.width - bitmap.height * asp) / 2
            bitmapRectF.set(offset.toInt(), 0, (bitmap.width - offset).toInt(), bitmap.height)
        }
        canvas.drawBitmap(bitmap, bitmapRectF, templateRectF, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are ignored: the height is always 120dp in pixels and the
        // width follows aspectRatio, so a ratio of 0.75 gives three quarters of that height.
        val height = CommonUtils.dip2px(120f)
        val width = (height * aspectRatio).toInt()
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
