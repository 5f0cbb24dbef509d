/*
 * Shows each draft queued for cloud backup with its cover, author, size, update time and upload
 * state. The full bind resets the progress and failure texts, then picks the state icon from
 * uploadStatue. refreshItem finds a row by draft id and chooses between a full rebind and a
 * payload rebind that only rewrites the percentage text.
 */
package com.lannovo.doodle.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.BackupInfo
import com.lannovo.doodle.bean.type.UploadStatue
import com.lannovo.doodle.utils.DoodleUtils
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils

/**
 *
 * 草稿云备份上传适配器
 */
internal class UploadAdapter(list: MutableList<BackupInfo>) :
    BaseQuickAdapter<BackupInfo, BaseViewHolder>(
        R.layout.doodle_item_upload, list
    ) {
    private val round = CommonUtils.dip2px( 4f)
    private val width = CommonUtils.dip2px( 64f)
    private val height = CommonUtils.dip2px( 64f)


    override fun convert(holder: BaseViewHolder, item: BackupInfo) {
        holder.getView<ImageView>(R.id.ivIcon).loadImage(
            "${item.draft.localpath}/cover.jpg", width, height,
            com.lannovo.R.drawable.pecom_ic_default, round
        )
        holder.setText(R.id.tvName, item.draft.name)
        holder.setText(
            R.id.tvAuthor,
            context.getString(R.string.doodle_author) + "：" + item.draft.author
        )
        holder.setText(
            R.id.tvInfo,
            context.getString(R.string.doodle_size) + "：" + item.size
        )
        holder.setText(
            R.id.tvUpdateTime,
            context.getString(R.string.doodle_update) + "：" + DoodleUtils.longToDate(
                item.draft.updateTime
            )
        )

        val ivStatue = holder.getView<ImageView>(R.id.ivStatue)
        val tvProgress = holder.getView<TextView>(R.id.tvProgress)
        val tvFailed = holder.getView<TextView>(R.id.tvFailed)
        // Rows are reused, so the progress and failure views are hidden first and each state shows
        // only what it needs; states not listed hide the icon.
        tvProgress.visibility = View.GONE
        tvFailed.visibility = View.GONE
        ivStatue.visibility = View.VISIBLE
        when (item.uploadStatue) {
            UploadStatue.UPLOAD -> {
                tvProgress.visibility = View.VISIBLE
                // Progress is shown as a share of totalSize in percent with one decimal; progress
                // 512 of 2048 formats as 25.0%.
                val p = String.format("%.1f%%", item.progress * 100f / item.totalSize.toFloat())
                tvProgress.text = p
                ivStatue.loadImage(com.lannovo.R.drawable
                    .common_animated, com.lannovo.R.drawable
                    .pecom_ic_default, round)
            }
            UploadStatue.FAIL -> {
                ivStatue.loadImage(R.drawable.doodle_ic_draft_upload_fail)
                tvFailed.visibility = View.VISIBLE
                tvFailed.text = item.errorMsg
            }
            UploadStatue.FAIL_AGAIN -> {
                ivStatue.loadImage(R.drawable.doodle_ic_draft_upload_again)
            }
            UploadStatue.WAIT -> {
                ivStatue.loadImage(R.drawable.doodle_ic_draft_upload_cancel)
            }
            else -> {
                ivStatue.visibility = View.GONE
            }
        }
    }

    /**
     * The payload path only shows the progress text and rewrites the percentage, leaving the icon
     * and labels as they were last bound.
     */
    override fun convert(holder: BaseViewHolder, item: BackupInfo, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        val tvProgress = holder.getView<TextView>(R.id.tvProgress)
        tvProgress.visibility = View.VISIBLE
        val p = String.format("%.1f%%", item.progress * 100f / item.totalSize.toFloat())
        tvProgress.text = p
    }

    fun refreshItem(info: BackupInfo) {
        val index = data.indexOfFirst {
            it.draft.id == info.draft.id
        }

        // A negative index means the draft is not listed, so nothing is refreshed. Progress under
        // 1 triggers a full rebind. From 1 upward, payload 1 routes to the lighter payload
        // convert.
        if (index > -1) {
            if (data[index].progress < 1) {
                notifyItemChanged(index)
            } else {
                notifyItemChanged(index, 1)
            }
        }
    }
}
