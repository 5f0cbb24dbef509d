/*
 * Base for upload items: subclasses supply the ProjectDraft to send and whether it counts as an
 * update, while shared fields track status, failures, size and progress.
 */
package com.lannovo.puzzle.bean.info.upload

import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.bean.type.UploadStatue
import com.lannovo.puzzle.db.entity.Draft

/**
 * 上传基类
 */
abstract class UploadInfo(val draft: Draft) {
    var failNum//失败次数
            = 0
    var uploadStatue: UploadStatue =
        UploadStatue.DEFAULT //上传状态
    var totalSize //总大小
            : Long = 0
    var errorMsg: String? =    //失败原因
        ""
    var progress = 0L  //上传进度

    abstract fun isUpdate(): Boolean

    abstract suspend fun getProjectDraft(): ProjectDraft

    fun getSize(): String {
        // E.g. totalSize 1,500,000 gives 1.50M (decimal megabytes).
        val size = totalSize / (1000f * 1000)
        return String.format("%.2fM", size)
    }
}
