package com.lannovo.doodle.bean

import com.google.gson.annotations.SerializedName

/**
 * Answer of api/v1/backup/list; the response's "data" array maps onto draftList.
 */
data class ResponseDraft(
    val code: Int,
    val msg: String,
    @SerializedName("data")
    val draftList: List<CloudDraft>
)
