/*
 * Shared base for category lists that tracks one selected position (lastChecked) and rebinds rows
 * when it changes. `default` is both the starting selection and the fallback position when a
 * lookup fails. Subclasses read lastChecked in convert to draw selection, and the id- or key-based
 * refreshItem overloads let download progress rebind a single row.
 */
package com.lannovo.doodle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannovo.doodle.bean.data.CategoryInfo
import com.dalrivio.common.helper.refreshItem as refreshRecyclerItem
import com.dalrivio.common.utils.CommonUtils
import kotlin.math.max

abstract class BaseCategoryAdapter(
    id: Int,
    list: MutableList<CategoryInfo>,
    val default: Int = 0
) :
    BaseQuickAdapter<CategoryInfo, BaseViewHolder>(id, list) {
    protected val round: Int = CommonUtils.dip2px(4f)

    /**
     * Assigning a different value hands the old and new positions to the imported refreshItem
     * helper, so both rows are rebound; assigning the same value does nothing.
     */
    var lastChecked = default
        set(value) {
            if (field != value) {
                val rv = field
                field = value
                refreshRecyclerItem(rv, value)
            }
        }

    /**
     * Null when lastChecked is outside the data, for example -1 or an index past the end after the
     * list shrank.
     */
    val current: CategoryInfo?
        get() = if (lastChecked in 0 until data.size) {
            data[lastChecked]
        } else null

    /**
     * The selection is reset to `default` first, so a null id selects `default`.
     */
    fun setLastChecked(id: String?) {
        val rv = lastChecked
        lastChecked = default
        if (id != null) {
            val position = data.indexOfFirst { it.networkData.id == id }
            // indexOfFirst gives -1 when no item has this id; with default 0, max(0, -1) selects
            // 0, while with default -1 the selection stays -1.
            lastChecked = max(default, position)
        }
        refreshRecyclerItem(rv, lastChecked)
    }

    fun refreshItem(info: CategoryInfo) {
        val position = data.indexOfFirst { it.networkData.id == info.networkData.id }
        refreshRecyclerItem(position)
    }

    /**
     * Matches the key CommonUtils.getKey builds from each item's id and file, so the caller must
     * build its key the same way.
     */
    fun refreshItem(key: String) {
        val position = data.indexOfFirst { CommonUtils.getKey(it.networkData.id, it.networkData.file) == key }
        refreshRecyclerItem(position)
    }
}
