/*
 * Generic adapter for BaseInfo rows that shows a cover and a name, with one highlighted position
 * held in lastChecked, where -1 means none. The highlight is set either by markId or by position.
 * Each change passes the old and new positions to refreshItem, so those rows bind again with their
 * frame selection and text color updated. Because the highlight is stored as a position, it stays
 * on that index if the list changes.
 */
package com.dalrivio.veflow.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.FrameView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.BaseInfo

class BaseInfoAdapter<T : BaseInfo>(
    list: MutableList<T>
) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.flow_item_baseinfo, list) {
    private val mRound = CommonUtils.dip2px(4f)
    private var lastChecked = -1

    override fun convert(holder: BaseViewHolder, item: T) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        // There are three cover cases: a non-zero resource id comes first, then a markCover of "0"
        // hides the icon, and any other markCover is loaded as an image source.
        if (item.markCoverId != 0) {
            ivIcon.visibility = View.VISIBLE
            ivIcon.loadImage(
                item.markCoverId,
                com.lannovo.R.drawable.pecom_ic_default,
                mRound
            )
        } else if ("0" == item.markCover) {
            ivIcon.visibility = View.GONE
        } else {
            ivIcon.visibility = View.VISIBLE
            ivIcon.loadImage(
                item.markCover,
                com.lannovo.R.drawable.pecom_ic_default,
                mRound
            )
        }
        // The current layoutPosition is compared with lastChecked, so binding gives the right
        // highlight after recycling.
        holder.getView<FrameView>(R.id.frame).isSelected =
            lastChecked == holder.layoutPosition
        val name = holder.getView<TextView>(R.id.tvName)
        name.text = item.markName
        name.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                if (lastChecked == holder.layoutPosition)
                    com.lannovo.R.color.common_text
                else
                    com.lannovo.R.color.white
            )
        )
    }

    /**
     * Searches the rows in order and takes the first whose markId equals the argument, or -1 if
     * none does. It refreshes the old and new rows even when the position did not change.
     */
    fun setLastChecked(markId: String?) {
        val last = lastChecked
        lastChecked = -1
        for (i in 0 until data.size) {
            val baseInfo = data[i]
            if (baseInfo.markId == markId) {
                lastChecked = i
                break
            }
        }
        refreshItem(last, lastChecked)
    }

    /**
     * Unlike the markId overload, this one skips the refresh when the position is unchanged.
     */
    fun setLastChecked(checked: Int) {
        val last = lastChecked
        if (last != checked) {
            lastChecked = checked
            refreshItem(last, checked)
        }
    }
}
