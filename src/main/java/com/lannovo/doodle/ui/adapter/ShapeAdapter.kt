/*
 * Shows shape choices as icon tiles and marks one as selected by list position. lastChecked holds
 * that position and, when set to a different value, refreshes both the old and new rows.
 * setChecked maps a shape mode to its position, and refreshItem rebinds the row of a given shape.
 */
package com.lannovo.doodle.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.ShapeInfo
import com.lannovo.doodle.widget.FrameView
import com.lannovo.helper.loadImage
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.utils.CommonUtils
import kotlin.math.max

internal class ShapeAdapter(list: MutableList<ShapeInfo>) :
    BaseQuickAdapter<ShapeInfo, BaseViewHolder>(
        R.layout.doodle_item_category, list
    ) {
    private val round = CommonUtils.dip2px( 4f)
    private var defaultPosition = 0
    private val width = CommonUtils.dip2px( 54f)
    private val height =
        CommonUtils.dip2px( 54f)
    var lastChecked = defaultPosition
        set(value) {
            if (field != value) {
                val lastCheck = field
                field = value
                refreshItem(lastCheck, value)
            }
        }

    override fun convert(holder: BaseViewHolder, item: ShapeInfo) {
        holder.getView<ImageView>(R.id.ivBackground).loadImage(
            path = com.lannovo.R.drawable.common_ic_transparent
            , placeHolder = com.lannovo.R.drawable.pecom_ic_default
            , radius = round
        )
        // Icons load at 54dp square with 4dp rounded corners over a transparent background tile.
        holder.getView<ImageView>(R.id.ivIcon).loadImage(
            item.icon, width, height,
            com.lannovo.R.drawable.pecom_ic_default, round
        )
        holder.setText(R.id.tvName, item.name)
        // The frame and the name share one selected state, compared with layoutPosition, so a row
        // changes only when that position is refreshed.
        holder.getView<FrameView>(R.id.frame).isSelected =
            lastChecked == holder.layoutPosition
        holder.getView<TextView>(R.id.tvName).isSelected =
            lastChecked == holder.layoutPosition
        holder.setVisible(R.id.ivBackground, true)
        holder.setGone(R.id.ivDown, true)
    }

    /**
     * Takes the first item whose shapeMode matches. With no match, index stays -1, and max with
     * defaultPosition 0 selects position 0. The setter already refreshes the old and new rows when
     * they differ, and the following refreshItem rebinds them once more.
     */
    fun setChecked(shapeMode: Int) {
        val lastCheck: Int = lastChecked
        val last: Int = defaultPosition
        var index = -1
        for ((mIndex, item) in data.withIndex()) {
            if (shapeMode == item.shapeMode) {
                index = mIndex
                break
            }
        }
        this.lastChecked= max(last, index)
        refreshItem(lastCheck, lastChecked)
    }


    fun refreshItem(info: ShapeInfo) {
        refreshItem(data.indexOfFirst {
            it.shapeMode == info.shapeMode
        })
    }

}
