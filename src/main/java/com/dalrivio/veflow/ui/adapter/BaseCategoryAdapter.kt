/*
 * Base for category lists that track a single checked position in lastChecked, starting from the
 * constructor's default value. It provides the checked item through current and refreshes rows
 * found by category id or by key. Subclasses read lastChecked and round when they bind rows.
 */
package com.dalrivio.veflow.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalrivio.common.helper.refreshItem
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.bean.data.CategoryInfo

abstract class BaseCategoryAdapter(layoutResId: Int, data: MutableList<CategoryInfo>,
                                   val default: Int = 0
) :
    BaseQuickAdapter<CategoryInfo, BaseViewHolder>(
        layoutResId, data
    ) {
    protected val round = CommonUtils.dip2px(3f)

    var lastChecked: Int = default
        set(checked) {
            val last = field
            if (last != checked) {
                field = checked
                refreshItem(last, checked)
            }
        }
        get() {
            return field
        }

    /**
     * Resets to default, then looks for the row whose networkData.id matches. A null or unmatched
     * id leaves the default, and a found position below default is raised to default by max. The
     * final call refreshes both the starting row and the resulting row.
     */
    fun setLastChecked(id: String?) {
        val last = lastChecked
        lastChecked = default
        if (id != null) {
            for ((position, datum) in data.withIndex()) {
                if (datum.networkData.id == id) {
                    lastChecked = Math.max(default, position)
                    break
                }
            }
        }
        refreshItem(last, lastChecked)
    }

    val current: CategoryInfo?
        get() {
            // An index outside the data, such as -1 when nothing is checked, gives null.
            if (lastChecked in 0..<data.size) return data[lastChecked]
            return null
        }

    fun refreshItem(info: CategoryInfo) {
        // indexOfFirst yields -1 when no row has the same id.
        refreshItem(data.indexOfFirst { it.networkData.id == info.networkData.id })
    }

    fun refreshItem(key: String) {
        // Rows are matched by the key CommonUtils.getKey builds from each row's id and file.
        refreshItem(data.indexOfFirst {
            CommonUtils.getKey(
                it.networkData.id, it.networkData.file
            ) == key
        })
    }
}
