/*
 * Renders each Sort name in a CheckedTextView and keeps one row checked by position, starting with
 * the first.
 */
package com.dalrivio.camera.ui.adapter

import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.camera.R
import com.dalrivio.camera.bean.Sort
import com.dalrivio.common.helper.refreshItem

class TitleAdapter(list:MutableList<Sort>?) : BaseQuickAdapter<Sort, BaseViewHolder>(R.layout.camera_item_title,list){
    val TAG = "TitleAdapter"
    /**
     * Starts at 0, so the first title is checked before any call to setCheck.
     */
    private var lastCheck = 0

    override fun convert(holder: BaseViewHolder, item: Sort) {
        val ctvTitle = holder.getView(R.id.tvTitle) as CheckedTextView
        ctvTitle.isChecked = holder.layoutPosition == lastCheck
        ctvTitle.text = item.name
    }


    public fun setCheck(position:Int){
        if(position != lastCheck){
            val tem = lastCheck
            lastCheck = position
            // Redraws the old and new rows so convert can uncheck one and check the other. An
            // equal position does nothing.
            refreshItem(this,tem,position)
        }
    }

}
