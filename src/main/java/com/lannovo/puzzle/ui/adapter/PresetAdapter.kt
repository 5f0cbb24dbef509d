/*
 * Lists preset styles, binding each item's cover image into a rounded icon through the loadImage
 * helper, with a default placeholder drawable.
 */
package com.lannovo.puzzle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.PresetStyle
import com.dalrivio.common.utils.CommonUtils

internal class PresetAdapter(list: MutableList<PresetStyle>) :
    BaseQuickAdapter<PresetStyle, BaseViewHolder>(R.layout.puzzle_item_preset, list) {
    /**
     * Corner radius and target size are computed once per adapter from dp values, not on every
     * bind.
     */
    private val round: Int = CommonUtils.dip2px(4f)
    private val width: Int = CommonUtils.dip2px(28f)
    private val height: Int = CommonUtils.dip2px(28f)

    override fun convert(holder: BaseViewHolder, item: PresetStyle) {
        holder.getView<ImageView>(R.id.ivIcon).loadImage(
            item.cover,
            width,
            height,
            placeHolder = com.lannovo.R.drawable.pecom_ic_default,
            radius = round
        )
    }
}
