/*
 * Renders Sort names as title rows and highlights the row at lastCheck, which only the setCheck
 * overloads can change.
 */
package com.lannovo.doodle.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.Sort
import com.dalrivio.common.helper.refreshItem
import kotlin.math.max

internal class TitleAdapter(list: MutableList<Sort>?) :
    BaseQuickAdapter<Sort, BaseViewHolder>(
        R.layout.doodle_item_title, list
    ) {
    var lastCheck:Int=0
    private set

    override fun convert(holder: BaseViewHolder, item: Sort) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.isSelected = holder.layoutPosition == lastCheck
        tvTitle.text = item.name
    }

    /**
     * Rebinds the previous and new rows even when the position is unchanged.
     */
    fun setCheck(position: Int) {
        val last = lastCheck
        if (position != lastCheck) {
            lastCheck = position
        }
        refreshItem(last, lastCheck)
    }

    /**
     * An id that matches no Sort gives index -1, so the selection falls back to position 0.
     */
    fun setCheck(id: String?) {
        val last: Int = lastCheck
        var index = data.indexOfFirst {
            it.id == id
        }
        lastCheck = max(0, index)
        refreshItem(last, lastCheck)
    }
}
