/*
 * Binds mask category items to cells, taking round and lastChecked from BaseCategoryAdapter. Each
 * cell shows an icon and a name, a selection frame when it sits at lastChecked, and a download
 * overlay chosen from downStatue. The item with id "0" uses a bundled drawable instead of a
 * network cover.
 */
package com.dalrivio.veflow.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.widget.FrameView
import com.dalrivio.common.widget.loading.LoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.CategoryInfo

class MaskAdapter(
    list: MutableList<CategoryInfo>,
) : BaseCategoryAdapter(R.layout.flow_item_mask, list) {

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        // The id is compared as a string. Both branches set the name the same way; only the icon
        // source differs.
        if (item.networkData.id == "0") {
            loadImage(
                holder.getView(R.id.ivIcon),
                com.lannovo.R.drawable.common_ic_none,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
            holder.setText(R.id.tvName, item.networkData.name)
        } else {
            // Uses cover only and loads it without center crop, unlike the flower adapter, which
            // prefers cover2.
            loadImage(
                holder.getView(R.id.ivIcon),
                item.networkData.cover,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
            holder.setText(R.id.tvName, item.networkData.name)
        }
        val frameView = holder.getView<FrameView>(R.id.frame)
        // Recomputed on each bind from holder.layoutPosition, so the frame follows lastChecked
        // only after the affected cells are rebound.
        frameView.setSelected(lastChecked == holder.layoutPosition)

        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain) //下载失败图
        val loadingView = holder.getView<LoadingView>(R.id.loading) //下载中进度
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading) //下载中布局
        val ivDown = holder.getView<ImageView>(R.id.ivDown) //下载按钮

        // The failure image is loaded on every bind even when the state hides it; visibility alone
        // decides whether it shows.
        ivFailAgain.loadImage(R.drawable.flow_ic_fail_again, radius = round)

        when (item.downStatue) {
            DownloadStatue.DOWN_NONE -> {
                //未下载，显示下载按钮
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_ING -> {
                //下载中，显示进度
                loadingView.setRound(round)
                flLoading.visibility = View.VISIBLE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            // Failure keeps the download button and adds the failure image, giving the DOWN_NONE
            // layout plus one view.
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }
            // A finished download only hides the download button; there is no separate success
            // icon in this cell.
            DownloadStatue.DOWN_SUCCESS -> {
                //下载完成，隐藏下载按钮
                flLoading.visibility = View.GONE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
        }
    }
}
