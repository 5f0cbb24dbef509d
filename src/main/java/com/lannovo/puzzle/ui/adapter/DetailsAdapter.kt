/*
 * Binds CategoryInfo items into puzzle_item_details rows, on top of BaseCategoryAdapter, which
 * supplies round. Each bind loads the cover and fills the name, description and tint text. It
 * shows the loading overlay only while the item's download is running, and every other download
 * state hides it.
 */
package com.lannovo.puzzle.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.ui.base.BaseCategoryAdapter
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.widget.loading.LoadingView

class DetailsAdapter(list: MutableList<CategoryInfo>) :
    BaseCategoryAdapter(R.layout.puzzle_item_details, list) {

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        val cover = item.networkData.cover_2
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        // A cover id of 0 means the image is loaded from cover.url. Any other id is passed to
        // loadImage in the url's place, with the same default drawable in both cases.
        if (cover.id == 0) {
            loadImage(ivIcon, cover.url, com.lannovo.R.drawable.pecom_ic_default, 1)
        } else {
            loadImage(ivIcon, cover.id, com.lannovo.R.drawable.pecom_ic_default, 1)
        }
        holder.setText(R.id.tvName, "@" + item.networkData.name)
        holder.setText(R.id.tvDesc, item.networkData.desc)
        holder.setText(R.id.tvNum, item.networkData.tint)
        // A description equal to "0" hides the view, so such items show no description row.
        holder.setGone(R.id.tvDesc, item.networkData.desc == "0")
        val loadingView = holder.getView<LoadingView>(R.id.loading)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        // Every branch sets flLoading explicitly, so a recycled row never keeps an overlay from an
        // earlier item.
        when (item.downStatue) {
            DownloadStatue.DOWN_ING -> {
                loadingView.round = round
                flLoading.visibility = View.VISIBLE
            }
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
            }
            DownloadStatue.DOWN_SUCCESS -> {
                flLoading.visibility = View.GONE
            }
            DownloadStatue.DOWN_NONE -> {
                flLoading.visibility = View.GONE
            }
        }
    }
}
