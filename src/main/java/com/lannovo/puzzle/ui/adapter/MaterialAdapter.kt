/*
 * Lists puzzle material layers; each row is tinted and labelled by its markType through
 * ValueManager and shows either a cover image or the layer name. Selection is a single index,
 * lastChecked, kept in the adapter. convert compares it with each holder's layoutPosition to mark
 * the FrameView selected, and the setter passes both the old and the new index to refreshItem
 * whenever the value changes. Lock and hide icons mirror the item's flags.
 */
package com.lannovo.puzzle.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImageCenterCrop
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.manager.ValueManager
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.FrameView

class MaterialAdapter(mList: MutableList<BaseMaterial>) :
    BaseQuickAdapter<BaseMaterial, BaseViewHolder>(R.layout.puzzle_item_layers, mList) {
    private val round = CommonUtils.dip2px(6F)
    /**
     * -1 means nothing is selected, so the first assignment also passes -1 to refreshItem.
     * Assigning the current value does nothing.
     */
    var lastChecked: Int = -1
        set(value) {
            val lastPosition = field
            if (lastPosition != value) {
                field = value
                refreshItem(
                    intArrayOf(
                        lastPosition,
                        value
                    )
                )
            }
        }

    override fun convert(holder: BaseViewHolder, item: BaseMaterial) {
        holder.getView<RelativeLayout>(R.id.rlBackground)
            .setBackgroundColor(ValueManager.getMaterColor(item.markType))
        holder.setText(R.id.tvType, ValueManager.getMaterName(item.markType))
        // A markCover of "-100" switches the row to text mode: the icon is hidden and markName is
        // shown in its place.
        if (item.markCover == "-100") {
            holder.setGone(R.id.ivIcon, true)
            holder.setGone(R.id.tvName, false)
            holder.setText(R.id.tvName, item.markName)
        } else {
            holder.setGone(R.id.ivIcon, false)
            holder.setGone(R.id.tvName, true)
            loadImageCenterCrop(
                holder.getView(R.id.ivIcon),
                item.markCover,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
        }
        holder.getView<FrameView>(R.id.frame).apply {
            isSelected = (lastChecked == holder.layoutPosition)
            setMFrameRound(round)
        }
        holder.getView<ImageView>(R.id.ivLock).visibility =
            if (item.lock) View.VISIBLE else View.GONE
        holder.getView<ImageView>(R.id.ivHide).visibility =
            if (item.hide) View.VISIBLE else View.GONE
    }
}
