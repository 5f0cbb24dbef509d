/*
 * Binds Permission items into list rows, showing either the item's cover image or, when it has no
 * cover, a text badge holding the first character of its title, plus the full title and memo. The
 * constructor copies the given list into a new mutable list that the adapter holds.
 */
package com.dalrivio.common.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.R
import com.lannovo.helper.loadImage
import com.dalrivio.common.bean.Permission

/**
 * 权限列表
 */
class PermissionAdapter(list: List<Permission>) :
    BaseQuickAdapter<Permission, BaseViewHolder>(R.layout.common_item_permission, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: Permission) {
        val cover = item.getCover()
        // Icon and badge are always toggled in opposite directions, so exactly one of them is
        // visible. Recycled rows need both set again on every bind.
        if (cover != null) {
            holder.setGone(R.id.ivIcon, false)
            holder.setGone(R.id.tvTitle, true)
            holder.getView<ImageView>(R.id.ivIcon).loadImage(cover)
        } else {
            holder.setGone(R.id.ivIcon, true)
            holder.setGone(R.id.tvTitle, false)
            // An empty title gives an empty badge, because substring(0, 1) would throw on an empty
            // string.
            holder.setText(R.id.tvTitle, if (item.title.isNotEmpty()) {
                item.title.substring(0, 1)
            } else {
                ""
            })
        }
        holder.setText(R.id.tvPermission, item.title)
        holder.setText(R.id.tvMemo, item.memo)

    }
}
