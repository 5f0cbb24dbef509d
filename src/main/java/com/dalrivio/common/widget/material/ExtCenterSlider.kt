/*
 * Extends the Material Slider with a reference position, `defaults`, given as a fraction of the
 * track, and measures progress outward from it. After the base class draws, onDraw paints its own
 * lines at trackTop: an inactive line from the track start to the reference position, and an
 * active line from the thumb to that position. It then redraws the halo and thumb by calling the
 * base class's private members through reflection. activeRange supplies the normalized positions
 * and mirrors them for right-to-left layouts. The progress property maps between the raw value and
 * a signed range around the reference, and the floating label shows that progress as a percentage.
 */
package com.dalrivio.common.widget.material

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat

import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import com.lannovo.R
import com.dalrivio.common.utils.CommonUtils

import java.util.Locale

import kotlin.math.max
import kotlin.math.min

/**
 * 滑动条。
 */
class ExtCenterSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : Slider(
    context, attrs, defStyle
) {
    /**
     * Stroke paints with round caps for the two lines drawn over the base track in onDraw.
     */
    private val inactivePaint = Paint()
    private val activePaint = Paint()

    // 默认值，百分比表示，取值范围：[0,1]，设置小于0则取消中间位置显示状态。
    var defaults = 0.5f
        set(value) {
            // Clamps into [0,1], so 1.3 becomes 1 and -0.2 becomes 0; invalidate redraws the lines
            // at the new reference position.
            field = max(0f, min(value, 1f))
            invalidate()
        }

    // 滑动条所在位置的垂直坐标
    private var trackTop = CommonUtils.dip2px(24f).toFloat()

    /**
     * Runs after the property initializers declared above it, so the paints and trackTop already
     * exist when init() uses them.
     */
    init {
        init()
    }

    private fun init() {
        inactivePaint.style = Paint.Style.STROKE
        inactivePaint.strokeCap = Paint.Cap.ROUND
        activePaint.style = Paint.Style.STROKE
        activePaint.strokeCap = Paint.Cap.ROUND


        val white = AppCompatResources.getColorStateList(context, R.color.white)
        val black = AppCompatResources.getColorStateList(context, R.color.black)

        @Suppress("INACCESSIBLE_TYPE")
        setHaloRadius(CommonUtils.dip2px(15f))
        @Suppress("INACCESSIBLE_TYPE")
        setHaloTintList(AppCompatResources.getColorStateList(context, R.color.common_selector_halo))

        setThumbTintList(black)
        setThumbStrokeColor(white)
        setThumbStrokeWidth(CommonUtils.dip2px(1.5f).toFloat())
        setThumbRadius(CommonUtils.dip2px(7f))

        setTrackActiveTintList(AppCompatResources.getColorStateList(context, R.color.common_selector_track))
        setTrackInactiveTintList(
            AppCompatResources.getColorStateList(
                context,
                R.color.common_selector_track_inactive
            )
        )
        setTrackHeight(CommonUtils.dip2px(1.5f))

        setTickActiveTintList(black)
        setTickInactiveTintList(white)

        setLabelBehavior(LabelFormatter.LABEL_FLOATING)
        // Installs the default label formatter with zero decimal places, so labels show whole
        // percentages.
        decimalPlaces()
    }

    @SuppressLint("RestrictedApi")
    override fun onDraw(canvas: Canvas) {
        // The base slider draws first; the lines below are painted on top of its track.
        super.onDraw(canvas)

        // Colors are resolved on every draw against the current drawable state, so pressed or
        // disabled states get their own tint.
        inactivePaint.setColor(getColorForState(trackInactiveTintList))
        activePaint.setColor(getColorForState(trackActiveTintList))
        inactivePaint.setStrokeWidth(trackHeight.toFloat())
        activePaint.setStrokeWidth(trackHeight.toFloat())

        // Holds normalized [start, reference, value, end]; multiplying by trackWidth and adding
        // trackSidePadding gives pixel x positions, e.g. padding 20, width 200 and reference 0.5
        // put the reference at x = 120.
        val sliderPos: FloatArray = this.activeRange
        // 轨道起点与默认值所在位置。
        val left: Float = trackSidePadding + sliderPos[0] * trackWidth.toFloat()
        val right: Float = trackSidePadding + sliderPos[1] * trackWidth.toFloat()
        // 当前值所在位置与轨道终点。
        val defaultLeft: Float = trackSidePadding + sliderPos[2] * trackWidth.toFloat()
        val defaultRight: Float = trackSidePadding + sliderPos[3] * trackWidth.toFloat()

        // Inactive line from the track start (left) to the reference position (right).
        canvas.drawLine(left, trackTop, right, trackTop, inactivePaint)
        // Active line from the thumb position to the reference position, so it grows in either
        // direction from the reference; drawLine accepts an end point left of its start.
        canvas.drawLine(defaultLeft, trackTop, right, trackTop, activePaint)
        // 画滑动点
        drawThumb(canvas)
    }

    /**
     * Redraws the thumb above the lines by calling private members of BaseSlider through
     * reflection, looked up by name on every draw; Class.forName and the getDeclared lookups throw
     * if those names are absent.
     */
    private fun drawThumb(canvas: Canvas) {
        val cls = Class.forName("com.google.android.material.slider.BaseSlider")
        val thumbIsPressedField = cls.getDeclaredField("thumbIsPressed")
        thumbIsPressedField.isAccessible = true
        val thumbIsPressed = thumbIsPressedField.getBoolean(this)
        // Halo and label are handled only while the thumb is pressed or the view is focused, and
        // only when the view is enabled.
        if ((thumbIsPressed || isFocused) && isEnabled) {
            val maybeDrawHaloMethod =
                cls.getDeclaredMethod("maybeDrawHalo", Canvas::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            maybeDrawHaloMethod.isAccessible = true
            // trackTop is passed as the y coordinate so the halo lines up with the lines drawn in
            // onDraw.
            maybeDrawHaloMethod.invoke(this, canvas, trackWidth, trackTop.toInt())

            val activeThumbIdxField = cls.getDeclaredField("activeThumbIdx")
            activeThumbIdxField.isAccessible = true
            val activeThumbIdx = activeThumbIdxField.getInt(this)
            // -1 means no thumb is active, so no label is added.
            if (activeThumbIdx != -1) {
                val ensureLabelsAddedMethod = cls.getDeclaredMethod("ensureLabelsAdded")
                ensureLabelsAddedMethod.isAccessible = true
                ensureLabelsAddedMethod.invoke(this)
            }
        }

        val drawThumbsMethod = cls.getDeclaredMethod("drawThumbs", Canvas::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        drawThumbsMethod.isAccessible = true
        drawThumbsMethod.invoke(this, canvas, trackWidth, trackTop.toInt())
    }

    /**
     * 显示小数位数。
     * <p>
     * 调用{@link #getProgress()}获取百分比。
     *
     * @param places 小数位数，默认为0，表示取整。
     */
    @SuppressLint("DefaultLocale")
    fun decimalPlaces(
        places: Int = 0
    ) {
        // Ignores the value it is given and shows progress times 100, e.g. progress -0.5 with
        // places 1 shows -50.0; negative places are treated as 0, and the fixed locale keeps the
        // output independent of the device locale.
        setLabelFormatter(LabelFormatter { value ->
            return@LabelFormatter String.format(Locale.CHINA, "%." + max(0, places) + "f", progress * 100)
        })
    }

    /**
     * 设置进度，值范围：[-1,1]，0对应默认值所在位置。
     */
    /**
     * 获取进度。
     * <p>
     * 默认值为0时返回[0,1]；否则默认值所在位置为0，两侧分别映射到[-1,0]和[0,1]。
     */
    var progress: Float
        get() {
            // Fraction of the value range, e.g. value 75 on 0..100 gives 0.75.
            var result = (value - valueFrom) / (valueTo - valueFrom)
            val d = defaults
            // 取消中间位置显示状态
            if (d <= 0f) {
                // A reference of 0 leaves the fraction unchanged, giving the range [0,1].
                return result
            }
            if (d >= 1f) {
                // A reference of 1 shifts the range to [-1,0].
                return result - 1f
            }
            // Each side is scaled by its own length: with reference 0.5, 0.75 gives (0.75-0.5)/0.5
            // = 0.5 and 0.25 gives -0.5; with reference 0.2, 0.6 gives 0.4/0.8 = 0.5.
            return (result - d) / (if (result > d) (1 - d) else d)
        }
        set(value) {
            var result = value
            var d = defaults
            // 取消中间位置状态
            if (d < 0f) {
                this.value = min(1f, max(0f, result)) * (valueTo - valueFrom) + valueFrom
                return
            }

            if (d > 1f) {
                d = 1f
            } else {
                // Inverse of the getter: negative progress is scaled by the length below the
                // reference, positive by the length above, e.g. reference 0.5 and progress -0.5
                // gives -0.25 + 0.5 = 0.25.
                if (result < 0f) {
                    result *= d
                } else {
                    result *= (1 - d)
                }
            }
            result += d
            // The fraction is clamped to [0,1] before mapping back to the value range, so 0.25 on
            // 0..100 sets 25.
            this.value = min(1f, max(0f, result)) * (valueTo - valueFrom) + valueFrom
        }

    private fun normalizeValue(value: Float): Float {
        val valueRange = valueTo - valueFrom
        val clampedValue = (value - valueFrom) / valueRange
        // In right-to-left layouts the fraction is mirrored, so valueFrom maps to 1.
        return if (isRtl) 1 - clampedValue else clampedValue
    }

    private val activeRange: FloatArray
        /** `[start, default, value, end]` values for the Active Range Track */
        get() {
            val start = normalizeValue(valueFrom)
            val end = normalizeValue(valueTo)
            val active = normalizeValue(value)
            // In right-to-left layouts start and end swap places and the reference is mirrored
            // too, e.g. reference 0.3 is drawn at 0.7.
            return if (isRtl) floatArrayOf(end, 1 - defaults, active, start) else floatArrayOf(start, defaults, active, end)
        }

    private val isRtl: Boolean
        get() = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

    private fun getColorForState(colorStateList: ColorStateList): Int {
        // Falls back to the list's default color when no entry matches the current state.
        return colorStateList.getColorForState(drawableState, colorStateList.defaultColor)
    }
}
