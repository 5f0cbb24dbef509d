/*
 * Draws category tabs, each as text or, when modeIcon is on and the Sort supplies an icon, as an
 * icon with the text hidden. lastCheck marks the selected tab; both setCheck overloads update it
 * and pass the old and new positions to refreshItem.
 */
package com.lannovo.puzzle.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.dalrivio.common.helper.refreshItem
import kotlin.math.max

class TitleAdapter(list: MutableList<Sort>, private val modeIcon: Boolean = false) :
    BaseQuickAdapter<Sort, BaseViewHolder>(R.layout.puzzle_item_title, list) {
    private var lastCheck = 0

    override fun convert(holder: BaseViewHolder, item: Sort) {
        holder.getView<TextView>(R.id.tvTitle).apply {
            isSelected = holder.layoutPosition == lastCheck
            text = item.name

            if (modeIcon) {
                // iconChecked takes precedence and its checked or unchecked form follows
                // selection; otherwise the plain icon is used, and with neither the title text
                // shows.
                if (item.iconChecked != null) {
                    holder.getView<ImageView>(R.id.ivIcon).loadImage(
                        if (holder.layoutPosition == lastCheck)
                            item.iconChecked else item.iconUnChecked
                    )
                    holder.setGone(R.id.tvTitle, true)
                    holder.setVisible(R.id.ivIcon, true)
                } else if (item.icon != null) {
                    holder.getView<ImageView>(R.id.ivIcon).loadImage(
                        item.icon
                    )
                    holder.setGone(R.id.tvTitle, true)
                    holder.setVisible(R.id.ivIcon, true)
                } else {
                    holder.setGone(R.id.tvTitle, false)
                    holder.setGone(R.id.ivIcon, true)
                }
            }
        }
    }

    fun setCheck(position: Int) {
        val old = lastCheck
        // Even when the position is unchanged, refreshItem still runs with the same old and new
        // index.
        if (position != lastCheck) {
            lastCheck = position
        }

        refreshItem(this, old, lastCheck)
    }

    fun setCheck(s: String?) {
        val old = lastCheck
        val position = data.indexOfFirst { it.id == s }
        // An id that is not found gives indexOfFirst -1, so selection falls back to the first tab.
        lastCheck = max(0, position)
        refreshItem(this, old, lastCheck)
    }

    fun getLastCheck(): Int {
        return lastCheck
    }
}
