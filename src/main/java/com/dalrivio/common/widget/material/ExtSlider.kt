/*
 * Extends the Material Slider with the shared style and converts between its raw value and a
 * fraction of the value range. progress writes a fraction, percentageValue reads it back, and the
 * floating label shows the raw value.
 */
package com.dalrivio.common.widget.material

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.content.res.AppCompatResources

import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import com.lannovo.R
import com.dalrivio.common.utils.CommonUtils

import java.util.Locale

import kotlin.math.max

/**
 * 滑动条。
 */
class ExtSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : Slider(
    context, attrs, defStyle
) {
    init {
        init()
    }

    private fun init() {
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
        // Labels start as whole numbers.
        decimalPlaces()
    }

    /**
     * 显示小数位数。
     * <p>
     * 调用{@link #percentageValue()}获取百分比。
     *
     * @param places 小数位数，默认为0，表示取整。
     */
    @SuppressLint("DefaultLocale")
    fun decimalPlaces(
        places: Int = 0
    ) {
        // Shows the raw slider value, not the fraction, e.g. value 42.5 with places 1 shows 42.5;
        // negative places count as 0.
        setLabelFormatter(LabelFormatter { value ->
            return@LabelFormatter String.format(Locale.CHINA, "%." + max(0, places) + "f", value)
        })
    }

    fun intervalValue(): Float {
        return valueTo - valueFrom
    }

    /**
     * 设置进度。
     *
     * @param v 百分比值，范围：0-1
     */
    fun progress(
        v: Float
    ) {
        // Linear mapping, e.g. v 0.25 on 20..100 sets 20 + 80 * 0.25 = 40.
        value = intervalValue() * v + valueFrom
    }

    /**
     * @param places 小数位数，默认为-1，表示不做舍入。
     * @return 返回百分比值，范围：0-1
     */
    fun percentageValue(
        places: Int = -1
    ): Float {
        // Inverse of progress: 40 on 20..100 gives 0.25.
        var value = ((this.value - valueFrom) / (valueTo - valueFrom))
        if (places >= 0) {
            // Rounds by formatting and parsing back; places below 0 leave the fraction unrounded.
            value = String.format(Locale.CHINA, "%." + places + "f", value).toFloat()
        }
        return value
    }
}
