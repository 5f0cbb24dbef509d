/*
 * Lets the user edit a particle region in view-relative coordinates (0 to 1 on each axis), either
 * as a circle or as a set of painted points. Strokes made in ADD or DELETE mode are stored in
 * sourceList as ParticleSource entries (mode 0 adds, mode 1 erases), and calculateRegion replays
 * them in order to rebuild pointFList. revoke and undo move the last stroke between sourceList and
 * revokeList and replay again. In SIZE mode a one-finger drag moves centerPointF and a pinch
 * scales radius. Stroke commits, revoke, undo, mirroring and circle edits post an OperationMode to
 * dataLiveData and redraw.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.dalrivio.common.utils.ViewUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.ParticleSource
import kotlin.math.abs
import kotlin.properties.Delegates

class ParticleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val viewRectF = RectF()
    /**
     * Longer side in pixels of the fill bitmap made by getBitmap; the shorter side follows the
     * view's aspect ratio.
     */
    private val maxBitmapSize = 960F
    /**
     * Filled with areColor and created lazily by drawPointF, then kept for later frames.
     */
    private var bitmap: Bitmap? = null
    private val paint = Paint()
    private val clearXfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val areColor = Color.parseColor("#ccBF2543")
    /**
     * Read in drawSize as the stroke color of the circle.
     */
    private var themeColor: Int by Delegates.notNull()
    private val path = Path()
    private val bitmapCanvas: Canvas = Canvas()
    private val dstInXfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    /**
     * Observers are told which kind of edit just happened. The values are posted, so they arrive
     * asynchronously.
     */
    val dataLiveData = MutableLiveData<OperationMode>()

    /**
     * Internal radius as a fraction of the view's smaller side. limitCircle keeps it within 0.05
     * to 0.4, and getRadius maps that range to 0 to 1 for callers.
     */
    private var radius = 0.4f

    /**
     * 相对位置
     */
    val centerPointF = PointF(0.5f, 0.5f)

    /**
     * 相对位置列表
     */
    val pointFList = mutableListOf<PointF>()

    /**
     * 作为记录的目标点列表
     */
    val sourceList = mutableListOf<ParticleSource>()
    /**
     * Holds the strokes removed by revoke, newest last, so that undo can restore them. touchAdd
     * and touchDelete clear it when they commit a new stroke.
     */
    private val revokeList = arrayListOf<ParticleSource>()

    /**
     * The setter redraws because onDraw switches between the circle view and the stroke mask based
     * on this mode.
     */
    var operationMode = OperationMode.SIZE
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Written by convertPointF and reused for every move, so callers copy it into a new PointF
     * before storing it.
     */
    private val mTempPointF = PointF()
    private val mDownPointF = PointF()
    private val mMovePointF = PointF()
    private val mCenterPointF = PointF()
    /**
     * Set when a pointer lifts. A later pointer-down then re-bases the start values, and touchSize
     * uses the frozen mTempZoom until then.
     */
    private var mIsTouchUp = false
    private var mIsSingleFinger = true
    /**
     * Becomes true once a gesture qualifies as a drag. Until then, onTouchEvent passes no events
     * to the mode handlers.
     */
    private var mIsValidRange = false
    private var mMoveTrackId = 0
    private var mStartLen = 0.0
    /**
     * Pinch ratio captured when a pointer lifts, so that leftover move events do not keep scaling
     * the circle.
     */
    private var mTempZoom = 1F
    /**
     * mTempCenter and mTempRadius snapshot the circle at the start of a gesture. touchSize applies
     * drag offsets and zoom to these snapshots rather than to the live values.
     */
    private val mTempCenter = PointF()
    private var mTempRadius = 0.25f
    /**
     * Points of the stroke in progress, in relative coordinates. drawPointF paints them before the
     * stroke is committed to sourceList.
     */
    private val mTempPointFList = mutableListOf<PointF>()

    init {
        init(context)
    }

    private fun init(context: Context) {
        paint.apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DARKEN)
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = Color.parseColor("#BF2543")
        }
        themeColor = ContextCompat.getColor(context, R.color.flow_main)
    }

    /**
     * 操作模式
     */
    enum class OperationMode {
        /** 新增*/
        ADD,

        /** 删除*/
        DELETE,

        /**范围*/
        SIZE,

        /**镜像*/
        MIRROR
    }


    /**
     * 设置初始值
     */
    fun setInitValue(radius: Float, center: PointF, orderList: List<ParticleSource>) {
        // Maps an external radius of 0 to 1 onto 0.05 to 0.4. For example, 0.5 becomes 0.05 +
        // 0.175 = 0.225.
        this.radius = 0.05f + radius * 0.35f
        centerPointF.set(center)
        sourceList.clear()
        // Strokes are replayed into pointFList only when orderList has entries. The ParticleSource
        // objects are stored as given, not copied.
        if (orderList.isNotEmpty()) {
            sourceList.addAll(orderList)
            calculateRegion()
        }
    }

    /**
     * Inverse of the mapping in setInitValue. For example, (0.225 - 0.05) / 0.35 = 0.5.
     */
    fun getRadius(): Float {
        return (radius - 0.05f) / 0.35f
    }


    /**
     * 无操作列表时设置默认区域
     */
    fun defaultRegion(defaultList: List<PointF>): List<PointF> {
        // Seeding happens only when no strokes exist. Otherwise the existing strokes are just
        // replayed.
        if (sourceList.size <= 0) {
            if (defaultList.isNotEmpty()) {
                sourceList.add(ParticleSource(0, defaultList))
            } else {
                /// 默认值
                val list = arrayListOf<PointF>()
                // Builds a 21 by 21 grid, 441 points, spaced 0.01 apart from 0.10 to 0.30 on both
                // axes.
                for (x in 10..30) {
                    for (y in 10..30) {
                        list.add(PointF(x / 100F, y / 100F))
                    }
                }
                sourceList.add(ParticleSource(0, list))
            }
        }
        // Returns the live pointFList, which later edits keep changing.
        calculateRegion()
        return pointFList
    }

    /**
     * 撤销
     */
    fun revoke() {
        if (sourceList.size > 0) {
            // The removed stroke is pushed onto revokeList, and pointFList is rebuilt from the
            // remaining strokes.
            val removeRegion = sourceList.removeLast()
            revokeList.add(removeRegion)
            calculateRegion()
            dataLiveData.postValue(OperationMode.ADD)
            invalidate()
        }
    }

    /**
     * 恢复
     */
    fun undo() {
        if (revokeList.size > 0) {
            // Restores the most recently revoked stroke to the end of sourceList.
            val removeRegion = revokeList.removeLast()
            sourceList.add(removeRegion)
            calculateRegion()
            dataLiveData.postValue(OperationMode.DELETE)
            invalidate()
        }
    }

    /**
     * 可撤销
     */
    fun isRevoke(): Boolean = sourceList.size > 0 //如果sourceList的大小大于0，则返回true，否则返回false

    /**
     * 可恢复
     */
    fun isUndo(): Boolean = revokeList.size > 0


    /**
     * Posts ADD without recalculating anything, so observers re-read the current pointFList.
     */
    fun freshPointF() {
        dataLiveData.postValue(OperationMode.ADD)
    }

    /**
     * 水平镜像
     */
    fun mirrorHorizontal() {
        // Points are changed in place and the same PointF objects are put back. sourceList,
        // revokeList and pointFList are mirrored so a later calculateRegion, also after a region
        // is restored from revokeList, gives the same mirrored result.
        (sourceList + revokeList).forEach { region ->
            val list = region.list.map { point ->
                point.set(1 - point.x, point.y)
                point
            }
            (region.list as MutableList<PointF>).clear()
            (region.list as MutableList<PointF>).addAll(list)
        }
        val list = pointFList.map { point ->
            point.set(1 - point.x, point.y)
            point
        }
        pointFList.clear()
        pointFList.addAll(list)
        centerPointF.set(1 - centerPointF.x, centerPointF.y) //镜像中心点
        dataLiveData.postValue(OperationMode.MIRROR)
        invalidate()
    }


    /**
     * Returns true outside SIZE mode when more than one pointer is down. In that case onTouchEvent
     * edits no strokes, because touchAdd and touchDelete run only for single-finger gestures.
     */
    fun isIntercept(event: MotionEvent): Boolean {
        return (operationMode != OperationMode.SIZE && event.pointerCount > 1)
    }

    /**
     * 计算实际的过滤区域
     */
    private fun calculateRegion() {
        // Replaying in order means a delete stroke removes only points added before it, and a
        // later add stroke can fill the same area again.
        pointFList.clear()
        sourceList.forEach {
            if (it.mode == 0) {
                it.list.forEach { item ->
                    addPointF(item.x, item.y)
                }
            } else {
                it.list.forEach { item ->
                    deletePointF(item.x, item.y)
                }
            }
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        viewRectF.set(0F, 0F, width.toFloat(), height.toFloat())
        // All drawing goes into an offscreen layer, so the xfermodes used in drawPointF act only
        // on this view's own pixels.
        val saveLayer = canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), paint)
        if (operationMode == OperationMode.SIZE) {
            drawSize(canvas)
        } else {
            drawPointF(canvas)
        }
        canvas.restoreToCount(saveLayer)
    }

    private fun drawSize(canvas: Canvas) {
        paint.strokeWidth = 5F
        paint.color = themeColor
        //绘制中心
        val centerX = centerPointF.x * width
        val centerY = centerPointF.y * height
        // The radius is measured against the smaller side. For example, 0.4 on a 1080 by 1920 view
        // gives 432 px.
        canvas.drawCircle(centerX, centerY, radius * Math.min(height, width), paint)
        canvas.drawCircle(centerX, centerY, 10F, paint)
    }

    private fun drawPointF(canvas: Canvas) {
        // The fill bitmap is recreated only when it is missing or recycled. Its aspect therefore
        // follows the view size at the first non-SIZE draw.
        if (bitmap == null || bitmap?.isRecycled == true) {
            bitmap = getBitmap(width.toFloat() / height)
        }
        //创建前景图
        bitmap?.let { ringBitmap ->
            val bitmapWidth = ringBitmap.width
            val bitmapHeight = ringBitmap.height
            // Brush width is 5% of the bitmap's smaller side. For example, a 540 by 960 bitmap
            // gives 27 px.
            paint.strokeWidth = Math.min(bitmapWidth, bitmapHeight) * 0.05f
            // The per-frame alpha-only mask collects the strokes. It is recycled at the end of
            // this block.
            val imageBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ALPHA_8)
            bitmapCanvas.setBitmap(imageBitmap)
            paint.color = Color.parseColor("#BF2543")
            sourceList.forEach {
                if (it.mode == 1) {
                    // CLEAR erases mask pixels along a mode 1 stroke, cutting it out of the area
                    // painted by earlier strokes.
                    paint.xfermode = clearXfermode
                }
                path.reset()
                // The path starts at the first point and draws a line to every point, including
                // the first. A one-point stroke therefore still produces a path.
                if (it.list.size > 0) {
                    path.moveTo(it.list[0].x * bitmapWidth, it.list[0].y * bitmapHeight)
                }
                it.list.forEach { item ->
                    path.lineTo(item.x * bitmapWidth, item.y * bitmapHeight)
                }
                bitmapCanvas.drawPath(path, paint)
                // Resetting the xfermode after each stroke keeps a delete stroke's CLEAR from
                // carrying over into the next add stroke.
                paint.xfermode = null
            }
            // The stroke still being drawn is painted last, so it shows on top before it is
            // committed. In DELETE mode it erases instead.
            if (mTempPointFList.size > 0) {
                if (operationMode == OperationMode.DELETE) {
                    paint.xfermode = clearXfermode
                }
                path.reset()
                if (mTempPointFList.size > 0) {
                    path.moveTo(mTempPointFList[0].x * bitmapWidth, mTempPointFList[0].y * bitmapHeight)
                }
                mTempPointFList.forEach { item ->
                    path.lineTo(item.x * bitmapWidth, item.y * bitmapHeight)
                }
                bitmapCanvas.drawPath(path, paint)
                paint.xfermode = null
            }
            paint.color = areColor
            canvas.drawBitmap(ringBitmap, null, viewRectF, paint)
            // DST_IN keeps the already drawn fill only where the mask has alpha, so the area color
            // appears just along the painted strokes.
            paint.xfermode = dstInXfermode
            canvas.drawBitmap(imageBitmap, null, viewRectF, paint)
            paint.xfermode = null
            imageBitmap.recycle()
        }
    }

    /**
     * asp is width divided by height. For example, 2.0 gives 960 by 480 and 0.5625 gives 540 by
     * 960.
     */
    private fun getBitmap(asp: Float): Bitmap {
        val output = if (asp > 1) {
            Bitmap.createBitmap(maxBitmapSize.toInt(), (maxBitmapSize / asp).toInt(), Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap((asp * maxBitmapSize).toInt(), maxBitmapSize.toInt(), Bitmap.Config.ARGB_8888)
        }
        val tempCanvas = Canvas()
        tempCanvas.setBitmap(output)
        tempCanvas.drawColor(areColor)
        return output
    }

    /**
     * Down events record start values, and move events decide whether the gesture counts as a
     * drag. Once it does, each event goes to the handler for operationMode. Up and cancel are
     * handled last, so a handler sees ACTION_UP while mIsValidRange is still true and can commit
     * the stroke before the reset.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mMovePointF.set(event.x, event.y)
        val action = event.action and MotionEvent.ACTION_MASK
        // The tracked pointer id follows the pointer of the current action, except on pointer-up.
        // That lets the pointer-up branch tell whether the tracked pointer is the one lifting.
        if (action != MotionEvent.ACTION_POINTER_UP) {
            mMoveTrackId = event.getPointerId(event.actionIndex)
        }
        when (action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // A new gesture resets state. A second finger landing before the drag threshold
                // also lands here, which switches mIsSingleFinger to false.
                if (!mIsValidRange) {
                    mIsSingleFinger = event.pointerCount <= 1
                    mIsValidRange = false
                    mIsTouchUp = false
                    mTempPointFList.clear()

                    mDownPointF.set(event.x, event.y)
                    mCenterPointF.set(ViewUtils.getCenter(event, mDownPointF))
                    // If ViewUtils.getCenter returns a point with both coordinates below -1, the
                    // down point is used instead.
                    if (mCenterPointF.x < -1F && mCenterPointF.y < -1F) {
                        mCenterPointF.set(mDownPointF)
                    }

                    mStartLen = ViewUtils.getDistance(event)

                    mTempCenter.set(centerPointF)
                    mTempRadius = radius
                } else if (mIsTouchUp) {
                    mIsTouchUp = false
                    mDownPointF.set(event.x, event.y)
                    mCenterPointF.set(ViewUtils.getCenter(event, mDownPointF))
                    if (mCenterPointF.x < 0F || mCenterPointF.y < 0F) {
                        mCenterPointF.set(0.5F, 0.5F)
                    }
                    mStartLen = ViewUtils.getDistance(event)

                    mTempCenter.set(centerPointF)
                    mTempRadius = radius
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (!mIsValidRange) {
                    // A single finger must pass ViewUtils.isValidRange between the down point and
                    // the current point. With several fingers the gesture counts immediately.
                    mIsValidRange = if (mIsSingleFinger) {
                        ViewUtils.isValidRange(mDownPointF, mMovePointF)
                    } else {
                        true
                    }
                }
            }
        }
        if (mIsValidRange) {
            when (operationMode) {
                OperationMode.ADD -> {
                    if (mIsSingleFinger) {
                        touchAdd(event)
                    }
                }
                OperationMode.DELETE -> {
                    if (mIsSingleFinger) {
                        touchDelete(event)
                    }
                }
                OperationMode.SIZE -> {
                    touchSize(event)
                }
                OperationMode.MIRROR -> {

                }
            }
        }
        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mIsTouchUp = true
                mIsValidRange = false
                mTempPointFList.clear()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // If the chosen index does not exist, the exception is caught and only the offset
                // step is skipped.
                try {
                    // When the tracked pointer lifts, mDownPointF shifts by the offset to a
                    // remaining pointer so a drag continues without a jump. It is the pointer that
                    // event.x reads after the lift: index 1 if index 0 lifted, otherwise index 0.
                    if (event.getPointerId(event.actionIndex) == mMoveTrackId) {
                        val newIndex = if (event.actionIndex == 0) {
                            1
                        } else {
                            0
                        }
                        val endX = event.getX(newIndex)
                        val endY = event.getY(newIndex)
                        mDownPointF.x = mDownPointF.x + endX - mMovePointF.x
                        mDownPointF.y = mDownPointF.y + endY - mMovePointF.y
                    }
                } catch (e: Exception) {
                }
                // Freezes the pinch ratio at the moment a pointer lifts. touchSize applies it
                // while mIsTouchUp is still true.
                mTempZoom = (ViewUtils.getDistance(event, mStartLen) / mStartLen).toFloat()
                mIsTouchUp = true
            }
        }
        return true
    }

    /**
     * Uses the unmasked event.action, so pointer-down and pointer-up events fall into the else
     * branch and only redraw.
     */
    private fun touchAdd(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                convertPointF(mMovePointF)
                // A copy is stored because mTempPointF is overwritten on the next move.
                mTempPointFList.add(PointF(mTempPointF.x, mTempPointF.y))
                // Adds to pointFList immediately so observers and drawing reflect the stroke
                // before it is committed.
                addPointF(mTempPointF.x, mTempPointF.y)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val list = arrayListOf<PointF>()
                list.addAll(mTempPointFList)
                // The stroke is copied because onTouchEvent clears mTempPointFList right after
                // this handler returns.
                sourceList.add(ParticleSource(0, list))
                dataLiveData.postValue(OperationMode.ADD)
                // A new stroke discards the revoked strokes, so undo can no longer restore them.
                revokeList.clear()
                invalidate()
            }
            else -> {
                invalidate()
            }
        }
    }

    private fun touchDelete(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                convertPointF(mMovePointF)
                mTempPointFList.add(PointF(mTempPointF.x, mTempPointF.y))
                // Erases points live while the finger moves. The stroke is recorded with mode 1 on
                // release.
                deletePointF(mTempPointF.x, mTempPointF.y)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val list = arrayListOf<PointF>()
                list.addAll(mTempPointFList)
                sourceList.add(ParticleSource(1, list))
                dataLiveData.postValue(OperationMode.DELETE)
                revokeList.clear()
                invalidate()
            }
            else -> {
                invalidate()
            }
        }
    }

    /**
     * A single finger moves the center by the pixel offset divided by the view size. For example,
     * a 100 px drag on a 1000 px wide view adds 0.1 to x.
     */
    private fun touchSize(event: MotionEvent) {
        val action = event.action
        if (mIsSingleFinger) {
            if (action == MotionEvent.ACTION_MOVE) {
                val offsetX = (mMovePointF.x - mDownPointF.x) / width
                val offsetY = (mMovePointF.y - mDownPointF.y) / height
                centerPointF.set(mTempCenter.x + offsetX, mTempCenter.y + offsetY)
            }
        } else {
            // The mStartLen > 0 check keeps a zero starting distance from scaling the radius.
            if (action == MotionEvent.ACTION_MOVE && mIsValidRange && mStartLen > 0) {
                val zoom = if (mIsTouchUp) {
                    mTempZoom
                } else {
                    (ViewUtils.getDistance(event, mStartLen) / mStartLen).toFloat()
                }
                // For example, a start distance of 200 and a current one of 300 give zoom 1.5, so
                // a radius of 0.2 becomes 0.3.
                radius = mTempRadius * zoom
            }
        }
        // Runs on every event passed here, so even an unchanged circle is clamped and posted to
        // observers.
        limitCircle()
        dataLiveData.postValue(OperationMode.SIZE)
        invalidate()
    }

    private fun limitCircle() {
        // Keeps the radius inside 0.05 to 0.4, which maps to 0 to 1 through getRadius, and keeps
        // the center inside the view.
        radius = Math.max(0.05f, Math.min(0.4f, radius))
        centerPointF.x = Math.max(0f, Math.min(1f, centerPointF.x)) //限制x为0-1之间
        centerPointF.y = Math.max(0f, Math.min(1f, centerPointF.y)) //限制y为0-1之间
    }

    private fun addPointF(x: Float, y: Float) {
        // The return inside forEach leaves addPointF itself. A point within 0.005 of an existing
        // one on both axes is dropped: (0.203, 0.198) is skipped when (0.2, 0.2) exists.
        run breaking@{
            pointFList.forEach { point ->
                if (abs(point.x - x) < 0.005f && abs(point.y - y) < 0.005f) {
                    return
                }
            }
        }
        pointFList.add(PointF(x, y))
    }

    private fun deletePointF(x: Float, y: Float) {
        val newList = ArrayList<PointF>()
        // Removes every point inside a square of half-size 0.06 around the touch. For example,
        // touching (0.30, 0.20) removes (0.25, 0.25).
        pointFList.forEach { point ->
            if (!(abs(point.x - x) < 0.06f && abs(point.y - y) < 0.06f)) {
                newList.add(point)
            }
        }
        pointFList.clear()
        pointFList.addAll(newList)
    }

    /**
     * view 坐标系点 转化为数据坐标系中的  相对位置
     */
    private fun convertPointF(pointF: PointF) {
        // Converts pixels to fractions of the view size. For example, x = 540 on a 1080 px wide
        // view becomes 0.5.
        mTempPointF.set(pointF.x / width, pointF.y / height)
    }
}
