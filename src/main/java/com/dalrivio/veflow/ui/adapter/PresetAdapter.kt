/*
 * Binds each preset style to a row by loading its cover into the ivIcon view, with size and corner
 * values that are computed once per adapter and reused for every row.
 */
package com.dalrivio.veflow.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.PresetStyle

/**
 * 预设
 */
class PresetAdapter(list: MutableList<PresetStyle>) :
    BaseQuickAdapter<PresetStyle, BaseViewHolder>(R.layout.flow_item_preset, list) {

    /**
     * dip2px turns the dp figures into pixels once at construction, so every bind reuses a 28dp
     * square size and a 4dp corner value instead of converting again.
     */
    private val round = CommonUtils.dip2px(4f)
    private val width = CommonUtils.dip2px(28f)
    private val height = CommonUtils.dip2px(28f)
    override fun convert(holder: BaseViewHolder, item: PresetStyle) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        ivIcon.loadImage(
            item.cover,
            width,
            height,
            com.lannovo.R.drawable.pecom_ic_default,
            round
        )
    }
}
