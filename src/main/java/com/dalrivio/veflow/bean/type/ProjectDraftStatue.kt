package com.dalrivio.veflow.bean.type

/**
 * 草稿所有状态
 */
sealed class ProjectDraftStatue

/** 首次加载 */
object ProjectDraftFirst : ProjectDraftStatue()

/** 构建 */
object ProjectDraftBuild : ProjectDraftStatue()

/** 退出 */
object ProjectDraftExit : ProjectDraftStatue()

/** 导出 */
object ProjectDraftExport : ProjectDraftStatue()

/** 特效(滤镜、调色)刷新 */
object ProjectDraftEffect : ProjectDraftStatue()

/** 音乐刷新 */
object ProjectDraftMusic : ProjectDraftStatue()

/** 流动刷新, fresh: 在原视频上更新 */
data class ProjectDraftFlow(val fresh: Boolean) : ProjectDraftStatue()

/** 错误 */
data class ProjectDraftError(val msg: String) : ProjectDraftStatue()
