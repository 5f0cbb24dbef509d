/*
 * Shows drafts in a list that switches between two modes. The normal mode shows time, name and a
 * cloud-backup badge, and the multiple-choice mode shows only a choice marker per row.
 * mMultipleChoice picks the mode, and addChoice toggles drafts in an internal selection list that
 * getMultipleList exposes. convert reads both on every bind, so each change calls
 * notifyDataSetChanged to redraw all rows.
 */
package com.dalrivio.veflow.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadImageCenterCrop
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.utils.FlowUtils
import java.io.File

//草稿箱
class ProjectDraftAdapter(
    list: MutableList<Draft>,
    private val cache: Boolean = true
) : BaseQuickAdapter<Draft, BaseViewHolder>(R.layout.flow_item_draft, list) {

    /**
     * Setting either value empties the selection, so entering or leaving the mode always starts
     * with nothing chosen.
     */
    var mMultipleChoice = false//多选
        set(value) {
            field = value
            multipleChoiceList.clear()
            notifyDataSetChanged()
        }

    private val round = CommonUtils.dip2px(6f)
    private val multipleChoiceList = mutableListOf<Draft>()

    /**
     * Returns the adapter's own list, typed as read-only, so later addChoice calls and mode
     * changes show through in what a caller already holds.
     */
    fun getMultipleList(): List<Draft> {
        return multipleChoiceList
    }

    override fun convert(holder: BaseViewHolder, item: Draft) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        // The cover is read from cover.jpg inside the draft's local folder, and the cache flag
        // from the constructor goes straight to the loader.
        ivIcon.loadImageCenterCrop(File(item.localpath, "cover.jpg").canonicalPath,
            com.lannovo.R.drawable.pecom_ic_default,
            round,
            cache
        )
        // Each bind sets these visibilities both ways, so a recycled holder never keeps the other
        // mode's layout.
        holder.setGone(R.id.tvTime, mMultipleChoice)
        holder.setGone(R.id.tvName, mMultipleChoice)
        holder.setGone(R.id.ivMore, mMultipleChoice)
        holder.setGone(R.id.ivBackup, mMultipleChoice)
        holder.setGone(R.id.btnChoice, !mMultipleChoice)
        if (mMultipleChoice) {
            // setVisible switches between visible and invisible, so an unchosen marker still keeps
            // its space in the row.
            holder.setVisible(R.id.btnChoice, multipleChoiceList.contains(item))
        } else {
            //更新时间
            holder.setText(
                R.id.tvTime,
                getUpdateTime(context, item.updateTime)
            )
            //名称
            holder.setText(
                R.id.tvName,
                item.name
            )

            //备份标志
            val ivBackup = holder.getView<ImageView>(R.id.ivBackup)
            val cloudId = item.cloudId
            // A null cloudId means no badge at all. Otherwise isCancelCloud picks the upload icon
            // over the success icon.
            if (cloudId == null) {
                ivBackup.visibility = View.GONE
            } else {
                ivBackup.visibility = View.VISIBLE
                if (item.isCancelCloud()) {
                    ivBackup.loadImage(com.lannovo.R.drawable.common_cloud_draft_backup_upload)
                } else {
                    ivBackup.loadImage(com.lannovo.R.drawable.common_cloud_draft_success)
                }
            }
        }
    }

    /**
     * Toggles by equality: a second call with an equal draft removes it, so the selection never
     * holds duplicates.
     */
    fun addChoice(draft: Draft) {
        if (multipleChoiceList.contains(draft)) {
            multipleChoiceList.remove(draft)
        } else {
            multipleChoiceList.add(draft)
        }
        notifyDataSetChanged()
    }

    /**
     * Within 5 hours (18,000,000 ms) this gives a relative text, and otherwise the formatted date.
     * Example: 2.5 h ago gives curTime 9,000,000, s 9000 and hours 2, so the hour string with 2.
     * 45 s ago gives hours 0 and minutes 0, so the now string. An updateTime of 0 always takes the
     * date branch. A future time makes curTime negative, and sign-keeping division and % leave
     * hours and minutes at most 0, so it shows now.
     */
    private fun getUpdateTime(context: Context, updateTime: Long): String {
        val curTime = System.currentTimeMillis() - updateTime
        //5小时以内显示相对时间
        return if (curTime <= 18000000L && updateTime != 0L) {
            val s = curTime / 1000
            val minutes: Int = (s / 60 % 60).toInt()
            val hours: Int = (s / 60 / 60).toInt()
            if (hours > 0) {
                context.getString(R.string.flow_update_time_hour, hours)
            } else {
                if (minutes >= 1) {
                    context.getString(R.string.flow_update_time_seconds, minutes)
                } else {
                    context.getString(R.string.flow_update_time_now)
                }
            }
        } else {
            context.getString(R.string.flow_update_time, FlowUtils.longToDate(updateTime))
        }
    }


}
