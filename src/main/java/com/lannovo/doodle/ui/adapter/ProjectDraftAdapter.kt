/*
 * Lists drafts with a cover image and switches between two modes. Normal mode shows name, relative
 * update time and cloud backup state. Multiple-choice mode hides those views and shows a choice
 * marker on picked drafts. The selection lives in a private list that addChoice toggles and
 * getMultipleList exposes, and setting mMultipleChoice empties it and rebinds every row.
 */
package com.lannovo.doodle.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.R
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.utils.DoodleUtils
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadImageCenterCrop
import com.dalrivio.common.utils.CommonUtils
import java.io.File

/**
 * 草稿箱 列表适配器
 */

internal class ProjectDraftAdapter(list: MutableList<Draft>) :
    BaseQuickAdapter<Draft, BaseViewHolder>(
        R.layout.doodle_item_draft, list) {
    private val round = CommonUtils.dip2px( 6f)
    /**
     * Any assignment, even of the current value, clears the selection and redraws all rows.
     */
    var mMultipleChoice = false
        set(value) {
            field = value
            multipleChoiceList.clear()
            notifyDataSetChanged()
        }
    private val multipleChoiceList: MutableList<Draft> = ArrayList()
    override fun convert(holder: BaseViewHolder, item: Draft) {
        // The cover is read from cover.jpg inside the draft's localpath folder, with 6dp rounded
        // corners.
        holder.getView<ImageView>(R.id.ivIcon).loadImageCenterCrop(
            path = File(item.localpath, "cover.jpg").canonicalPath,
            placeHolder = com.lannovo.R.drawable.pecom_ic_default,
            radius = round,
            signature = item.updateTime.toString()
        )

        holder.setGone(R.id.tvTime, mMultipleChoice)
        holder.setGone(R.id.tvName, mMultipleChoice)
        holder.setGone(R.id.ivMore, mMultipleChoice)
        holder.setGone(R.id.ivBackup, mMultipleChoice)
        holder.setGone(R.id.btnChoice, !mMultipleChoice)
        // The marker shows only for drafts held in the selection list, and the contains check
        // depends on Draft equality.
        if (mMultipleChoice) {
            holder.setVisible(R.id.btnChoice, multipleChoiceList.contains(item))

        } else {
            holder.setText(R.id.tvTime, getUpdateTime(context, item.updateTime))
            holder.setText(R.id.tvName, item.name)
            val ivBackup = holder.getView<ImageView>(R.id.ivBackup)
            if (item.cloudId == null) { //当前项目未上传 无云草稿
                ivBackup.visibility = View.GONE
            } else { //项目已上传过服务器
                ivBackup.visibility = View.VISIBLE
                // For drafts already uploaded, isCancelCloud selects the upload icon; otherwise
                // the success icon is shown.
                if (item.isCancelCloud) {
                    ivBackup.loadImage(com.lannovo.R.drawable.common_cloud_draft_backup_upload)
                } else {
                    ivBackup.loadImage(com.lannovo.R.drawable.common_cloud_draft_success)
                }
            }
        }
    }

    /**
     * 添加取多选项目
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
     * 获取多选列表
     */
    fun getMultipleList(): List<Draft> {
        return multipleChoiceList
    }


    /**
     * A gap over five hours (18,000,000 ms), or a time of 0, shows a formatted date. Otherwise the
     * gap is cut into whole minutes. For example, 90 minutes gives hour 1 and the hour string. 42
     * minutes gives hour 0 and passes 42 to doodle_update_time_seconds. Under one minute gives the
     * now string.
     */
    private fun getUpdateTime(context: Context, time: Long): String {
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - time
        val minute = 60
        var updateTime = "" //更新时间
        val maxTime: Long = 3600 * 5 * 1000
        if (diff > maxTime || time == 0L) { //当时间相差大于5个小时直接显示日期
            updateTime = context.getString(R.string.doodle_update_time, DoodleUtils.longToDate(time))
        } else {
            val diffSeconds = diff / 1000
            val diffMinutes = diffSeconds / minute
            val seconds = (diffMinutes % minute).toInt()
            val hour = (diffMinutes / minute).toInt()
            if (hour > 0) {
                updateTime = context.getString(R.string.doodle_update_time_hour, hour)
            } else {
                if (diffMinutes >= 1) {
                    updateTime = context.getString(R.string.doodle_update_time_seconds, seconds)
                } else {
                    updateTime = context.getString(R.string.doodle_update_time_now)
                }
            }
        }
        return updateTime
    }
}
