/*
 * Lists cloud drafts with a 64dp cover, title, ubid, formatted file size and update time, plus
 * per-item download state. The cover loader is chosen by whether the URL contains "webp".
 * Visibility of the loading overlay, download, retry and success icons is derived from downStatue
 * on every bind. The refreshItem overloads find a row by draft id or by download key, so download
 * callbacks can rebind just that row.
 */
package com.lannovo.doodle.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.DraftCloudInfo
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadWebpImage
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.refreshItem as refreshRecyclerItem
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.loading.LoadingView

class CloudDraftAdapter(list: MutableList<DraftCloudInfo>) :
    BaseQuickAdapter<DraftCloudInfo, BaseViewHolder>(R.layout.doodle_item_cloud_draft, list) {
    private val round: Int = CommonUtils.dip2px(4f)
    private val width: Int = CommonUtils.dip2px(64f)
    private val height: Int = CommonUtils.dip2px(64f)
    override fun convert(holder: BaseViewHolder, item: DraftCloudInfo) {
        val cover = item.cloudDraft.cover
        // The check is a plain substring match anywhere in the URL, so "webp" in a path or query
        // string also selects the WebP loader.
        if (cover.contains("webp")) {
            loadWebpImage(
                holder.getView(R.id.ivIcon),
                cover,
                width, height, com.lannovo.R.drawable.pecom_ic_default, round
            )
        } else {
            loadImage(
                holder.getView(R.id.ivIcon),
                item.cloudDraft.cover,
                width, height, com.lannovo.R.drawable.pecom_ic_default, round
            )
        }

        holder.setText(R.id.tvName, item.cloudDraft.title)
        holder.setText(R.id.tvUbid, "ubid：" + item.cloudDraft.ubid)
        holder.setText(
            R.id.tvSize,
            "size：" + CommonUtils.sizeFormat(item.cloudDraft.filesize)
        )
        holder.setText(
            R.id.tvUpdateTime,
            context.getString(R.string.doodle_update) + "：" + item.cloudDraft.updatetime
        )

        val ivFailAgain = holder.getView<ImageView>(R.id.ivFailAgain)

        val loadingView = holder.getView<LoadingView>(R.id.loading)
        val flLoadingView = holder.getView<FrameLayout>(R.id.flLoading)

        val ivDown = holder.getView<ImageView>(R.id.ivDownload)
        val ivSuccess = holder.getView<ImageView>(R.id.ivSuccess)

        // Reset before the when because only the success branch turns it back on; without this a
        // recycled row could keep a stale success mark.
        ivSuccess.visibility = View.GONE

        loadImage(ivFailAgain, R.drawable.doodle_ic_fail_again, radius = round)
        // Not downloaded shows the download icon, and downloading shows only the loading overlay.
        // Success shows only the success mark, and failure shows download plus retry. An unmatched
        // status keeps the earlier visibility apart from the success mark.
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
                ivSuccess.visibility = View.VISIBLE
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
    }

    /**
     * Matches on cloudDraft.id; when no row matches, the helper is given -1.
     */
    fun refreshItem(info: DraftCloudInfo) {
        val position = data.indexOfFirst { it.cloudDraft.id == info.cloudDraft.id }
        refreshRecyclerItem(position)
    }

    /**
     * The key must be built by CommonUtils.getKey from the draft's ubid and its url, as the
     * download side does.
     */
    fun refreshItem(key: String) {
        val position =
            data.indexOfFirst { CommonUtils.getKey(it.cloudDraft.ubid, it.url) == key }
        refreshRecyclerItem(position)
    }
}
