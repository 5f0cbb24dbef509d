/*
 * Extends the Material RangeSlider with a shared style and with accessors that read and write the
 * two thumbs as fractions of the value range. When reverse is true, the upper thumb is measured
 * from valueTo instead of valueFrom. getRightValue, setRightValue and the floating label all
 * follow that rule, so each thumb reports its distance from its own end.
 */
package com.dalrivio.common.widget.material

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.content.res.AppCompatResources

import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.RangeSlider
import com.lannovo.R
import com.dalrivio.common.utils.CommonUtils

import java.util.Locale

import kotlin.math.max

/**
 * 范围滑动条，取值以百分比表示。
 */
class ExtRangeSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RangeSlider(
    context, attrs, defStyle
) {

    // 是否反向
    var reverse = true

    init {
        init()
    }

    private fun init() {
        val white = AppCompatResources.getColorStateList(context, R.color.white)
        val black = AppCompatResources.getColorStateList(context, R.color.black)

        setHaloRadius(CommonUtils.dip2px(15f))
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
        // Labels start as whole numbers.
        decimalPlaces()
    }

    /**
     * 显示小数位数。
     * <p>
     * 调用{@link #getLeftValue()}/{{@link #getRightValue()}获取百分比。
     *
     * @param places 小数位数，默认为0，表示取整。
     */
    @SuppressLint("DefaultLocale")
    fun decimalPlaces(
        places: Int = 0
    ) {
        setLabelFormatter(LabelFormatter { value ->
            return@LabelFormatter if (reverse) {
                // With reverse, a thumb above the first value is labelled by its distance from
                // valueTo, e.g. on 0..100 a thumb at 70 shows 30; the first thumb, or one equal to
                // it, shows its raw value.
                if (value > values[0]) {
                    String.format(Locale.CHINA, "%." + max(0, places) + "f", valueTo - value + valueFrom)
                } else {
                    String.format(Locale.CHINA, "%." + max(0, places) + "f", value)
                }
            } else {
                String.format(Locale.CHINA, "%." + max(0, places) + "f", value)
            }
        })
    }

    /**
     * Width of the value range, used as divisor and scale in every fraction conversion below.
     */
    fun intervalValue(): Float {
        return valueTo - valueFrom
    }

    /**
     * 获取开始值所在的百分比。
     *
     * @return 开始百分比
     */
    fun getLeftValue(
        places: Int = -1
    ): Float {
        // Fraction of the range at the first thumb, e.g. 25 on 0..100 gives 0.25.
        var value = (values[0] - valueFrom) / intervalValue()
        if (places >= 0) {
            // Rounds by formatting and parsing back, e.g. 0.4567 with places 2 becomes 0.46;
            // negative places skip rounding.
            value = String.format(Locale.CHINA, "%." + places + "f", value).toFloat()
        }
        return value
    }

    /**
     * 获取结束值所在的百分比。
     *
     * @return 结束百分比
     */
    fun getRightValue(
        places: Int = -1
    ): Float {
        // With reverse the fraction counts down from valueTo, e.g. a thumb at 70 on 0..100 gives
        // 0.3.
        var value = if (reverse) {
            ((valueTo - values[1]) / intervalValue())
        } else {
            ((values[1] - valueFrom) / intervalValue())
        }
        if (places >= 0) {
            value = String.format(Locale.CHINA, "%." + places + "f", value).toFloat()
        }
        return value
    }

    fun setLeftValue(
        v: Float
    ) {
        // Assigns a new list so the slider updates, keeping the second thumb's value.
        values = arrayListOf(intervalValue() * v + valueFrom, values[1])
    }

    fun setRightValue(
        v: Float
    ) {
        values = if (reverse) {
            // Inverse of getRightValue with reverse, e.g. 0.3 on 0..100 places the thumb at 70.
            arrayListOf(values[0], valueTo - intervalValue() * v)
        } else {
            arrayListOf(values[0], intervalValue() * v + valueFrom)
        }
    }
}
