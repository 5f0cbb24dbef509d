/*
 * Opens a colour eyedropper over a bitmap. It calls hideColorPickerView, marks the straw button
 * selected and adds a new full-size picker to the listener's container. Each colour picked is sent
 * to setColor and to the straw swatch.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalrivio.common.widget.subtitle.StrawColorView
import com.dalrivio.common.widget.subtitle.TextColorpickerView
import com.dalrivio.veflow.R

/**
 *@description 显示颜色吸管
 */
internal suspend fun StyleInfoFragment.showStrawColorPicker(bitmap: Bitmap?, w: Int, h: Int) {
    // A null bitmap leaves every view untouched.
    bitmap?.run {
        hideColorPickerView()
        requireView().findViewById<ImageView>(R.id.colorStraw).isSelected = true
        mColorPickerView = TextColorpickerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        mColorPickerView?.also { v ->
            mListener?.getContainer()?.addView(v)
            v.setListener(object : TextColorpickerView.ColorListener {
                override fun onUp() {
                    hideColorPickerView()
                }

                override fun onColorSelected(color: Int) {
                    setColor(color)
                    requireView().findViewById<StrawColorView>(R.id.strawColor).setColor(color)
                }
            })
            // The unit rect covers the whole bitmap; w and h are passed through unchanged.
            v.setOriginalDrawable(this, 0f, RectF(0f, 0f, 1f, 1f), w, h)
            // The picker's starting colour is applied at once, before any touch.
            hideLlColorSelect(false, v.color)
            setColor(v.color)
        }
    }
}
