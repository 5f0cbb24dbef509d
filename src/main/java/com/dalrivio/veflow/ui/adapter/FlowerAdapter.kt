/*
 * Binds flower category items to cells, taking round and lastChecked from BaseCategoryAdapter. The
 * item with id "0" shows a fixed local drawable, and every other item loads a center-cropped
 * network cover. The cell's FrameView is marked selected when its layout position equals
 * lastChecked, and the overlay views follow the item's downStatue.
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

class FlowerAdapter(
    list: MutableList<CategoryInfo>,
) : BaseCategoryAdapter(R.layout.flow_item_flower, list) {

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        //加载封面
        if (item.networkData.id == 0.toString()) {
            loadImage(
                holder.getView(R.id.ivIcon),
                com.lannovo.R.drawable.common_flower_none,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
        } else {
            // The cover is cover2 when it is non-empty, otherwise cover.
            val cover = if (TextUtils.isEmpty(item.networkData.cover2)) {
                item.networkData.cover
            } else {
                item.networkData.cover2
            }
            holder.getView<ImageView>(R.id.ivIcon).loadImageCenterCrop(
                cover,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
        }

        val frameView = holder.getView<FrameView>(R.id.frame)
        // This is evaluated on every bind, so a selection change only shows after the old and new
        // positions are rebound. Because it compares against layoutPosition, lastChecked must hold
        // a layout position.
        frameView.setSelected(lastChecked == holder.layoutPosition)

        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain) //下载失败图
        val loadingView = holder.getView<LoadingView>(R.id.loading) //下载中进度
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading) //下载中布局
        val ivDown = holder.getView<ImageView>(R.id.ivDown) //下载按钮

        // Loaded on every bind regardless of state; the visibility set below decides whether the
        // failure image appears.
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
            // Failure shows the DOWN_NONE layout plus the failure image.
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }
            // A finished download only hides the download button; unlike the cloud draft row, this
            // cell has no success icon.
            DownloadStatue.DOWN_SUCCESS -> {
                //下载完成，隐藏下载按钮
                flLoading.visibility = View.GONE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
        }
    }
}
