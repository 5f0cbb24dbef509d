/*
 * Adds a hook receiving a sort and its mutable category list.
 */
package com.lannovo.puzzle.listener

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.material.CategoryInfo

interface OnCategoryExtListener:OnCategoryListener {
    fun onModifyData(sort: Sort, dataList: MutableList<CategoryInfo>)
}
