/*
 * 在位图上搭建吸管取色器。它先关闭已打开的取色视图，再新建一个铺满的 TextColorpickerView 放进全局容器，并挂上 StrawColorListener。The picker's
 * starting color is then applied right away, so the color row and the subtitle match before any
 * drag.
 */
package com.lannovo.puzzle.ui.fragment.subtitle

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.lannovo.puzzle.R
import com.dalrivio.common.widget.subtitle.TextColorpickerView

/**
 * 吸取字体颜色
 */
class StrawPickerSetup(private val bitmap: Bitmap?, private val fragment: SubtitleStyleFragment, private val w: Int, private val h: Int) {

    operator fun invoke() {
        // A null bitmap makes the whole call do nothing, so any picker that is already open stays.
        bitmap ?: return

        fragment.hideColorPickerView()
        fragment.view!!.findViewById<ImageView>(R.id.colorStraw).isSelected = true
        fragment.mColorPickerView = TextColorpickerView(fragment.context).also {
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val view = fragment.mColorPickerView
        view?:return
        // With no global listener or no container, the picker is still created and wired but never
        // added to the screen.
        fragment.mGlobalListener?.container?.addView(view)

        view.setListener(StrawColorListener(fragment))
        view.setOriginalDrawable(bitmap,
            0f,
            RectF(0f, 0f, 1f, 1f),
            w,
            h)
        // Makes the color row and the subtitle show the picker's initial color right away.
        fragment.hideLlColorSelect(false, view.color)
        fragment.setColor(view.color)
    }
}
