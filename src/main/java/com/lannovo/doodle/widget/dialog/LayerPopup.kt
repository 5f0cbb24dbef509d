/*
 * Shows the draft's layers in a popup list, with the collage entry first when present and then
 * each doodle. Add, delete, hide, rename and selection taps are routed to an OnLayoutListener that
 * changes the draft. Adapter positions and doodle indexes differ by that leading collage row, so
 * markId is used to translate between them. After each add or delete, the popup rebuilds the list
 * from the draft and re-selects the row whose markId the listener reports. It then scrolls to that
 * row and resizes to wrap its content.
 */
package com.lannovo.doodle.widget.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.bean.data.BaseInfo
import com.lannovo.doodle.bean.data.DoodleInfo
import com.lannovo.doodle.widget.adapter.LayerAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.refreshItem

class LayerPopup(activity: Activity, val draft: ProjectDraft, val listener: OnLayoutListener) : PopupWindow() {

    // Declared before init so initLayer() assignments are not overwritten afterwards
    private lateinit var mLayerAdapter: LayerAdapter
    private var mRvLayer: RecyclerView? = null

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.doodle_popup_layer, null)
        view.findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
            listener.onClickAdd()
            // The list is rebuilt right after the callback returns, so the listener must have
            // finished changing the draft by then.
            mLayerAdapter.setList(getDataList())
            notifyData()
            // -2 equals WRAP_CONTENT, so update re-measures the popup for the new row count.
            update(-2, -2)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        view.findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
            listener.onClickDelete()
            mLayerAdapter.setList(getDataList())
            notifyData()
            update(-2, -2)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        initLayer(view, activity)

        contentView = view
        width = -2
        height = -2
        // 添加此句任何地方可消失
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置隐藏动画
        animationStyle = R.style.doodle_popup_anim

        isOutsideTouchable = true
        isFocusable = true
    }

    private fun initLayer(view: View, activity: Activity) {
        mRvLayer = view.findViewById(R.id.rvLayer)
        mLayerAdapter = LayerAdapter(getDataList())
        mRvLayer?.init(mLayerAdapter, activity, 1)

        mLayerAdapter.addChildClickViewIds(R.id.ivHide, R.id.tvName)
        mLayerAdapter.setOnItemChildClickListener { _, view, position ->
            if (mLayerAdapter.lastChecked == position) {
                // A row whose markId matches no doodle yields -1, which is passed to the listener
                // unchanged.
                val index = getDoodleIndex(mLayerAdapter.getItem(position).markId)
                if (view.id == R.id.ivHide) {
                    listener.onClickHide(index)
                    mLayerAdapter.refreshItem(intArrayOf(0, position))
                } else if (view.id == R.id.tvName) {
                    listener.onClickName(index)
                }
            } else {
                onSelected(position)
            }
        }

        mLayerAdapter.setOnItemClickListener { _, _, position ->
            onSelected(position)
        }
    }

    private fun getDataList(): MutableList<BaseInfo> {
        val list = mutableListOf<BaseInfo>()
        draft.collageInfo?.let { list.add(it) }
        list.addAll(draft.doodleList)
        return list
    }

    private fun onSelected(position: Int) {
        val index: Int = getDoodleIndex(mLayerAdapter.getItem(position).markId)
        mLayerAdapter.lastChecked = position
        listener.onSelectedIndex(index)
    }

    /**
     * Index into draft.doodleList, which is one less than the adapter position when a collage row
     * leads, e.g. adapter row 2 maps to doodle 1. Returns -1 when the id is absent.
     */
    private fun getDoodleIndex(id: String): Int {
        draft.doodleList.forEachIndexed { index, doodleInfo ->
            if (doodleInfo.markId == id) {
                return index
            }
        }
        return -1
    }

    /**
     * Unlike getDoodleIndex, an unknown or null id falls back to 0, so selection and scrolling
     * land on the first row instead of an invalid one.
     */
    private fun getAdapterIndex(id: String?): Int {
        mLayerAdapter.data.forEachIndexed { index, doodleInfo ->
            if (doodleInfo.markId == id) {
                return index
            }
        }
        return 0
    }

    /**
     * Refreshes only the row matching info's markId, passing "1" as the payload when icon is true
     * and "0" otherwise. A null info does nothing.
     */
    fun notifyData(info: DoodleInfo?, icon: Boolean = false) {
        if (null != info) {
            mLayerAdapter.refreshItem(if (icon) "1" else "0", *intArrayOf(getAdapterIndex(info.markId)))
        }
    }

    /**
     * The selection is taken from the listener's current id before redrawing, so the highlight
     * follows the draft rather than the last tapped row.
     */
    fun notifyData() {
        mLayerAdapter.lastChecked = getAdapterIndex(listener.getSelectedId())
        mLayerAdapter.notifyDataSetChanged()
        mRvLayer?.scrollToPosition(mLayerAdapter.lastChecked)
    }

    interface OnLayoutListener {
        fun onClickAdd(): BaseInfo?
        fun onClickDelete(): BaseInfo?
        fun onClickName(index: Int)
        fun onClickHide(index: Int)
        fun getSelectedId(): String?
        fun onSelectedIndex(index: Int)
    }
}
