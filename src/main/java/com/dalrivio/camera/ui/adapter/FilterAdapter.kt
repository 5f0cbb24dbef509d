/*
 * Binds each FilterInfo to a row that shows its name, a cover image and its download state, and it
 * keeps one selected row by position in mLastCheck, which starts at -1 for no selection.
 * setLastCheck moves the selection and redraws the old and new rows through the shared refreshItem
 * helper. On each bind, convert compares the row's layout position with mLastCheck to set the
 * highlight. The refreshItem overloads find a row by id or by key and redraw it, and getCurrent
 * turns the stored position back into an item.
 */
package com.dalrivio.camera.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.R
import com.lannovo.helper.loadImageCenterCrop
import com.dalrivio.camera.bean.FilterInfo
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.ExtRoundRectSimpleDraweeView
import com.dalrivio.common.widget.RoundProgressBar

/**
 * 滤镜
 */
class FilterAdapter(private val list: MutableList<FilterInfo>) : BaseQuickAdapter<FilterInfo, BaseViewHolder>(R.layout.common_filter_item_layout,list) {

    /**
     * 记录上次选中的滤镜
     */
    private var mLastCheck = -1

    override fun convert(holder: BaseViewHolder, item: FilterInfo) {
        val ivDown = holder.getView<ImageView>(R.id.ivDown)
        val ivCover = holder.getView<ExtRoundRectSimpleDraweeView>(R.id.ivItemShade)
        val tvName = holder.getView<TextView>(R.id.tvItemCaption)
        val progressBar = holder.getView<RoundProgressBar>(R.id.progressBar)
        val downLayout = holder.getView<View>(R.id.progressLayout)
        val adapterPosition = holder.layoutPosition
        tvName.text = item.name
        // cover2 is used whenever it is non-empty, and a null or empty cover2 falls back to cover.
        var cover = if (TextUtils.isEmpty(item.networkData.cover2))
            item.networkData.cover else item.networkData.cover2
        holder.getView<ImageView>(R.id.ivItemImage2).loadImageCenterCrop(cover, R.drawable.pecom_ic_default, 20)

        // The highlight is worked out from the layout position on every bind, which is why
        // setLastCheck redraws both the previous row and the new one.
        ivCover.isChecked = adapterPosition == mLastCheck
        when (item.downStatue) {
            DownloadStatue.DOWN_NONE -> {
                progressBar.progress = 1
                downLayout.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
            }
            DownloadStatue.DOWN_ING -> {
                downLayout.visibility = View.VISIBLE
                ivDown.visibility = View.GONE
                // Zero or negative progress shows 1, and a positive fraction is scaled, so 0.42
                // becomes 42.
                if (item.downloadProgress > 0) {
                    progressBar.progress = (item.downloadProgress * 100).toInt()
                } else {
                    progressBar.progress = 1
                }
            }
            DownloadStatue.DOWN_SUCCESS -> {
                progressBar.progress = 100
                downLayout.visibility = View.GONE
                ivDown.visibility = View.GONE
            }
            DownloadStatue.DOWN_FAIL -> {
                progressBar.progress = 0
                downLayout.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
            }
        }
    }

    fun setLastCheck(position: Int) {
        if (position != mLastCheck) {
            val tem = mLastCheck
            mLastCheck = position
            // Nothing happens when the position is unchanged. Otherwise the previous value, which
            // may be -1, is passed along with the new one so both rows rebind.
            refreshItem(this,tem,position)
        }
    }

    /**
     * 刷新
     */
    fun refreshItem(info: FilterInfo) {
        // indexOfFirst gives -1 when no item has the same networkData id, and that value is passed
        // on unchanged.
        val position = data.indexOfFirst { it.networkData.id == info.networkData.id }
        refreshItem(this,position)
    }

    fun refreshItem(key: String) {
        // Matches against the key that CommonUtils.getKey builds from each item's id and file.
        val position = data.indexOfFirst { CommonUtils.getKey(it.networkData.id, it.networkData.file) == key }
        refreshItem(this,position)
    }

    fun getLastCheck(): Int {
        return mLastCheck
    }

    /* 获取当前选中的滤镜 */
    fun getCurrent(): FilterInfo? {
        // Returns null for -1 or for any position past the end of list.
        return if (mLastCheck in 0..(list.size - 1)) list[mLastCheck] else null
    }
}
