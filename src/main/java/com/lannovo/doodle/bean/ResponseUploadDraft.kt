package com.lannovo.doodle.bean

/**
 * Answer of api/v1/backup/create; data carries the new backup's ubid.
 */
data class ResponseUploadDraft(
    val code: Int,
    val msg: String,
    val data: CloudDraftUpload
)
