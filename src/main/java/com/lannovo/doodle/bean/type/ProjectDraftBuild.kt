package com.lannovo.doodle.bean.type

/**
 * 构建
 */
internal object ProjectDraftBuild : ProjectDraftStatue()
