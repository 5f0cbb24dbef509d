/*
 * Fetches the "filter_cube" sort list for minVer: code 0 returns its sorts as success, and any
 * other code becomes a failure with code and message.
 */
package com.dalrivio.camera.viewmodel.source

import com.dalrivio.camera.bean.Sort
import com.dalrivio.camera.viewmodel.repository.NetworkRepository

private suspend fun getFilterSort(minVer:String): Result<List<Sort>> {
    val sort = NetworkRepository.getSort("filter_cube",minVer)
    return if (sort.code == 0) {
        Result.success(sort.sorts)
    } else {
        Result.failure(RuntimeException("response status is ${sort.code} and ${sort.msg}"))
    }
}
