/*
 * Fetches "filter_cube" items for one category and wraps each one as a FilterInfo inside a Result.
 */
package com.dalrivio.camera.viewmodel.source

import com.dalrivio.camera.bean.FilterInfo
import com.dalrivio.camera.viewmodel.repository.NetworkRepository

/**
 * 获取数据
 * @param category 分类
 */
private suspend fun getFilterData(category: String): Result<List<FilterInfo>> {
        val data = NetworkRepository.getCategoryData("filter_cube", category)
        // Only code 0 counts as success; any other code becomes a failure that carries the code
        // and message.
        return if (data.code == 0) {
            val list = arrayListOf<FilterInfo>()
            data.dataList.forEach{
                list.add(FilterInfo(it))
            }
            Result.success(list)
        } else {
            Result.failure(RuntimeException("response status is ${data.code} and ${data.msg}"))
        }
}
