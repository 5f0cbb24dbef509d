/*
 * Keeps a selected position over a list of CategoryInfo items and refreshes only the rows that
 * change. Selection goes through lastChecked, whose setter refreshes the old and new rows;
 * setLastChecked maps an id to a position, and the refreshItem overloads find a row by id or by a
 * key built from id and file.
 */
package com.lannovo.puzzle.ui.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.utils.CommonUtils
import kotlin.math.max

abstract class BaseCategoryAdapter(id: Int, list: MutableList<CategoryInfo>, val default: Int = 0) :
    BaseQuickAdapter<CategoryInfo, BaseViewHolder>(id, list) {

    protected fun getRound() = round
    @get:JvmName("round") protected val round = CommonUtils.dip2px(4f)

    /**
     * Starts at default; the setter stores and refreshes only when the value differs, so assigning
     * the same position does nothing.
     */
    var lastChecked: Int = default
        set(value) {
            val lastPosition = field
            if (lastPosition != value) {
                field = value
                refreshItem(lastPosition, value)
            }
        }

    /**
     * Null when lastChecked lies outside data, for example after data has been cleared.
     */
    val current: CategoryInfo?
        get() = if (lastChecked in data.indices) data[lastChecked] else null

    /**
     * A null or unknown id falls back to default: indexOfFirst gives -1, and max(0, -1) gives 0
     * when default is 0.
     */
    fun setLastChecked(id: String?) {
        val last = lastChecked
        lastChecked = default
        if (id != null) {
            val position = data.indexOfFirst { it.networkData.id == id }
            lastChecked = max(default, position)
        }
        refreshItem(last, lastChecked)
    }

    fun refreshItem(info: CategoryInfo) {
        val position = data.indexOfFirst { it.networkData.id == info.networkData.id }
        refreshItem(position)
    }

    /**
     * The key must match CommonUtils.getKey(id, file) exactly; when nothing matches, -1 is passed
     * on to refreshItem.
     */
    fun refreshItem(key: String) {
        val position = data.indexOfFirst { CommonUtils.getKey(it.networkData.id, it.networkData.file) == key }
        refreshItem(position)
    }
}
