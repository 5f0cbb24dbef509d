package com.lannovo.puzzle.bean.type

/**
 * 更新比例
 * @param asp 更新宽高比
 */
data class RefreshProportion(val asp:Float) : RefreshStatue()
