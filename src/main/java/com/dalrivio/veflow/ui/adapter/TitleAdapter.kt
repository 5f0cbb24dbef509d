/*
 * Renders sort titles with one selected position, which convert compares against each row's
 * layoutPosition. The selection can be set by position or by id, or cleared.
 */
package com.dalrivio.veflow.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort

class TitleAdapter(list: MutableList<Sort>?) :
    BaseQuickAdapter<Sort, BaseViewHolder>(R.layout.flow_item_title, list) {

    var lastCheck = 0//上一次选择的
        private set

    override fun convert(holder: BaseViewHolder, item: Sort) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.isSelected = holder.layoutPosition == lastCheck
        tvTitle.text = item.name
    }

    fun setCheck(check: Int) {
        val last = lastCheck
        // An unchanged check still refreshes the row.
        if (check != lastCheck) {
            lastCheck = check
        }
        refreshItem(this, last, lastCheck)
    }

    fun setCheck(check: String?) {
        val last = lastCheck
        // Matches by id. An id that no item has falls back to row 0, so some title stays selected.
        lastCheck = data.indexOfFirst { it.id == check }
        if (lastCheck == -1) {
            lastCheck = 0
        }
        refreshItem(this, last, lastCheck)
    }

    fun clearSelected() {
        val last = lastCheck
        // -1 equals no bound row's position, so every title shows as unselected.
        lastCheck = -1
        refreshItem(this, last, lastCheck)
    }
}
