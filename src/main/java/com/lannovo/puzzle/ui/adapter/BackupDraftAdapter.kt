/*
 * Binds each DraftUpload row of a backup list. It loads the cover from the draft's local folder at
 * a fixed 64dp size and fills in the name, author, size and update-time labels. It also sets a
 * selection checkbox and shows a marker for drafts that already have a cloud copy.
 */
package com.lannovo.puzzle.ui.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.upload.DraftUpload
import com.lannovo.puzzle.utils.PuzzleUtils
import com.dalrivio.common.utils.CommonUtils

class BackupDraftAdapter(list: MutableList<DraftUpload>) :
    BaseQuickAdapter<DraftUpload, BaseViewHolder>(R.layout.puzzle_item_backup, list) {
    private val round = CommonUtils.dip2px(4f)
    private val width = CommonUtils.dip2px(64f)
    private val height = CommonUtils.dip2px(64f)
    override fun convert(holder: BaseViewHolder, item: DraftUpload) {
        holder.getView<ImageView>(R.id.ivIcon).loadImage(
            item.draft.localpath + "/cover.jpg",
            width,
            height,
            com.lannovo.R.drawable.pecom_ic_default,
            round
        )
        holder.setText(R.id.tvName, item.draft.name)
        holder.setText(R.id.tvAuthor, context.getString(R.string.puzzle_author) + "：" + item.draft.author)
        holder.setText(R.id.tvInfo, context.getString(R.string.puzzle_size) + "：" + item.getSize())
        holder.setText(R.id.tvUpdateTime, context.getString(R.string.puzzle_update) + "：" + PuzzleUtils.longToDate(item.draft.updateTime))
        val cbSelected = holder.getView<CheckBox>(R.id.cbSelected)
        // The checkbox can only be toggled when draft.isCancelCloud is true, but its checked state
        // is always reset from item.isSelected so a recycled row never keeps another draft's tick.
        cbSelected.isEnabled = item.draft.isCancelCloud
        cbSelected.isChecked = item.isSelected
        // The backup marker appears only when the draft has a non-null cloudId.
        holder.setVisible(R.id.ivBackup, item.draft.cloudId != null)
    }
}
