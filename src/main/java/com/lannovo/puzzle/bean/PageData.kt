/*
 * Gson model of one page of NetworkData results plus paging counters.
 */
package com.lannovo.puzzle.bean

import com.google.gson.annotations.SerializedName

class PageData(
    val total: Int,
    @SerializedName("per_page")
    val perPage: Int,
    @SerializedName("current_page")
    val currentPage: Int,
    @SerializedName("last_page")
    val lastPage: Int,
    @SerializedName("data")
    val dataList: List<NetworkData>
){
    /**
     * Prints only the counters; dataList is left out.
     */
    override fun toString(): String {
        return "total:${total}  per_page:$perPage  current_page:$currentPage  last_page:$lastPage"
    }
}
