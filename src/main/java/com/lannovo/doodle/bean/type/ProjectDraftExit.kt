package com.lannovo.doodle.bean.type

/**
 * 退出
 */
internal object ProjectDraftExit : ProjectDraftStatue()
