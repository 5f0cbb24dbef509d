package com.lannovo.doodle.listener

/**
 * Supplies the position to restore and receives the chosen brush color.
 */
interface OnColorListener {

    /**
     * 获取恢复分类位置
     */
    fun getRestoreId(): Int

    /**
     * 选择画笔颜色
     * @param color
     */
   fun onCategory(color: Int)
}
