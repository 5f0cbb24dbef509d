package com.lannovo.puzzle.bean.type

/**
 * 更新退出状态File
 * @param path 更新源文件
 * @param deleteDraft 是否删除路径下目录
 */
data class RefreshExit(val path: String?, val deleteDraft: Boolean = false) : RefreshStatue()
