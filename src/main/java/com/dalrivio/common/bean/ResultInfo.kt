package com.dalrivio.common.bean

/**
 * A result with a status code (TemplateUtils.SUCCESS_CODE / FAIL_CODE or an error code) and a
 * message.
 */
data class ResultInfo<T> @JvmOverloads constructor(
    var data: T? = null,
    var code: Int = 100,
    var message: String? = null
)
