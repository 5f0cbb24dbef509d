/*
 * Draws a translucent ruler along the left and top edges of the view with dotted guide lines
 * across it, and lets the user drag guides out of the rulers. onDraw recomputes the two ruler
 * rectangles from the current size before drawing ticks and guides, and onTouchEvent uses those
 * same rectangles for hit tests, so touch handling depends on a draw having run first. Guide
 * positions are kept as fractions of width or height in the held RulerInfo; onTouchEvent edits
 * them in place and reports to the listener when a gesture ends.
 */
package com.lannovo.doodle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.lannovo.doodle.bean.info.DottedInfo
import com.lannovo.doodle.bean.info.RulerInfo
import com.lannovo.doodle.bean.type.DottedType
import com.dalrivio.common.utils.ViewUtils
import kotlin.math.abs

/**
 * 功能作用：尺子
 */
class RulerView : View {
    /**
     * Length in pixels of the tick drawn at each whole unit; short ticks mark the four steps in
     * between.
     */
    private val longLine = 25f
    private val shortLine = 10f
    /**
     * Padding around a label; a strip's thickness is long tick + label size + 2 × this.
     */
    private val spacing = 5f
    private val backgroundPaint: Paint = Paint()
    private val dottedLinePaint: Paint = Paint()
    private val textPaint: Paint = Paint()
    private val longPaint: Paint = Paint()
    private val shortPaint: Paint = Paint()

    private val horizontalRectF = RectF()
    private val verticalRectF = RectF()

    /**
     * Label metrics measured once in init; onDraw sizes the ruler strips from them.
     */
    private var textWidth = 0
    private var textHeight = 0
    private var textDescentLine = 0

    /** 辅助线信息 */
    private val rulerInfo = RulerInfo()
    /**
     * Guide grabbed by the current gesture, chosen on ACTION_DOWN and moved by later events; it is
     * an element of rulerInfo.dottedLineList, so moving it changes the list entry itself.
     */
    private var dottedLine: DottedInfo? = null

    /** 点击坐标与线的有效范围 */
    private val mValidRange = 0.05f

    /**
     * Called once per gesture, on ACTION_UP or ACTION_CANCEL, and only if ACTION_DOWN grabbed or
     * created a guide.
     */
    var listener: OnRulerListener? = null

    constructor(context: Context) : this(context, null)
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = Color.parseColor("#33000000")
        backgroundPaint.style = Paint.Style.FILL

        dottedLinePaint.isAntiAlias = true
        dottedLinePaint.color = Color.WHITE
        dottedLinePaint.style = Paint.Style.STROKE
        dottedLinePaint.strokeWidth = 2f
        dottedLinePaint.pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        dottedLinePaint.setShadowLayer(1f, 1f, 1f, Color.GRAY)

        textPaint.isAntiAlias = true
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = 30f

        longPaint.isAntiAlias = true
        longPaint.color = Color.WHITE
        longPaint.strokeWidth = 3f

        shortPaint.isAntiAlias = true
        shortPaint.color = Color.WHITE
        shortPaint.strokeWidth = 2f

