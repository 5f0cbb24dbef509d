/*
 * Gson envelope whose data array becomes a CloudDraft list.
 */
package com.lannovo.puzzle.bean

import com.google.gson.annotations.SerializedName

data class ResponseDraft(
    val code: Int,
    val msg: String,
    @SerializedName("data")
    val draftList: List<CloudDraft>
)
