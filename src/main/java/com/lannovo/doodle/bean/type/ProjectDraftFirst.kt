package com.lannovo.doodle.bean.type

/**
 * 首次
 */
internal object ProjectDraftFirst : ProjectDraftStatue()
