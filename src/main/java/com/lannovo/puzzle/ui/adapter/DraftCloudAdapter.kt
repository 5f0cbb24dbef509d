/*
 * Binds cloud draft entries: cover, title, ubid, formatted file size, update time, and download
 * controls driven by downStatue. Cover URLs containing "webp" go through the webp loader and all
 * others through loadImage, both at 64 dp square with 4 dp corners. The two refreshItem overloads
 * find a row by cloud draft id, or by a key built from ubid and url. They pass that row's index to
 * the shared refreshItem helper.
 */
package com.lannovo.puzzle.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadWebpImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.DraftCloudInfo
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.loading.LoadingView

class DraftCloudAdapter(list: MutableList<DraftCloudInfo>) :
    BaseQuickAdapter<DraftCloudInfo, BaseViewHolder>(R.layout.puzzle_item_draft_cloud, list) {

    private val round = CommonUtils.dip2px(4f)
    private val width = CommonUtils.dip2px(64f)
    private val height = CommonUtils.dip2px(64f)
    override fun convert(holder: BaseViewHolder, item: DraftCloudInfo) {
        val coverUrl = item.cloudDraft.cover
        if (coverUrl.contains("webp")) {
            loadWebpImage(holder.getView<ImageView>(R.id.ivIcon),
                coverUrl,
                width,
                height,
                com.lannovo.R.drawable.pecom_ic_default,
                round)
        } else {
            loadImage(holder.getView<ImageView>(R.id.ivIcon),
                item.cloudDraft.cover,
                width,
                height,
                com.lannovo.R.drawable.pecom_ic_default,
                round)
        }
        holder.setText(R.id.tvName, item.cloudDraft.title)
        holder.setText(R.id.tvUbid, "ubid：" + item.cloudDraft.ubid)
        holder.setText(R.id.tvSize, "size：" + CommonUtils.sizeFormat(item.cloudDraft.filesize))
        holder.setText(R.id.tvUpdateTime, "${context.getString(R.string.puzzle_update)}：${item.cloudDraft.updatetime}" )

        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)
        val loadingView = holder.getView<LoadingView>(R.id.loading)
        val flLoading = holder.getView<FrameLayout>(R.id.flLoading)
        val ivDownload = holder.getView<ImageView>(R.id.ivDownload)
        val ivSuccess = holder.getView<ImageView>(R.id.ivSuccess)
        // Reset before the state switch because only DOWN_SUCCESS turns it back on. Without this,
        // a recycled row would keep the tick from an earlier item.
        ivSuccess.visibility = View.GONE


        loadImage(ivFailAgain, R.drawable.puzzle_ic_fail_again, radius = round)
        // DOWN_ING shows only the loading overlay. DOWN_FAIL shows both the download and retry
        // icons, and DOWN_NONE shows only the download icon.
        when (item.downStatue) {
            DownloadStatue.DOWN_ING -> {
                loadingView.round = round
                flLoading.visibility = View.VISIBLE
                ivDownload.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_FAIL -> {
                flLoading.visibility = View.GONE
                ivDownload.visibility = View.VISIBLE
                ivFailAgain.visibility = View.VISIBLE
            }
            DownloadStatue.DOWN_SUCCESS -> {
                flLoading.visibility = View.GONE
                ivSuccess.visibility = View.VISIBLE
                ivDownload.visibility = View.GONE
                ivFailAgain.visibility = View.GONE
            }
            DownloadStatue.DOWN_NONE -> {
                flLoading.visibility = View.GONE
                ivDownload.visibility = View.VISIBLE
                ivFailAgain.visibility = View.GONE
            }
        }
    }


    fun refreshItem(info: DraftCloudInfo) {
        // The first row with the same cloudDraft.id is chosen. With no match, indexOfFirst yields
        // -1, which is passed on unchanged.
        refreshItem(this, data.indexOfFirst {
            it.cloudDraft.id == info.cloudDraft.id
        })
    }


    fun refreshItem(key: String) {
        // Matches rows whose CommonUtils.getKey of ubid and url equals the given key, again taking
        // the first hit or -1.
        refreshItem(this, data.indexOfFirst {
            CommonUtils.getKey(it.cloudDraft.ubid, it.url) == key
        })
    }
}
