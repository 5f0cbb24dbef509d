/*
 * Adapter for category items whose row layout and behavior come from a CategoryConfig. Each bind
 * sets the cover as a static image or a GIF, the name, the selection frame, an overlay for the
 * download state, and an adjust icon that appears only on the checked row. The starting checked
 * position is 0 when config.isNone is set and -1 (nothing checked) otherwise. Selection changes go
 * through BaseCategoryAdapter, which refreshes the rows involved so convert runs again.
 */
package com.dalrivio.veflow.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadGif
import com.lannovo.helper.loadImage
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.FrameView
import com.dalrivio.common.widget.loading.LoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.CategoryInfo
import java.util.Locale

class CategoryAdapter(list: MutableList<CategoryInfo>, var config: CategoryConfig):
    BaseCategoryAdapter(if (config.isFilter) R.layout.flow_item_category_filter
        else if (config.spanCount > 0) if (config.lock34) R.layout.flow_item_category_vertical_34 else R.layout.flow_item_category_vertical
        else R.layout.flow_item_category,
        list,
        if (config.isNone) 0 else -1
    ) {

    /**
     * 54dp square in pixels, used as the load size for every cover.
     */
    private val width = CommonUtils.dip2px(54f)
    private val height = CommonUtils.dip2px(54f)

    override fun convert(holder: BaseViewHolder, item: CategoryInfo) {
        val ivResetColor = holder.getView<ImageView>(R.id.ivBackground)
        // With isTransparent, a transparent-pattern image is drawn in the background view behind
        // the icon.
        if (config.isTransparent) {
            ivResetColor.visibility = View.VISIBLE
            ivResetColor.loadImage(com.lannovo.R.drawable.common_ic_transparent,
                com.lannovo.R.drawable.pecom_ic_default, round)
        } else {
            ivResetColor.visibility = View.GONE
        }
        // An id of "0" marks the "none" entry, which is drawn with the none drawable and never
        // shows the adjust icon.
        val isNone = TextUtils.equals(item.networkData.id, "0")
        if (isNone) {
            holder.getView<ImageView>(R.id.ivIcon).loadImage(
                com.lannovo.R.drawable.common_ic_none, com.lannovo.R.drawable.pecom_ic_default, round)
        } else {
            // cover2 is used when it is not empty, and cover otherwise.
            val cover =
                if (TextUtils.isEmpty(item.networkData.cover2)) item.networkData.cover else item.networkData.cover2
            // A cover is loaded as a GIF when the config requires it or when its text contains
            // ".gif" in any case. For example, "a.GIF?x=1" is loaded as a GIF and "a.png" as a
            // still image.
            if (config.isGif) {
                holder.getView<ImageView>(R.id.ivIcon).loadGif(cover, width, height, com.lannovo.R.drawable.pecom_ic_default,
                    round
                )
            } else if (!TextUtils.isEmpty(cover) && cover.lowercase(Locale.ROOT).contains(".gif")) {
                holder.getView<ImageView>(R.id.ivIcon).loadGif(cover, width, height, com.lannovo.R.drawable.pecom_ic_default,
                    round
                )
            } else {
                holder.getView<ImageView>(R.id.ivIcon).loadImage(cover, width, height, com.lannovo.R.drawable.pecom_ic_default,
                    round
                )
            }
        }
        holder.setText(R.id.tvName, item.networkData.name)
        // The frame and the name both get the selected state only on the checked position.
        holder.getView<FrameView>(R.id.frame).isSelected = (lastChecked == holder.layoutPosition)
        holder.getView<TextView>(R.id.tvName)
            .setSelected(lastChecked == holder.layoutPosition)
        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)
        val loading = holder.getView<LoadingView>(R.id.loading)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val ivDown = holder.getView<ImageView>(R.id.ivDown)
        // The retry image is loaded on every bind, and the download state below decides whether it
        // is shown.
        ivFailAgain.loadImage(R.drawable.flow_ic_fail_again, radius = round)
        // DOWN_ING shows only the loading overlay, DOWN_FAIL shows the download and retry icons,
        // DOWN_SUCCESS hides all three, and DOWN_NONE shows just the download icon.
        when (item.downStatue) {
            DownloadStatue.DOWN_ING -> {
                loading.setRound(round)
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
        // With hideName, the name view is hidden.
        holder.setGone(R.id.tvName, config.hideName)
        // The adjust icon is hidden when the config says so or for the none entry. Otherwise it
        // shows only on the checked position, so changing the selection moves it between the
        // refreshed rows.
        if (config.hideAdjust || isNone) holder.setGone(R.id.ivAdjust, true)
        else holder.setGone(R.id.ivAdjust, holder.layoutPosition != lastChecked)
    }
}
