/*
 * Turns NetworkRepository responses into LiveData of Result for callers. Each public function
 * hands a suspend block to fire, which runs it on the IO dispatcher, catches any exception as a
 * failure and emits exactly one Result. A response code of 0 yields success with the data; any
 * other code yields a failure carrying the code and message.
 */
package com.lannovo.doodle.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.bean.data.CategoryInfo
import com.lannovo.doodle.viewmodel.repository.NetworkRepository

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

object CategorySource {

    fun getCategoryData(type: String, category: String): LiveData<Result<List<CategoryInfo>>> = fire {
        val response = NetworkRepository.getCategoryData(type, category)
        if (response.code == 0) {
            val data = response.dataList

            val categories = ArrayList<CategoryInfo>()

            for (item in data) {
                // keep only the text inside the full-width parentheses, if any
                var index = item.name.indexOf("（")
                val index2 = item.name.indexOf("）")
                // Example: "Shapes（Line）" has "（" at 6 and "）" at 11; 6 < 10, so the name becomes
                // substring(7, 11) = "Line". Empty parentheses, a missing "（", or "）" before "（"
                // leave the name as it is. The name is rewritten on the response item itself.
                if (index >= 0 && index < index2 - 1) {

                    index++
                    item.name = item.name.substring(index, index2)
                }
                val categoryInfo = CategoryInfo(item)
                categories.add(categoryInfo)
            }

            Result.success(categories)
        } else {
            Result.failure(RuntimeException("response status is ${response.code} and ${response.msg}"))
        }
    }

    fun getSortData(type: String, minVer: String): LiveData<Result<List<Sort>>> = fire {
        val response = NetworkRepository.getSort(type, minVer)
        if (response.code == 0) {
            // The sort list is passed through as returned, with no mapping.
            val data = response.sorts
            Result.success(data)
        } else {
            Result.failure(RuntimeException("response status is ${response.code} and ${response.msg}"))
        }
    }

    /**
     * Works like getCategoryData, but names are wrapped without trimming.
     */
    fun getData(type: String): LiveData<Result<List<CategoryInfo>>> = fire {
        val response = NetworkRepository.getData(type)
        if (response.code == 0) {

            val data = response.dataList
            val categories = ArrayList<CategoryInfo>()

            for (category in data) {
                val categoryInfo = CategoryInfo(category)
                categories.add(categoryInfo)
            }

            Result.success(categories)
        } else {
            Result.failure(RuntimeException("response status is ${response.code} and ${response.msg}"))
        }
    }

    // runs the block and emits its result, turning any exception into a failure
    private fun <T> fire(
        content: CoroutineContext = Dispatchers.IO,
        block: suspend () -> Result<T>
    ): LiveData<Result<T>> = liveData(content) {
        val result = try {
            block()
        } catch (e: Exception) {
            Result.failure<T>(e)
        }
        emit(result)
    }

}
