/*
 * Shows a list of color ints as ColorView swatches in a chosen shape, with one checked position.
 * Setting lastChecked or calling setChecked rebinds the old and new rows, and convert marks only
 * the row at lastChecked as checked.
 */
package com.lannovo.doodle.ui.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.R
import com.lannovo.doodle.widget.ColorView
import com.dalrivio.common.helper.refreshItem as refreshRecyclerItem
import kotlin.math.max

internal class ColorAdapter(
    list: MutableList<Int>,
    @LayoutRes layoutRes: Int = R.layout.doodle_item_color,
    private val showType: ColorView.ShowType = ColorView.ShowType.ROUND
) :
    BaseQuickAdapter<Int, BaseViewHolder>(layoutRes, list) {
    /**
     * -1 means no color is checked; only a change of value triggers a rebind.
     */
    var lastChecked = -1
        set(value) {
            if (field != value) {
                val rv = field
                field = value
                refreshRecyclerItem(rv, value)
            }
        }

    override fun convert(holder: BaseViewHolder, item: Int) {
        val colorView: ColorView = holder.getView(R.id.colorView)
        colorView.type = showType
        colorView.color = item
        colorView.isChecked = holder.layoutPosition == lastChecked
    }

    fun setChecked(color: Int) {
        val rv = lastChecked
        // With duplicate colors the first match is checked; an unknown color gives -1, so nothing
        // is checked.
        lastChecked = max(-1, data.indexOfFirst { it == color })
        refreshRecyclerItem(rv, lastChecked)
    }
}
