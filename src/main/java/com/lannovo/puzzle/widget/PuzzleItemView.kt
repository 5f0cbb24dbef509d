/*
 * Draws a selection frame over one collage cell and turns touches on it into crop edits and cell
 * actions, which it reports through OnDragListener. init loads the cell's frame, angle and crop
 * from a CollageMaterial. After that, one finger dragged past a threshold pans the crop window and
 * two fingers pinch-scale it. A finger held for over 500 ms without passing the threshold becomes
 * a long press, which shows a thumbnail under the finger and reports the release point for
 * swapping cells; a plain tap reports whether it landed inside the frame. Each edit starts from a
 * snapshot taken in startGesture, passes through correctClip and goes to onChange, and every
 * release ends with onTouchUp.
 */
package com.lannovo.puzzle.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt

import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.utils.PuzzleUtils
import com.dalrivio.common.utils.ViewUtils

class PuzzleItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(
    context, attrs, defStyle
) {

    private var collageMaterial: CollageMaterial? = null
    /**
     * Loaded the first time a long press is drawn and kept until init is called again.
     */
    private var thumbnailBitmap: Bitmap? = null //长按状态下显示的位图
    private val tempRectF = RectF()
    private val mMatrix = Matrix()
    private val mPaint = Paint()

    //裁剪的框和角度
    private val showRectF = RectF()
    /**
     * showRectF holds the frame as fractions of this view's width and height; showAngle is its
     * rotation in degrees, which is applied negated around the frame's centre.
     */
    private var showAngle = 0
    /**
     * Crop window as fractions of the media's width and height, which correctClip keeps between 0
     * and 1.
     */
    private val clipRectF = RectF()


    //边框颜色和宽度
    @ColorInt
    var frameColor: Int = Color.WHITE //选中颜色
    var frameWidth: Float = 4f
    var enabledFrame = true //是否显示边框

    //手势坐标点
    private val downPoint = PointF()
    private val movePoint = PointF()

    //触摸模式
    private var isLongTouch = false
    /**
     * Set once a drag or pinch has begun editing the crop; every path that sets it or isLongTouch
     * clears the other, so the two are never both true.
     */
    private var isValidRange = false
    /**
     * Pointer distance at the start of the gesture, used as the reference for pinch scaling.
     */
    private var startLen = 0.0

    //滑动拉取的逻辑
    private var isReverse = false
    private val oldClipRectF = RectF()
    /**
     * Zero blocks a long press from starting; only a single-finger down sets it, and resetData
     * clears it.
     */
    private var startDownTime: Long = 0
    fun setListener(value: OnDragListener?) { listener = value }
    @set:JvmName("listener") var listener: OnDragListener? = null


    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        mPaint.setShadowLayer(3f, 2f, 2f, Color.parseColor("#88000000"))
    }

    /**
     * Converts the media's pixel clip into fractions; for example, a clip from 200 to 800 across
     * 1000 px wide media becomes 0.2 to 0.8, and an empty clip means the whole media.
     */
    fun init(info: CollageMaterial?) {
        collageMaterial = info
        thumbnailBitmap = null
        if (info != null) {
            val width = info.mediaObject.width
            val height = info.mediaObject.height

            showRectF.set(info.mediaObject.showRectF)
            showAngle = info.mediaObject.showAngle

            val rectF = info.mediaObject.clipRectF
            if (rectF.isEmpty) clipRectF.set(
                0f, 0f, 1f, 1f
            ) else clipRectF.set(
                rectF.left / width,
                rectF.top / height,
                rectF.right / width,
                rectF.bottom / height
            )
        }
        invalidate()
    }

    fun isNotWorking(): Boolean {
        return collageMaterial == null
    }

    /**
     * Scales uniformly around the centre, so the aspect ratio holds: a width of 1.25 gives scale
     * 0.8, leaving width 1 and the height also multiplied by 0.8, while a side under 0.1 is grown
     * to 0.1. Afterwards, each edge that sticks out is shifted back inside 0 to 1.
     */
    private fun correctClip() {
        if (clipRectF.width() > 1f) {
            val scarl = 1 / clipRectF.width()
            mMatrix.reset()
            mMatrix.postScale(
                scarl,
                scarl, clipRectF.centerX(), clipRectF.centerY()
            )
            mMatrix.mapRect(clipRectF)
        }
        if (clipRectF.height() > 1f) {
            val scarl = 1 / clipRectF.height()
            mMatrix.reset()
            mMatrix.postScale(
                scarl,
                scarl, clipRectF.centerX(), clipRectF.centerY()
            )
            mMatrix.mapRect(clipRectF)
        }

        if (clipRectF.width() < 0.1) {
            val scarl = 0.1f / clipRectF.width()
            mMatrix.reset()
            mMatrix.postScale(
                scarl,
                scarl, clipRectF.centerX(), clipRectF.centerY()
            )
            mMatrix.mapRect(clipRectF)
        }
        if (clipRectF.height() < 0.1) {
            val scarl = 0.1f / clipRectF.height()
            mMatrix.reset()
            mMatrix.postScale(
                scarl,
                scarl, clipRectF.centerX(), clipRectF.centerY()
            )
            mMatrix.mapRect(clipRectF)
        }

        //位置校正
        if (clipRectF.left < 0) {
            clipRectF.offset(-clipRectF.left, 0f)
        }
        if (clipRectF.right > 1) {
            clipRectF.offset(1 - clipRectF.right, 0f)
        }
        if (clipRectF.top < 0) {
            clipRectF.offset(0f, -clipRectF.top)
        }
        if (clipRectF.bottom > 1) {
            clipRectF.offset(
                0f,
                1 - clipRectF.bottom
            )
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With the frame disabled nothing is drawn, including the long-press thumbnail.
        if (!enabledFrame) return
        //绘制自身选中的框
        if (collageMaterial != null) {
            tempRectF.set(
                width * showRectF.left, height * showRectF.top,
                width * showRectF.right, height * showRectF.bottom
            )

            // The rotation is applied inside save/restore so that it does not affect the thumbnail
            // drawn afterwards.
            mMatrix.reset()
            mMatrix.postRotate(
                -showAngle.toFloat(),
                tempRectF.centerX(), tempRectF.centerY()
            )
            canvas.save()
            canvas.concat(mMatrix)
            mPaint.color = frameColor
            mPaint.strokeWidth = frameWidth
            canvas.drawRect(tempRectF, mPaint)
            canvas.restore()
        }


        //绘制交换的位图
        if (isLongTouch) {
            drawThumbnail(canvas)
        }
    }

    private fun drawThumbnail(canvas: Canvas) {
        //半透黑色蒙层
        canvas.drawColor(Color.parseColor("#88000000"))

        if (thumbnailBitmap == null) {
            val info = collageMaterial
            // Scaled to a longest side of 300 px, taken from the default collage picture when the
            // material is missing or default, and from the material's own path otherwise.
            thumbnailBitmap = if (info == null || info.isDefault()) {
                ValueManager.getDefaultCollage(context)?.let {
                    PuzzleUtils.bitmapMaxSide(it, 300)
                }
            } else {
                PuzzleUtils.bitmapMaxSide(info.path, 300)
            }

        }

        if (thumbnailBitmap == null || thumbnailBitmap?.isRecycled == true) return
        val bitmap = thumbnailBitmap!!

        // Centres the thumbnail on the finger so that it follows the drag.
        tempRectF.set(
            movePoint.x - bitmap.width / 2, movePoint.y - bitmap.height / 2,
            movePoint.x + bitmap.width / 2, movePoint.y + bitmap.height / 2
        )
        canvas.drawBitmap(bitmap, null, tempRectF, mPaint)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false when there is no material lets the touch fall through to views
        // underneath.
        if (isNotWorking()) return false
        movePoint.set(event.x, event.y)
        if (event.pointerCount == 1) {
            pointerOne(event)
        } else {//多指
            pointerTwo(event)
        }
        return true
    }

    private fun pointerOne(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                resetData()
                downPoint.set(event.x, event.y)
                startDownTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Coordinates go out as fractions of the view size. internal is tested against
                // the unrotated frame rectangle.
                if (isLongTouch) {
                    listener?.onSwitchArea(
                        movePoint.x / width,
                        movePoint.y / height
                    )
                } else if (!isValidRange) {
                    tempRectF.set(
                        width * showRectF.left, height * showRectF.top,
                        width * showRectF.right, height * showRectF.bottom
                    )
                    listener?.onClickOther(
                        tempRectF.contains(movePoint.x, movePoint.y),
                        movePoint.x / width,
                        movePoint.y / height
                    )
                }
                resetData()
                listener?.onTouchUp()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isLongTouch && !isValidRange) {
                    // Moving past the threshold of ViewUtils.isValidRange before the long press
                    // triggers turns the touch into a pan measured from this point.
                    if (ViewUtils.isValidRange(
                            downPoint,
                            movePoint
                        )
                    ) {
                        isValidRange = true
                        startGesture(event)
                    }
                }

                //有移动时才能处理
                if (!isValidRange && !isLongTouch && startDownTime > 0) {
                    // The long press is checked only when a move event arrives, so a finger that
                    // produces no move events never triggers it.
                    if (System.currentTimeMillis() - startDownTime > 500) {
                        isLongTouch = true
                        isValidRange = false
                    }
                }

                if (isValidRange) {
                    // Pan is the finger offset as a fraction of the view, times the clip size,
                    // times 3, applied to the snapshot so that corrections do not build up. For
                    // example, a 100 px leftward drag on a 1000 px view with clip width 0.5 gives
                    // dx 0.15, moving the crop right. isReverse flips the direction.
                    val dx =
                        (downPoint.x - movePoint.x) / width * oldClipRectF.width() * 3f
                    val dy =
                        (downPoint.y - movePoint.y) / height * oldClipRectF.height() * 3f

                    clipRectF.set(oldClipRectF)
                    if (isReverse) clipRectF.offset(-dx, -dy)
                    else clipRectF.offset(dx, dy)
                    correctClip()
                    listener?.onChange(clipRectF)
                }
            }
        }
        invalidate()
    }

    private fun pointerTwo(event: MotionEvent) {
        // Masking is needed because multi-pointer actions carry the pointer index in their high
        // bits.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                // resetData also zeroes startDownTime, so no long press can start while more than
                // one finger is down.
                resetData()
                isValidRange = true
                startGesture(event)
            }
            MotionEvent.ACTION_MOVE -> {
                val len = ViewUtils.getDistance(event, 1.0)
                // For example, startLen 200 spread to 400 gives scarl 2, and the clip is scaled by
                // 0.5 around the snapshot's centre, which zooms in.
                val scarl = (len / startLen).toFloat()

                //缩放图片
                mMatrix.reset()
                mMatrix.postScale(
                    (1 / scarl),
                    (1 / scarl),
                    oldClipRectF.centerX(), oldClipRectF.centerY()
                )
                mMatrix.mapRect(clipRectF, oldClipRectF)

                correctClip()
                listener?.onChange(clipRectF)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                resetData()
                listener?.onTouchUp()
            }
        }
        invalidate()
    }

    private fun resetData() {
        isValidRange = false
        isLongTouch = false
        startDownTime = 0
        downPoint.set(0f, 0f)
    }

    //开始手势
    private fun startGesture(event: MotionEvent) {
        // Snapshot that every later move in this gesture is measured from; it is taken once, when
        // a pan or pinch begins.
        oldClipRectF.set(clipRectF)
        downPoint.set(event.x, event.y)
        startLen = ViewUtils.getDistance(event, 1.0)

        listener?.onTouchDown()
    }


    /**
     * onChange receives this view's own clipRectF, which later events keep changing, so a listener
     * that stores it must copy it.
     */
    interface OnDragListener {
        //裁剪范围变化 clip：相对与区域的裁剪范围
        fun onChange(clip: RectF)

        /**
         * internal 是否在本区域内
         * x: 点X在视图中的相对位置
         * y: 点Y在视图中的相对位置
         * */
        fun onClickOther(internal: Boolean, x: Float, y: Float)

        /*长按手势换区域*/
        fun onSwitchArea(x: Float, y: Float)

        //按下了本区域 面板滑动事件变化
        fun onTouchDown()

        //抬起了本区域
        fun onTouchUp()
    }
}
