package com.lannovo.puzzle.bean

/**
 * Answer of the template upload: only code and msg are read.
 */
data class ResponseUgcCategory(
    val code: Int,
    val msg: String
)
