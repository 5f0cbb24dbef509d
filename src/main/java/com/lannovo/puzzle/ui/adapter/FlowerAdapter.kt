/*
 * Binds flower items on BaseCategoryAdapter, which supplies round and lastChecked. Each row draws
 * a cover, a selection frame and download controls. An entry with id "-100" is drawn with a fixed
 * "none" drawable instead of a network cover.
 */
package com.lannovo.puzzle.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadImageCenterCrop
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.ui.base.BaseCategoryAdapter
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.widget.FrameView
import com.dalrivio.common.widget.loading.LoadingView

class FlowerAdapter(list: MutableList<CategoryInfo>) :
    BaseCategoryAdapter(R.layout.puzzle_item_flower, list) {

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        if (item.networkData.id == "-100") {
            loadImage(holder.getView<ImageView>(R.id.ivIcon), com.lannovo.R.drawable.common_flower_none, com.lannovo.R.drawable.pecom_ic_default, round)
        } else {
            // cover2 is preferred. When it is null or empty, TextUtils.isEmpty sends the load to
            // cover.
            val url = if (TextUtils.isEmpty(item.networkData.cover2)) item.networkData.cover else item.networkData.cover2
            loadImageCenterCrop(holder.getView<ImageView>(R.id.ivIcon),url,com.lannovo.R.drawable.pecom_ic_default, round)
        }

        // Only the row whose layout position equals lastChecked gets a selected frame. Every other
        // row is set to unselected, which also clears recycled rows.
        holder.getView<FrameView>(R.id.frame).setSelected(lastChecked == holder.layoutPosition)

        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)
        val loadingView = holder.getView<LoadingView>(R.id.loading)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val ivDown = holder.getView<ImageView>(R.id.ivDown)
        loadImage(ivFailAgain, R.drawable.puzzle_ic_fail_again, radius = round)
        // The down icon shows for DOWN_NONE and DOWN_FAIL, the retry icon only for DOWN_FAIL, and
        // the overlay only for DOWN_ING. Success hides all three.
        when (item.downStatue) {
            DownloadStatue.DOWN_ING -> {
                loadingView.round = round
                flLoading.visibility = View.VISIBLE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }
            DownloadStatue.DOWN_SUCCESS -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_NONE -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }
        }
    }
}
