/*
 * Shows subtitle strings as rows with one selected row. lastCheck starts at 0, so the first row is
 * selected until setCheckLast moves it. modifyName rewrites the text at whatever row is selected.
 */
package com.dalrivio.veflow.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.veflow.R

/**
 * 字幕内容
 */
class SubtitleTextAdapter(list: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.flow_item_subtitle_text, list) {

    //上次选中
    private var lastCheck = 0

    override fun convert(holder: BaseViewHolder, item: String) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        // Only the first character is shown. An empty string shows nothing.
        tvName.text = item.take(1)
        tvName.isSelected = holder.layoutPosition == lastCheck
    }

    /**
     * 选中
     */
    fun setCheckLast(index: Int) {
        // The old position is kept so both the old and the new row go to refreshItem. The index is
        // not range-checked here.
        val last = lastCheck
        lastCheck = index
        refreshItem(this, last, index)
    }

    /**
     * 修改文字
     */
    fun modifyName(name: String) {
        val position = lastCheck
        // Guards against -1 or a stale index, for example after the list shrank, before writing
        // into data.
        if (position < 0 || position >= data.size)
            return
        data[lastCheck] = name
        refreshItem(this,lastCheck)

    }
}
