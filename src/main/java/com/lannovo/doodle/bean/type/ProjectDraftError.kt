package com.lannovo.doodle.bean.type

/**
 * 错误
 */
internal data class ProjectDraftError(val msg: String) : ProjectDraftStatue()
