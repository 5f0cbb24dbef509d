/*
 * Binds each category row from its CategoryInfo and the shared CategoryConfig. The layout and the
 * row that starts checked are picked once, in the constructor, from config.orientation and
 * config.isNone. Each bind loads the cover, sets the name, and marks the row selected when its
 * position equals lastChecked. It then shows one of the download states, and the config's hide
 * flags override the name, adjust and download icons.
 */
package com.lannovo.puzzle.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.lannovo.helper.loadGif
import com.lannovo.helper.loadImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.ui.base.BaseCategoryAdapter
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.FrameView
import com.dalrivio.common.widget.loading.LoadingView
import java.util.Locale

/**
 * Category list of a loaded (not paged) page; it draws a row as CategoryPagingAdapter does.
 * The vertical layout is used for a vertical orientation; position 0 starts selected with isNone.
 */
class CategoryAdapter(list: MutableList<CategoryInfo>, var config: CategoryConfig) :
    BaseCategoryAdapter(
        if (config.orientation == LinearLayout.VERTICAL) R.layout.puzzle_item_category_vertical else R.layout.puzzle_item_category,
        list, if (config.isNone) 0 else -1
    ) {
    /**
     * 100dp in pixels, the target size passed only to the URL loads; loads by drawable id don't
     * receive it.
     */
    private val width: Int = CommonUtils.dip2px(100f)
    private val height: Int = CommonUtils.dip2px(100f)

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        // 0 means no background is set, so the view keeps whatever background it already has.
        if (config.backgroundId != 0) {
            holder.getView<ShapeableImageView>(R.id.ivBackground).setBackgroundResource(config.backgroundId)
        }
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val cover = item.networkData.cover_2
        // An id of 0 means the cover comes from its URL. For example, a URL ending in "Photo.GIF"
        // lowercases to contain ".gif", so it goes to loadGif even when config.isGif is false.
        if (cover.id == 0) {
            val url = cover.url
            if (config.isGif || (!TextUtils.isEmpty(url) && url.lowercase(Locale.ROOT).contains(".gif"))) {
                ivIcon.loadGif(url, width, height, com.lannovo.R.drawable.pecom_ic_default, radius = round)
            } else {
                ivIcon.loadImage(url, width, height, com.lannovo.R.drawable.pecom_ic_default, radius = round)
            }
        } else {
            ivIcon.loadImage(cover.id, com.lannovo.R.drawable.pecom_ic_default, radius = round)
        }
        // Uses layoutPosition, the row's current place on screen, so a row that has moved is
        // compared at its new position.
        val checked = lastChecked == holder.layoutPosition
        val tvName = holder.getView<TextView>(R.id.tvName)
        tvName.text = item.networkData.name
        holder.getView<FrameView>(R.id.frame).isSelected = checked
        tvName.isSelected = checked

        val ivFail = holder.getView<ImageView>(R.id.ivFailAgain)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val ivDown = holder.getView<ImageView>(R.id.ivDown)
        ivFail.loadImage(R.drawable.puzzle_ic_fail_again, radius = round)
        // Each branch sets all three views, because a recycled row still carries the visibility
        // from its last item; a failed download shows both the download and retry icons.
        when (item.downStatue) {
            DownloadStatue.DOWN_ING -> {
                holder.getView<LoadingView>(R.id.loading).setRound(round)
                flLoading.visibility = View.VISIBLE
                ivDown.visibility = View.GONE
                ivFail.visibility = View.GONE
            }
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFail.visibility = View.VISIBLE
            }
            DownloadStatue.DOWN_NONE -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.VISIBLE
                ivFail.visibility = View.GONE
            }
            DownloadStatue.DOWN_SUCCESS -> {
                flLoading.visibility = View.GONE
                ivDown.visibility = View.GONE
                ivFail.visibility = View.GONE
            }
        }
        tvName.visibility = if (config.hideName) View.GONE else View.VISIBLE
        val ivAdjust = holder.getView<ImageView>(R.id.ivAdjust)
        // Shown only on the checked row, never on the isNone item, and never when the config hides
        // it.
        ivAdjust.visibility = if (config.hideAdjust || item.isNone || !checked) View.GONE else View.VISIBLE
        // Runs after the status branches so that it overrides the download icon they may have
        // shown.
        if (config.hideDown) {
            ivDown.visibility = View.GONE
        }
    }
}
