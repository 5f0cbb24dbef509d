/*
 * Loads each string item as a center-cropped thumbnail with a default placeholder and labels it
 * with its position, counting from 1.
 */
package com.dalrivio.camera.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImageCenterCrop
import com.dalrivio.camera.R

class RecorderVideoAdapter(list: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.camera_item_video,list) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<ImageView>(R.id.ivCover).loadImageCenterCrop(item, com.lannovo.R.drawable.pecom_ic_default)
        // Layout position 0 is labelled "1" and position 4 is labelled "5".
        holder.setText(R.id.tvMediaNum, (holder.layoutPosition + 1).toString())
    }

}
