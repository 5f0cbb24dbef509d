/*
 * Binds one backup draft per row: a 64dp cover with 4dp rounded corners read from the draft's
 * local folder, the name, labelled author, size and update time, a selection checkbox, and a
 * marker for drafts that have a cloud id. The adapter only reflects each BackupInfo's state; it
 * does not change it.
 */
package com.lannovo.doodle.ui.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.BackupInfo
import com.lannovo.doodle.utils.DoodleUtils
import com.lannovo.helper.loadImage
import com.dalrivio.common.utils.CommonUtils

class BackupDraftAdapter(list: MutableList<BackupInfo>) :
    BaseQuickAdapter<BackupInfo, BaseViewHolder>(R.layout.doodle_item_backup, list) {
    private val round: Int = CommonUtils.dip2px(4f)
    private val width: Int = CommonUtils.dip2px(64f)
    private val height: Int = CommonUtils.dip2px(64f)
    override fun convert(holder: BaseViewHolder, item: BackupInfo) {
        val imageView = holder.getView<ImageView>(R.id.ivIcon)

        // The cover path is built from the draft's local folder plus "/cover.jpg", so a draft
        // whose folder has no such file shows the default drawable.
        loadImage(
            imageView,
            item.draft.localpath + "/cover.jpg",
            width, height, com.lannovo.R.drawable.pecom_ic_default, round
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
            context.getString(R.string.doodle_update) + "：" + DoodleUtils.longToDate(item.draft.updateTime)
        )

        val checkBox = holder.getView<CheckBox>(R.id.cbSelected)

        // The checkbox can only be toggled when the draft's isCancelCloud flag is true; its
        // checked state is always taken from item.isSelected.
        checkBox.isEnabled = item.draft.isCancelCloud
        checkBox.isChecked = item.isSelected

        // The backup marker is visible only when cloudId is non-null.
        holder.setVisible(R.id.ivBackup, item.draft.cloudId != null)
    }
}
