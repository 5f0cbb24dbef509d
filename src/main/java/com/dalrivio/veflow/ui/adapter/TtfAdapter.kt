/*
 * Binds font entries, drawing a placeholder entry or the font's cover, the selection frame and the
 * download overlays. round and lastChecked come from BaseCategoryAdapter and are not declared in
 * this class. For each of the four known download states, a bind sets all three overlay
 * visibilities, so a recycled holder shows the current item's state.
 */
package com.dalrivio.veflow.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadImageCenterCrop
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.widget.FrameView
import com.dalrivio.common.widget.loading.LoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.CategoryInfo

/**
 * 字体
 */
class TtfAdapter(list: MutableList<CategoryInfo>) :
    BaseCategoryAdapter(R.layout.flow_item_ttf, list) {

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        // The entry with id "0" shows its name and hides the icon, still loading a fixed drawable
        // into it instead of a network cover.
        if (item.networkData.id == "0") {
            holder.setVisible(R.id.ivIcon, false)
            holder.setVisible(R.id.tvName, true)
            holder.getView<ImageView>(R.id.ivIcon).loadImage(
                com.lannovo.R.drawable.common_flower_none,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
        } else {
            holder.setVisible(R.id.ivIcon, true)
            holder.setVisible(R.id.tvName, false)
            // cover2 is used when set. TextUtils.isEmpty treats null and empty alike, and either
            // falls back to cover.
            holder.getView<ImageView>(R.id.ivIcon)
                .loadImageCenterCrop(
                    if (TextUtils.isEmpty(item.networkData.cover2)) item.networkData.cover
                    else item.networkData.cover2,
                    com.lannovo.R.drawable.pecom_ic_default,
                    round
                )
        }

        //设置选中
        holder.getView<FrameView>(R.id.frame)
            .setSelected(lastChecked == holder.layoutPosition)

        //重试
        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)
        val pbLoad = holder.getView<LoadingView>(R.id.loading)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val ivDown = holder.getView<ImageView>(R.id.ivDown)

        // The retry image is loaded on every bind whatever the state; only its visibility changes
        // below.
        ivFailAgain.loadImage(R.drawable.flow_ic_fail_again, radius = round)

        // Downloading shows the loading frame, which gets the same corner value as the cover.
        // Failed shows the download and retry icons. Success hides all three. Not downloaded shows
        // only the download icon.
        when (item.downStatue) {
            //下载中
            DownloadStatue.DOWN_ING -> {
                pbLoad.setRound(round)
                flLoading.visibility = View.VISIBLE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            //下载失败
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }
            //下载成功
            DownloadStatue.DOWN_SUCCESS -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }

            //未下载
            DownloadStatue.DOWN_NONE -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }
            else -> {
            }
        }

    }
}
