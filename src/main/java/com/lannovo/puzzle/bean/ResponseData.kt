/*
 * Gson envelope whose data array becomes a NetworkData list.
 */
package com.lannovo.puzzle.bean

import com.google.gson.annotations.SerializedName

data class ResponseData(
    val code: Int,
    val msg: String,
    @SerializedName("data")
    val dataList: List<NetworkData>
)