        // The two-digit sample "55" gives the width of the vertical ruler's label column.
        textWidth = ViewUtils.getPaintWidth(textPaint, "55")
        val hd = ViewUtils.getPaintHeight(textPaint)
        textHeight = hd[0]
        textDescentLine = hd[1]
    }

    /**
     * The view keeps its own RulerInfo instance and passes info to its setValue; later touch edits
     * act on that held instance.
     */
    fun setRulerInfo(info: RulerInfo) {
        rulerInfo.setValue(info)

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // When hidden nothing is drawn, and dispatchTouchEvent refuses touches in the same state.
        if (!rulerInfo.visible) {
            return
        }
        super.onDraw(canvas)

        // Vertical strip: full height, width longLine + textWidth + 2·spacing. The horizontal
        // strip starts at the vertical strip's right edge, so the corner belongs to the vertical
        // one; its height is longLine + textHeight + 2·spacing.
        verticalRectF[0f, 0f, longLine + textWidth + 2 * spacing] = height.toFloat()
        horizontalRectF[verticalRectF.right, 0f, width.toFloat()] = longLine + textHeight + 2 * spacing

        drawVertical(canvas)
        drawHorizontal(canvas)
        drawDottedLine(canvas)
    }

    private fun drawVertical(canvas: Canvas) {
        canvas.drawRect(verticalRectF, backgroundPaint)
        canvas.drawLine(0f, 0f, longLine, 0f, longPaint)
        // The "0" label sits just below the top edge, centred in the label column.
        canvas.drawText("0", longLine + spacing + textWidth / 2,
                (textHeight.toFloat() / 2 + textDescentLine), textPaint)

        var y = 0f
        // Each unit is split into five steps: four short ticks, then a long labelled tick. With
        // height 1000 and verticalNum 10, steps are 20 px and long ticks fall at 100, 200, …,
        // 1000.
        val spacing = height.toFloat() / rulerInfo.verticalNum / 5
        for (i in 0 until rulerInfo.verticalNum) {
            val cat = i + 1
            var j = 0
            while (j < 4) {
                y += spacing
                canvas.drawLine(0f, y, shortLine, y, shortPaint)
                j++
            }
            y += spacing
            canvas.drawLine(0f, y, longLine, y, longPaint)
            // The last long tick lies on the bottom edge, so its label is raised by half the text
            // height.
            if (i == rulerInfo.verticalNum - 1) {
                canvas.drawText(cat.toString(), longLine + this.spacing + textWidth / 2,
                        (y + textDescentLine - textHeight / 2), textPaint)
            } else {
                canvas.drawText(cat.toString(), longLine + this.spacing + textWidth / 2,
                        (y + textDescentLine), textPaint)
            }
        }
    }

    private fun drawHorizontal(canvas: Canvas) {
        canvas.drawRect(horizontalRectF, backgroundPaint)

        var x = 0f
        // Same five-step split across the width; the horizontal ruler draws no "0" label.
        val spacing = width.toFloat() / rulerInfo.horizontalNum / 5
        for (i in 0 until rulerInfo.horizontalNum) {
            val cat = i + 1
            for (j in 0..3) {
                x += spacing
                // Ticks that would fall under the vertical strip are skipped; the skip at the long
                // tick also drops that unit's label.
                if (x < verticalRectF.right) continue
                canvas.drawLine(x, 0f, x, shortLine, shortPaint)
            }
            x += spacing
            if (x < verticalRectF.right) continue
            canvas.drawLine(x, 0f, x, longLine, longPaint)
            // The last tick lies on the right edge, so its label is moved left by half the label
            // width.
            if (i == rulerInfo.horizontalNum - 1) {
                canvas.drawText(cat.toString(), (x - textWidth / 2),
                        (longLine + this.spacing + textDescentLine + textHeight / 2), textPaint)
            } else {
                canvas.drawText(cat.toString(), x, (longLine + this.spacing
                        + textDescentLine + textHeight / 2), textPaint)
            }
        }
    }

    /** 辅助线 */
    private fun drawDottedLine(canvas: Canvas) {
        for (info in rulerInfo.dottedLineList) {
            if (info.type == DottedType.VERTICAL) {
                // A vertical guide runs from below the top strip to the bottom edge; a horizontal
                // one runs from the left strip's right edge to the right edge.
                val startX = width * info.value
                canvas.drawLine(startX, horizontalRectF.height(), startX, height.toFloat(), dottedLinePaint)
            } else {
                val startY = height * info.value
                canvas.drawLine(verticalRectF.width(), startY, width.toFloat(), startY, dottedLinePaint)
            }
        }
    }

    /** 是否显示和锁定的处理 */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        //隐藏和锁定的处理
        return if (rulerInfo.locking || !rulerInfo.visible) {
            // Returning false while locked or hidden refuses the whole gesture and leaves it for
            // other views.
            false
        } else super.dispatchTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (rulerInfo.locking || !rulerInfo.visible) {
            return false
        }

        // On down, an existing guide is grabbed if the touch lies within mValidRange of it, as a
        // fraction of view size. For example, width 1000, guide at 0.3 and touch x 340 give 0.04 <
        // 0.05. The first match in list order wins.
        if (event.action == MotionEvent.ACTION_DOWN) {
            dottedLine = null
            val tx = event.x / width
            val ty = event.y / height
            for (info in rulerInfo.dottedLineList) {
                if (info.type == DottedType.VERTICAL) {
                    if (abs(tx - info.value) < mValidRange) {
                        dottedLine = info
                        return true
                    }
                } else {
                    if (abs(ty - info.value) < mValidRange) {
                        dottedLine = info
                        return true
                    }
                }
            }

            // Otherwise, a press on a ruler strip creates a new guide at that strip's inner edge
            // and adds it to the list.
            if (verticalRectF.contains(event.x, event.y)) {
                dottedLine = DottedInfo(DottedType.VERTICAL, verticalRectF.right / width)
                rulerInfo.dottedLineList.add(dottedLine!!)
            } else if (horizontalRectF.contains(event.x, event.y)) {
                dottedLine = DottedInfo(DottedType.HORIZONTAL, horizontalRectF.bottom / height)
                rulerInfo.dottedLineList.add(dottedLine!!)
            } else {
                // Returning false on down means this view gets no further events for this gesture.
                return false
            }

            return true
        }

        // Move, up and cancel only act when down grabbed a guide.
        if (dottedLine == null) {
            return false
        }
        // The guide follows the finger, including on the final up event.
        if (dottedLine!!.type == DottedType.VERTICAL) {
            dottedLine!!.value = event.x / width
        } else {
            dottedLine!!.value = event.y / height
        }

        // A guide released back over its ruler strip, with its fraction below the strip's inner
        // edge, is deleted. The listener is then told of the resulting state whether or not
        // anything moved.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            dottedLine?.run {
                if (type == DottedType.VERTICAL) {
                    if (value < verticalRectF.right / width) {
                        rulerInfo.dottedLineList.remove(this)
                    }
                } else {
                    if (value < horizontalRectF.bottom / height) {
                        rulerInfo.dottedLineList.remove(this)
                    }
                }
            }
            listener?.onChange(rulerInfo)
        }
        invalidate()
        return true
    }

    /**
     * 标尺的监听器
     */
    interface OnRulerListener {
        /**
         * 值发生改变
         */
        fun onChange(rulerInfo: RulerInfo)
    }
}
