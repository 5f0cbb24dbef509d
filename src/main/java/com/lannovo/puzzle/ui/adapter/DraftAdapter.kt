/*
 * Lists saved drafts with their cover, name, relative update time and cloud-backup badge, and can
 * switch into a multiple-choice mode. mMultipleChoice and multipleChoiceList are shared state.
 * Changing the mode empties the choices, addChoice toggles one draft, and convert reads both to
 * decide which views show. Callers read the chosen drafts through multipleList.
 */
package com.lannovo.puzzle.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.helper.loadImage
import com.lannovo.helper.loadImageCenterCrop
import com.lannovo.puzzle.R
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.utils.PuzzleUtils
import com.dalrivio.common.utils.CommonUtils

import java.io.File

/**
 *
 * 描述：草稿箱的Adapter
 *
 */
@SuppressLint("NotifyDataSetChanged")
class DraftAdapter(list: MutableList<Draft>, private val cache:Boolean = true) :
    BaseQuickAdapter<Draft, BaseViewHolder>(R.layout.puzzle_item_draft, list) {
    private val round = CommonUtils.dip2px(6f)
    /**
     * Each assignment, even to the same value, clears the chosen drafts and redraws every row.
     */
    var mMultipleChoice = false
        set(value) {
            field = value
            multipleChoiceList.clear()
            notifyDataSetChanged()
        }

    private val multipleChoiceList = mutableListOf<Draft>()

    override fun convert(holder: BaseViewHolder, item: Draft) {
        // The cover is read from cover.jpg inside the draft's local folder, and the cache flag and
        // updateTime text go to the loader with it.
        loadImageCenterCrop(
            holder.getView<ImageView>(R.id.ivIcon), File(item.localpath, "cover.jpg").canonicalPath, com.lannovo.R.drawable.pecom_ic_default, round,cache,item.updateTime.toString()
        )
        holder.setGone(R.id.tvTime, mMultipleChoice)
        holder.setGone(R.id.tvName, mMultipleChoice)
        holder.setGone(R.id.ivMore, mMultipleChoice)
        holder.setGone(R.id.ivBackup, mMultipleChoice)
        holder.setGone(R.id.btnChoice, !mMultipleChoice)
        if (mMultipleChoice) {
            // In choice mode btnChoice keeps its space in the layout but is visible only for
            // drafts in the chosen list.
            holder.setVisible(R.id.btnChoice, multipleChoiceList.contains(item))
        } else {
            holder.setText(R.id.tvTime, getUpdateTime(context, item.updateTime))
            holder.setText(R.id.tvName, item.name)
            val ivBackup = holder.getView<ImageView>(R.id.ivBackup)
            // A null cloudId hides the backup badge. Otherwise isCancelCloud picks one of the two
            // cloud drawables.
            if (item.cloudId == null) {
                ivBackup.visibility = View.GONE
            } else {
                ivBackup.visibility = View.VISIBLE
                if (item.isCancelCloud) {
                    loadImage(ivBackup, com.lannovo.R.drawable.common_cloud_draft_backup_upload)
                } else {
                    loadImage(ivBackup, com.lannovo.R.drawable.common_cloud_draft_success)
                }
            }
        }
    }

    /**
     * 添加多选的草稿箱
     * @param draft 草稿箱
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
     * Returns the same list instance the adapter mutates, so later addChoice calls or mode changes
     * also change what callers hold.
     */
    @get:JvmName("multipleList") val multipleList: MutableList<Draft> get() = getMultipleList()
    fun getMultipleList(): MutableList<Draft> {
        return multipleChoiceList
    }

    private fun getUpdateTime(context: Context, time: Long): String {
        val before = System.currentTimeMillis() - time
        // 5 * 60 * 60 * 1000 is 18,000,000 ms, which is five hours. Older drafts, and a time of 0,
        // show a formatted date instead of a relative time.
        return if (before > 5 * 60 * 60 * 1000 || time == 0L) {
            val date = PuzzleUtils.longToDate(time)
            context.getString(R.string.puzzle_update_time, date)
        } else {
            // This gives whole minutes since the update. For before = 7,500,000 it is 125, so hour
            // is 2 and the hour string is used. For 90,000 it is 1, so the minute string is used.
            // Under 60,000 the "now" string is shown. Because of the five-hour cut, hour is at
            // most 4 here.
            val timeSecond = (before / 1000 / 60).toInt()
            val minute = timeSecond % 60
            val hour = timeSecond / 60
            val min: Int
            when {
                hour > 0 -> {
                    min = hour
                    context.getString(R.string.puzzle_update_time_hour, min)
                }
                minute >= 1 -> {
                    min = minute
                    context.getString(R.string.puzzle_update_time_seconds, min)
                }
                else -> {
                    context.getString(R.string.puzzle_update_time_now)
                }
            }
        }
    }
}
