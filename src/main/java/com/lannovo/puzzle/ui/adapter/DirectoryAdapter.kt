/*
 * Shows folder rows with a thumbnail, name and size. One row is marked as selected through a
 * single remembered position, which setCheck moves.
 */
package com.lannovo.puzzle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImageCenterCrop
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.album.DirectoryInfo
import com.dalrivio.common.helper.refreshItem

/**
 *
 * 描述：文件夹Adapter
 *
 */
class DirectoryAdapter(private val directoryList: MutableList<DirectoryInfo>) :
    BaseQuickAdapter<DirectoryInfo, BaseViewHolder>(R.layout.puzzle_item_directory, directoryList) {
    /**
     * Position of the selected row. Starting at 0 marks the first folder as selected before
     * setCheck is ever called.
     */
    private var mLastCheck = 0
    override fun convert(holder: BaseViewHolder, item: DirectoryInfo) {
        loadImageCenterCrop(
            holder.getView<ImageView>(R.id.ivIcon),
            item.image?.dataPath,
            com.lannovo.R.drawable.pecom_ic_default
        )
        holder.setText(R.id.tvName, item.name)
        holder.setText(R.id.tvSize, item.size)
        holder.setVisible(R.id.ivSelected, mLastCheck == holder.layoutPosition)
    }

    fun setCheck(name: String?) {
        val lastCheck = mLastCheck
        val max = directoryList.indexOfLast {
            name == it.name
        }
        // indexOfLast gives -1 when no folder has that name, and this clamps it to 0. With
        // duplicate names the last match wins. Both the old and the new position go to
        // refreshItem.
        mLastCheck = kotlin.math.max(max, 0)
        refreshItem(this,
            lastCheck,
            mLastCheck)
    }
}
