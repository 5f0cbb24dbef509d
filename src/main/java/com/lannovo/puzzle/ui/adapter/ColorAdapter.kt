/*
 * Shows a palette of ColorInfo swatches on a black background in the given ShowType, and marks at
 * most one checked position. setChecked(color) finds the first entry with that color and moves the
 * check there. The lastChecked setter redraws the old and new rows.
 */
package com.lannovo.puzzle.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.ColorInfo
import com.lannovo.puzzle.widget.ColorView
import com.dalrivio.common.helper.refreshItem

class ColorAdapter(
    list: MutableList<ColorInfo>,
    layoutId: Int = R.layout.puzzle_item_color,
    private val showType: ColorView.ShowType = ColorView.ShowType.SQUARE
) :
    BaseQuickAdapter<ColorInfo, BaseViewHolder>(layoutId, list) {
    override fun convert(holder: BaseViewHolder, item: ColorInfo) {
        val colorView = holder.getView<ColorView>(R.id.colorView)
        colorView.background = Color.BLACK
        colorView.type = showType
        colorView.color = item.color
        // layoutPosition is compared with lastChecked on each bind, so only the matching row shows
        // as checked.
        colorView.setChecked(holder.layoutPosition == lastChecked)
    }

    /**
     * -1 means nothing is checked; only an actual change redraws the previous and new rows.
     */
    var lastChecked = -1
        set(value) {
            val c = field
            if (c != value) {
                field = value
                refreshItem(c, value)
            }
        }

    fun setChecked(color: Int) {
        val c = lastChecked
        var index = -1
        // The first matching entry wins, and a color that is not in the list sets -1, which clears
        // the check.
        for ((i, s) in data.withIndex()) {
            if (s.color == color) {
                index = i
                break
            }
        }
        lastChecked = index
        refreshItem(c, lastChecked)
    }
}
