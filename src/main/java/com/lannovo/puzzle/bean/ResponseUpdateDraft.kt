package com.lannovo.puzzle.bean

/**
 * Answer of api/v1/backup/update: only code and msg are read.
 */
data class ResponseUpdateDraft(
    val code: Int,
    val msg: String
)
