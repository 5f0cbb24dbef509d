/*
 * Binds history entries to rows with a name and a checkbox. isUndo drives both the checkbox and
 * the text color: an undone entry is checked with white text, and any other entry is unchecked
 * with grey text.
 */
package com.dalrivio.veflow.ui.adapter

import android.graphics.Color
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.HistoryInfo

class HistoryAdapter(
    list: MutableList<HistoryInfo>
) : BaseQuickAdapter<HistoryInfo, BaseViewHolder>(
    R.layout.flow_item_history,
    list
) {

    override fun convert(holder: BaseViewHolder, item: HistoryInfo) {
        val cbUndo = holder.getView<CheckBox>(R.id.cbUndo)
        val tvName = holder.getView<TextView>(R.id.tvName)
        tvName.text = item.name
        // Both branches set the checked state and the color explicitly, because recycled rows
        // would otherwise keep the look of the previous item.
        if (item.isUndo) {
            cbUndo.isChecked = true
            tvName.setTextColor(ContextCompat.getColor(context, com.lannovo.R.color.white))
        } else {
            cbUndo.isChecked = false
            tvName.setTextColor(Color.parseColor("#B8B8B8"))
        }
    }
}
