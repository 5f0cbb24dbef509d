/*
 * Callbacks for choosing a category by sort and position, with a per-sort restore id and a
 * per-category download check.
 */
package com.lannovo.puzzle.listener

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.material.CategoryInfo

interface OnCategoryListener {
    fun onCategory(sort: Sort, category: CategoryInfo, position:Int)

    fun getRestoreId(sort: Sort): String?

    fun isDownload(sort: Sort, category: CategoryInfo): Boolean
}
