/*
 * Binds backup-list rows from BackupInfo items. Each row shows the draft's cover, name, author,
 * size and update time, along with a selection checkbox and a cloud-backup marker. The pixel sizes
 * are converted from dp once per adapter and reused for every row.
 */
package com.dalrivio.veflow.ui.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.BackupInfo
import com.dalrivio.veflow.utils.FlowUtils

class BackupDraftAdapter(list: MutableList<BackupInfo>) :
    BaseQuickAdapter<BackupInfo, BaseViewHolder>(
        R.layout.flow_item_backup, list
    ) {
    /**
     * These are 4dp corners and a 64dp by 64dp square, converted to pixels for the image loader.
     */
    private val round = CommonUtils.dip2px(4f)
    private val width = CommonUtils.dip2px(64f)
    private val height = CommonUtils.dip2px(64f)

    override fun convert(holder: BaseViewHolder, item: BackupInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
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
            R.id.tvSize, context.getString(com.lannovo.R.string.flow_size) + "：" + item.getSize()
        )
        holder.setText(
            R.id.tvUpdateTime,
            context.getString(com.lannovo.R.string.flow_update) + "：" + FlowUtils.longToDate(item.draft.updateTime)
        )
        val checkState = holder.getView<CheckBox>(R.id.cbSelected)
        // The checkbox is enabled only when isCancelCloud() is true. Its checked state is copied
        // from item.isSelected on every bind, so selection must be kept on the item and not on the
        // recycled view.
        checkState.isEnabled = item.draft.isCancelCloud()
        checkState.isChecked = item.isSelected
        // The backup icon shows for any draft whose cloudId is not null.
        holder.setVisible(R.id.ivBackup, item.draft.cloudId != null)
    }
}
