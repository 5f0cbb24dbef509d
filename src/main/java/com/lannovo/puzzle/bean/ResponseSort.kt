/*
 * Gson envelope whose data array becomes a list of Sort.
 */
package com.lannovo.puzzle.bean

import com.google.gson.annotations.SerializedName

data class ResponseSort(
    val code: Int,
    val msg: String,
    @SerializedName("data")
    val sorts: List<Sort>
)
