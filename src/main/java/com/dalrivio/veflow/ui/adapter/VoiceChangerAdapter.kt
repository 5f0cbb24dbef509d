/*
 * Lists voice-changer effects by name with one selected frame, tracked as a row position in
 * lastChecked, which starts at 0.
 */
package com.dalrivio.veflow.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.widget.FrameView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.MusicEffectInfo

class VoiceChangerAdapter(list:MutableList<MusicEffectInfo>):BaseQuickAdapter<MusicEffectInfo,BaseViewHolder>(R.layout.flow_item_voice_changer,list) {


    var lastChecked: Int = 0  //上次选中
        private set

    override fun convert(holder: BaseViewHolder, item: MusicEffectInfo) {
        val frameView = holder.getView<FrameView>(R.id.frame)

        frameView.isSelected = lastChecked == holder.layoutPosition
        holder.setText(R.id.tvName, item.text)
    }

    /**
     * Takes a typeId, not a position. lastChecked becomes the index of the first effect with that
     * typeId, or 0 when none matches, and both old and new rows go to refreshItem.
     */
    fun setLastChecked(checked: Int) {
        val last = lastChecked
        lastChecked = data.indexOfFirst {
            it.typeId == checked
        }
        if (lastChecked == -1) {
            lastChecked = 0
        }

        refreshItem(this, last, lastChecked)
    }
}
