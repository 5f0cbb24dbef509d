/*
 * Binds each cloud draft entry to a row: it loads the cover, fills in title, ubid, formatted size
 * and update time, then shows or hides the download button, progress layout, failure image and
 * success icon according to the item's downStatue. The two refreshItem overloads find a row either
 * by draft id or by a key built from ubid and url. Download callbacks can therefore redraw one row
 * without knowing its position.
 */
package com.dalrivio.veflow.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadWebpImage
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.loading.LoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.DraftCloudInfo

class CloudDraftAdapter(
    list: MutableList<DraftCloudInfo>
) : BaseQuickAdapter<DraftCloudInfo, BaseViewHolder>(
    R.layout.flow_item_cloud_draft,
    list
) {

    /**
     * Corner radius and icon size are computed once per adapter instead of on every bind. round is
     * passed as the radius for the cover, the failure image and the progress view.
     */
    private val round = CommonUtils.dip2px(4f)
    private val width = CommonUtils.dip2px(64f)
    private val height = CommonUtils.dip2px(64f)

    override fun convert(holder: BaseViewHolder, item: DraftCloudInfo) {
        val cover = item.cloudDraft.cover
        // This is a plain substring test. Any cover string containing webp anywhere, such as a
        // path ending in .webp, goes through the WebP loader; every other cover uses the ordinary
        // loader with the same size and placeholder.
        if (cover.contains("webp")) {
            loadWebpImage(
                holder.getView(R.id.ivIcon),
                cover,
                width,
                height,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
        } else {
            loadImage(
                holder.getView(R.id.ivIcon),
                item.cloudDraft.cover,
                width,
                height,
                com.lannovo.R.drawable.pecom_ic_default,
                round
            )
        }
        holder.setText(R.id.tvName, item.cloudDraft.title)
        holder.setText(R.id.tvUbid, "ubid：${item.cloudDraft.ubid}")
        holder.setText(R.id.tvSize, "size：${CommonUtils.sizeFormat(item.cloudDraft.filesize)}")
        holder.setText(
            R.id.tvUpdateTime,
            "${context.getString(com.lannovo.R.string.flow_update)}：${item.cloudDraft.updatetime}"
        )

        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain) //下载失败图
        val loadingView = holder.getView<LoadingView>(R.id.loading) //下载中进度
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading) //下载中布局
        val ivDownload = holder.getView<ImageView>(R.id.ivDownload) //下载按钮
        val ivSuccess = holder.getView<ImageView>(R.id.ivSuccess) //下载完成图标
        // Rows are recycled, so this icon is reset before the state switch. Only the DOWN_SUCCESS
        // branch turns it on; without the reset, a reused row could keep the success icon of an
        // earlier item.
        ivSuccess.visibility = View.GONE

        // The failure image is loaded on every bind, even when the state below hides it;
        // visibility alone decides whether it shows.
        ivFailAgain.loadImage(R.drawable.flow_ic_fail_again, radius = round)

        when (item.downStatue) {
            DownloadStatue.DOWN_NONE -> {
                //未下载，显示下载按钮
                flLoading.visibility = View.GONE
                ivDownload.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_ING -> {
                //下载中，显示进度
                loadingView.setRound(round)
                flLoading.visibility = View.VISIBLE
                ivDownload.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            // A failed download keeps the download button visible and adds the failure image,
            // giving the DOWN_NONE layout plus one view.
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDownload.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }
            DownloadStatue.DOWN_SUCCESS -> {
                //下载完成，显示完成图标
                flLoading.visibility = View.GONE
                ivSuccess.visibility = View.VISIBLE
                ivDownload.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
        }
    }

    fun refreshItem(info: DraftCloudInfo) {
        // Matches by cloudDraft.id. indexOfFirst yields -1 when no row has that id, and that -1 is
        // passed to the shared refreshItem helper unchanged.
        refreshItem(this, data.indexOfFirst { it.cloudDraft.id == info.cloudDraft.id })
    }

    fun refreshItem(key: String) {
        // Matches rows whose CommonUtils.getKey(ubid, url) equals key, so the caller must build
        // the key from the same two fields in the same order. When several rows share a key, the
        // first match wins.
        refreshItem(this, data.indexOfFirst { CommonUtils.getKey(it.cloudDraft.ubid, it.url) == key })
    }
}
