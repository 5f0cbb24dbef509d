package com.lannovo.doodle.bean.type

/**
 * 导出
 */
internal object ProjectDraftExport : ProjectDraftStatue()
