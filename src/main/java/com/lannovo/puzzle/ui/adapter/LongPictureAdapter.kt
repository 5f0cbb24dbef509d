/*
 * Shows each long-picture entry as a center-cropped image from its path. The 4dp corner radius is
 * converted to pixels once per adapter, and the default drawable is passed along.
 */
package com.lannovo.puzzle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImageCenterCrop
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.LongPicInfo
import com.dalrivio.common.utils.CommonUtils

class LongPictureAdapter(mList: MutableList<LongPicInfo>) :
    BaseQuickAdapter<LongPicInfo, BaseViewHolder>(R.layout.puzzle_item_long_pic, mList) {
    private val round = CommonUtils.dip2px(4F)

    override fun convert(holder: BaseViewHolder, item: LongPicInfo) {
        loadImageCenterCrop(
            holder.getView(R.id.ivPic),
            item.path,
            com.lannovo.R.drawable.pecom_ic_default,
            round
        )
    }
}
