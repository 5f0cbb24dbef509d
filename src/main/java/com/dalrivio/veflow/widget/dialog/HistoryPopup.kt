/*
 * Builds a fixed-size popup that lists history entries and turns taps into an index for
 * OnClickHistoryListener.onClickUndo. The separate history button takes index 0, so every list row
 * is reported one higher than its adapter position.
 */
package com.dalrivio.veflow.widget.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.helper.init
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.HistoryInfo
import com.dalrivio.veflow.ui.adapter.HistoryAdapter

class HistoryPopup(
    activity: Activity,
    list: MutableList<HistoryInfo>,
    listener: OnClickHistoryListener
) : PopupWindow() {
    interface OnClickHistoryListener {
        fun onClickUndo(index: Int)
    }

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.flow_popup_history, null)
        val rvUndo = view.findViewById<RecyclerView>(R.id.rvUndo)
        val adapter = HistoryAdapter(list)
        rvUndo.init(adapter, activity,1)
        // Row positions are shifted by one to leave 0 for btnHistory; tapping the third row
        // (position 2) reports 3.
        adapter.setOnItemClickListener { _, _, position ->
            listener.onClickUndo(position + 1)
        }

        view.findViewById<TextView>(R.id.btnHistory).setOnClickListener {
            listener.onClickUndo(0)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        contentView = view
        // The size is given in dp and converted to pixels, so the popup keeps the same physical
        // size across screen densities.
        width = CoreUtils.dip2px(activity, 140f)
        height = CoreUtils.dip2px(activity, 200f)
        animationStyle = R.style.flow_popup_anim
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true
    }
}
