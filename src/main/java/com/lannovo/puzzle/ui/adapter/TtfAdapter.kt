/*
 * Binds font category cells: a cover image, a selection frame and a download-state overlay made of
 * a retry icon, a loading layer and a download badge. The cover and the selection use getRound and
 * lastChecked from BaseCategoryAdapter.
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

class TtfAdapter(list: MutableList<CategoryInfo>) :
    BaseCategoryAdapter(R.layout.puzzle_item_ttf, list) {
    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        if (item.networkData.id == "-100") {
            //无字体
            holder.getView<ImageView>(R.id.ivIcon).loadImage(
                com.lannovo.R.drawable.common_flower_none,
                com.lannovo.R.drawable.pecom_ic_default,
                radius = getRound()
            )
        } else {
            // cover2 is preferred; cover is used when cover2 is null or empty, since
            // TextUtils.isEmpty covers both.
            val cover =
                if (TextUtils.isEmpty(item.networkData.cover2)) item.networkData.cover else item.networkData.cover2
            holder.getView<ImageView>(R.id.ivIcon).loadImageCenterCrop(
                cover,
                com.lannovo.R.drawable.pecom_ic_default,
                radius = getRound()
            )
        }

        //设置选中
        holder.getView<FrameView>(R.id.frame).isSelected = lastChecked == holder.layoutPosition

        // Each listed download state sets the visibility of all three overlays, so a recycled row
        // keeps no overlay from an earlier item; other states leave them as they were.
        val mIvFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)
        val mLoadingView = holder.getView<LoadingView>(R.id.loading)
        val mFlLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val mIvDown = holder.getView<ImageView>(R.id.ivDown)

        //重试
        mIvFailAgain.loadImage(
            R.drawable.puzzle_ic_fail_again,
            radius = getRound()
        )
        //下载状态
        when (item.downStatue) {
            // Not downloaded: only the download badge is visible.
            DownloadStatue.DOWN_NONE -> {
                mFlLoading.visibility = View.GONE
                mIvDown.visibility = View.VISIBLE
                mIvFailAgain.visibility = View.GONE
            }

            DownloadStatue.DOWN_ING -> {
                // The loader's corner radius is set on each bind from the same getRound used for
                // the cover.
                mLoadingView.setRound(getRound())
                mFlLoading.visibility = View.VISIBLE
                mIvDown.visibility = View.GONE
                mIvFailAgain.visibility = View.GONE
            }
            // Downloaded: all three overlays are hidden, leaving the bare cover.
            DownloadStatue.DOWN_SUCCESS -> {
                mFlLoading.visibility = View.GONE
                mIvDown.visibility = View.GONE
                mIvFailAgain.visibility = View.GONE
            }

            // Failure shows the retry icon together with the download badge and hides the loader.
            DownloadStatue.DOWN_FAIL -> {
                mFlLoading.visibility = View.GONE
                mIvDown.visibility = View.VISIBLE
                mIvFailAgain.visibility = View.VISIBLE
            }
            else -> {}
        }
    }
}
