package com.lannovo.doodle.bean.type

/**
 * 草稿所有状态
 */
sealed class ProjectDraftStatue
