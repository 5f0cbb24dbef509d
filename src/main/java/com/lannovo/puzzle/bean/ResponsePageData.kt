/*
 * Gson envelope whose data object becomes one PageData.
 */
package com.lannovo.puzzle.bean

import com.google.gson.annotations.SerializedName

data class ResponsePageData(
    val code: Int,
    val msg: String,
    @SerializedName("data")
    val dataPage: PageData
)
