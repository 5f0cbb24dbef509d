/*
 * Binds layer rows, each showing a selection frame, a hide/show eye icon, a cover thumbnail and a
 * name. lastChecked holds the selected position. Changing it passes payload "0" with the old and
 * new positions to refreshItem, and the payload form of convert then updates those rows. That form
 * reloads the cover only when the payload is "1".
 */
package com.lannovo.doodle.widget.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.data.BaseInfo
import com.lannovo.doodle.widget.FrameView
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadImageCenterCrop
import com.dalrivio.common.helper.refreshItem

class LayerAdapter(list: MutableList<BaseInfo>) : BaseQuickAdapter<BaseInfo, BaseViewHolder>(R.layout.doodle_item_layer, list) {

    /** 要选中的位置 */
    var lastChecked: Int = 0
        set(value) {
            // Setting the same position does nothing, so no rows are refreshed.
            if (field == value) {
                return
            }
            val last = field
            field = value

            refreshItem("0", last, value)
        }

    override fun convert(holder: BaseViewHolder, item: BaseInfo) {
        // A row shows as selected when its layout position equals lastChecked.
        holder.getView<FrameView>(R.id.frame).isSelected = lastChecked == holder.layoutPosition

        holder.getView<ImageView>(R.id.ivHide).loadImage(
            if (item.isHide) R.drawable.doodle_ic_eyes_closed else R.drawable.doodle_ic_eyes_open
        )

        holder.getView<ImageView>(R.id.ivIcon).loadImageCenterCrop(item.markCover,
            com.lannovo.R.drawable.pecom_ic_default, 4)

        holder.setText(R.id.tvName, item.markName)
    }

    override fun convert(holder: BaseViewHolder, item: BaseInfo, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        // Only the first payload is read; any non-empty payload rebinds the selection, eye icon
        // and name.
        if (payloads.isEmpty()) {
            return
        }

        // Payload "1" reloads the cover, passing an extra true argument that the full bind does
        // not pass.
        if (payloads[0] == "1") {
            holder.getView<ImageView>(R.id.ivIcon).loadImageCenterCrop(item.markCover,
                com.lannovo.R.drawable.pecom_ic_default, 4, true)
        }

        holder.getView<FrameView>(R.id.frame).isSelected = lastChecked == holder.layoutPosition

        holder.getView<ImageView>(R.id.ivHide).loadImage(if (item.isHide)
            R.drawable.doodle_ic_eyes_closed else R.drawable.doodle_ic_eyes_open)
        holder.setText(R.id.tvName, item.markName)
    }
}
