package com.lannovo.doodle.listener

import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.bean.data.CategoryInfo

/**
 * 画笔分类数据
 */
interface OnCategoryListener {

    /**
     * 获取恢复的id
     */
    fun getRestoreId(sort: Sort): String?

    /**
     * 选择画笔
     *
     * @param position 位置
     */
    fun onCategory(sort: Sort, category: CategoryInfo, position: Int)

    /**
     * 是否已经下载
     */
    fun isDownload(sort: Sort, category: CategoryInfo): Boolean

}
