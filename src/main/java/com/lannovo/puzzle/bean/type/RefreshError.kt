package com.lannovo.puzzle.bean.type

/**
 * 更新error状态File
 * @param msg 错误消息
 * @param exit 是否退出
 */
data class RefreshError(val msg: String, val exit: Boolean = true) : RefreshStatue()
