/*
 * Binds each MenuInfo to a doodle_item_menu_more row by setting its name text and loading its icon
 * into the image view.
 */
package com.lannovo.doodle.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.MenuInfo
import com.lannovo.helper.loadImage

internal class MenuMoreAdapter(list: MutableList<MenuInfo>) :
    BaseQuickAdapter<MenuInfo, BaseViewHolder>(
        R.layout.doodle_item_menu_more, list
    ) {
    override fun convert(holder: BaseViewHolder, item: MenuInfo) {
        holder.setText(R.id.tvName, item.name)
        holder.getView<ImageView>(R.id.ivIcon).loadImage(item.icon)
    }
}
