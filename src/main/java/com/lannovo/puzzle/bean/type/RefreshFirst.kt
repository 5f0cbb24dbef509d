package com.lannovo.puzzle.bean.type

/**
 * 首次进入编辑
 */
object RefreshFirst : RefreshStatue()
