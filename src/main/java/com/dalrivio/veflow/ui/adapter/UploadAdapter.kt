/*
 * Lists draft backups with cover, name, author, size, update time and an upload state icon. The
 * full convert draws a row from scratch, while the payload convert rewrites only the progress
 * percentage. refreshItem replaces an entry matched by draft id and chooses which of the two
 * bindings runs. Progress is shown as progress over totalSize, as a percentage with one decimal.
 */
package com.dalrivio.veflow.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.BackupInfo
import com.dalrivio.veflow.bean.type.UploadStatue
import com.dalrivio.veflow.utils.FlowUtils

class UploadAdapter(list: MutableList<BackupInfo>) :
    BaseQuickAdapter<BackupInfo, BaseViewHolder>(R.layout.flow_item_upload, list) {

    private val round = CommonUtils.dip2px(4f)
    private val width = CommonUtils.dip2px(64f)
    private val height = CommonUtils.dip2px(64f)

    override fun convert(holder: BaseViewHolder, item: BackupInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        // The cover path is the draft folder plus /cover.jpg, loaded at a fixed 64dp square with a
        // 4dp corner.
        ivIcon.loadImage(
            item.draft.localpath + "/cover.jpg",
            width,
            height,
            com.lannovo.R.drawable.pecom_ic_default,
            round
        )
        holder.setText(R.id.tvName, item.draft.name)
        holder.setText(
            R.id.tvAuthor,
            context.getString(com.lannovo.R.string.flow_author) + "：" + item.draft.author
        )

        holder.setText(
            R.id.tvSize,
            context.getString(com.lannovo.R.string.flow_size) + "：" + item.getSize()
        )

        holder.setText(
            R.id.tvUpdateTime,
            context.getString(com.lannovo.R.string.flow_update) + "：" + FlowUtils.longToDate(item.draft.updateTime)
        )

        val ivStatue = holder.getView<ImageView>(R.id.ivStatue)
        val tvProgress = holder.getView<TextView>(R.id.tvProgress)
        val tvFailed = holder.getView<TextView>(R.id.tvFailed)
        // Resets to the default layout first, since each branch below only switches on what its
        // state needs and holders are recycled.
        tvProgress.visibility = View.GONE
        tvFailed.visibility = View.GONE
        ivStatue.visibility = View.VISIBLE
        when (item.uploadStatue) {
            //等待
            UploadStatue.WAIT -> {
                ivStatue.loadImage(R.drawable.flow_ic_draft_upload_cancel)
            }
            //失败
            UploadStatue.FAIL -> {
                ivStatue.loadImage(R.drawable.flow_ic_draft_upload_fail)
                tvFailed.visibility = View.VISIBLE
                tvFailed.text = item.errorMsg
            }
            //失败重试
            UploadStatue.FAIL_AGAIN -> {
                ivStatue.loadImage(R.drawable.flow_ic_draft_upload_again)
            }
            //上传中
            UploadStatue.UPLOAD -> {
                tvProgress.visibility = View.VISIBLE
                // Float math with one decimal: a progress of 512 with totalSize 2048 gives
                // 512*100/2048, shown as 25.0%.
                tvProgress.text =
                    String.format("%.1f%%", item.progress * 100f / item.totalSize)

                ivStatue.loadImage(
                    com.lannovo.R.drawable.common_animated,
                    com.lannovo.R.drawable.pecom_ic_default,
                    round
                )
            }
            else -> {
                // Any other upload state hides the status icon.
                ivStatue.visibility = View.GONE
            }
        }

    }

    /**
     * BaseQuickAdapter calls this form instead of the full convert when a payload is passed, as
     * refreshItem does. Only the percentage text is rewritten, and the cover, texts and state icon
     * are left as they are.
     */
    override fun convert(holder: BaseViewHolder, item: BackupInfo, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        val tvProgress = holder.getView<TextView>(R.id.tvProgress)
        tvProgress.visibility = View.VISIBLE
        tvProgress.text =
            String.format("%.1f%%", item.progress * 100f / item.totalSize)
    }

    /**
     * 刷新item
     */
    fun refreshItem(info: BackupInfo) {
        // Finds the row by draft id, not by object, so a fresh BackupInfo replaces the old one. An
        // unknown id is ignored.
        val index = data.indexOfFirst {
            it.draft.id == info.draft.id
        }
        if (index > -1) {
            data[index] = info
            // A progress below 1, such as 0, gets a full rebind so the state icon and texts
            // update. Any higher value sends payload 1 to the payload convert.
            if (data[index].progress < 1) {
                notifyItemChanged(index)
            } else {
                notifyItemChanged(index, 1)
            }
        }

    }
}
