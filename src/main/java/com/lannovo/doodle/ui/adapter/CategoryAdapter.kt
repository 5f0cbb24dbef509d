/*
 * Shows category thumbnails with name, selection frame and download state, picking a vertical or
 * horizontal item layout from the config. Selection comes from the base class's lastChecked:
 * changing it rebinds the old and new rows, and convert redraws the frame, name and adjust icon
 * from it. Download state comes from each item's downStatue, and the config's flags choose cover
 * source, GIF loading, transparency background, name visibility and the adjust icon.
 */
package com.lannovo.doodle.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.config.CategoryConfig
import com.lannovo.doodle.bean.data.CategoryInfo
import com.lannovo.doodle.widget.FrameView
import com.lannovo.helper.loadGif
import com.lannovo.helper.loadImage
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.loading.LoadingView
import java.util.Locale

/**
 * The starting selection is config.defaultPosition when it is 0 or more. Otherwise it is 0 when
 * isNone is set (the "none" entry at the front), else -1, meaning nothing selected. Example:
 * defaultPosition -1 with isNone true gives 0.
 */
class CategoryAdapter(list: MutableList<CategoryInfo>, var config: CategoryConfig) :
    BaseCategoryAdapter(
        if (config.spanCount > 0) R.layout.doodle_item_category_vertical else R.layout.doodle_item_category,
        list, if (config.defaultPosition >= 0) config.defaultPosition else if (config.isNone) 0 else -1
    ) {
    private val width: Int = CommonUtils.dip2px(54f)
    private val height: Int = CommonUtils.dip2px(54f)
    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        val imageView = holder.getView<ImageView>(R.id.ivBackground)

        // Visibility is set in both branches because recycled views keep whatever the previous
        // binding left.
        if (config.isTransparent) {
            imageView.visibility = View.VISIBLE
            loadImage(imageView, com.lannovo.R.drawable.common_ic_transparent, com.lannovo.R.drawable.pecom_ic_default, round)
        } else {
            imageView.visibility = View.GONE
        }

        // An item with id "0" is the "none" entry: it gets a fixed icon instead of a cover and
        // never shows the adjust icon.
        val isEmpty = item.networkData.id == "0"

        if (isEmpty) {
            loadImage(
                holder.getView(R.id.ivIcon),
                com.lannovo.R.drawable.common_ic_none,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
        } else {
            // useCover2 picks the alternate cover URL.
            val cover =
                if (config.useCover2) item.networkData.cover2 else item.networkData.cover
            // With isGif off, a cover is still loaded as a GIF when it contains ".gif" in any
            // case, e.g. "A.GIF" after lowercasing; empty or null covers go to loadImage.
            if (!config.isGif) {
                if (!TextUtils.isEmpty(cover) && cover.lowercase(Locale.ROOT)
                        .contains(".gif")
                ) {
                    holder.getView<ImageView>(R.id.ivIcon).loadGif(
                        cover,
                        width,
                        height,
                        com.lannovo.R.drawable.pecom_ic_default,
                        round
                    )
                } else {
                    loadImage(
                        holder.getView<ImageView>(R.id.ivIcon),
                        cover,
                        width,
                        height,
                        com.lannovo.R.drawable.pecom_ic_default,
                        round
                    )
                }
            } else {
                holder.getView<ImageView>(R.id.ivIcon).loadGif(
                    cover,
                    width,
                    height,
                    com.lannovo.R.drawable.pecom_ic_default,
                    round
                )
            }
        }

        holder.setText(R.id.tvName, item.networkData.name)

        // Frame and name are selected only for the row at lastChecked, so a selection change must
        // rebind both the old and the new row.
        val frameView: FrameView = holder.getView(R.id.frame)
        frameView.isSelected = lastChecked == holder.layoutPosition


        val tvName: TextView = holder.getView(R.id.tvName)
        tvName.isSelected = lastChecked == holder.layoutPosition


        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)

        val loadingView = holder.getView<LoadingView>(R.id.loading)
        val flLoadingView = holder.getView<FrameLayout>(R.id.flLoading)

        val ivDown = holder.getView<ImageView>(R.id.ivDown)

        // The retry icon is loaded on every bind; the when below decides whether it is shown.
        loadImage(ivFailAgain, R.drawable.doodle_ic_fail_again, radius = round)
        // Not downloaded and failed items show the download arrow, and failed ones also show the
        // retry icon. Downloading shows only the rounded loading overlay, and finished items show
        // none of them. Any other status leaves the views as the recycled holder had them.
        when (item.downStatue) {
            DownloadStatue.DOWN_NONE -> {
                flLoadingView.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_ING -> {
                loadingView.setRound(round)
                flLoadingView.visibility = View.VISIBLE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_SUCCESS -> {
                flLoadingView.visibility = View.GONE
                ivDown.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_FAIL -> {
                flLoadingView.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }

            else -> {}
        }

        holder.setVisible(R.id.tvName, !config.hideName)
        // The adjust icon appears only on the selected row, and never when hideAdjust is set or
        // for the "none" entry.
        if (config.hideAdjust || isEmpty) {
            holder.setGone(R.id.ivAdjust, true)
        } else {
            holder.setGone(R.id.ivAdjust, holder.layoutPosition != lastChecked)
        }
    }
}
