/*
 * Lists template media with a thumbnail, path, size text and a lock switch for each item. Toggling
 * a switch writes the lock state into the item and reports the total and locked counts to the
 * listener.
 */
package com.lannovo.puzzle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lannovo.helper.loadImage
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.TemplateMedia
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.common.utils.CommonUtils

class TemplateMediaAdapter(list: MutableList<TemplateMedia>) :
    BaseQuickAdapter<TemplateMedia, BaseViewHolder>(R.layout.puzzle_item_template_media, list) {

    interface OnChangeListener {
        fun onReplaceNum(total: Int, locking: Int)
    }

    /**
     * Java-style setter; the property's own setter is renamed to listener on the JVM so the two
     * signatures do not clash.
     */
    fun setListener(value: OnChangeListener?) { listener = value }
    @set:JvmName("listener") var listener: OnChangeListener? = null
    private val round: Int = CommonUtils.dip2px(4f)
    private val width: Int = CommonUtils.dip2px(64f)
    private val height: Int = CommonUtils.dip2px(64f)

    override fun convert(holder: BaseViewHolder, item: TemplateMedia) {
        holder.getView<ImageView>(R.id.ivIcon).loadImage(
            item.collageInfo.path,
            width,
            height,
            placeHolder = com.lannovo.R.drawable.pecom_ic_default,
            radius = round
        )

        holder.setText(R.id.tvPath, item.collageInfo.path)
        holder.setText(R.id.tvSize, item.getSizeDesc())

        //设置view
        holder.getView<SwitchMaterial>(R.id.swLocking).apply {
            // The listener is cleared before isChecked is set, so restoring a recycled row's state
            // does not fire the callback bound to the previous item.
            setOnCheckedChangeListener(null)
            isChecked = item.isLocking()
            setOnCheckedChangeListener { buttonView, isChecked ->
                item.setLocking(isChecked)
                onChange()
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
            }
        }
    }

    private fun onChange() {
        // Counts locked items afresh on each change; with 5 items and 2 locked it reports (5, 2).
        listener?.onReplaceNum(data.size, data.filter { it.isLocking() }.size)
    }


    fun isLockAll(): Boolean {
        return data.all { it.isLocking() }
    }
}
