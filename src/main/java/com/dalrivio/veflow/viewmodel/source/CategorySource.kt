/*
 * Turns NetworkRepository responses into one-shot LiveData of Result. Each public method calls the
 * repository inside fire, which runs on the IO dispatcher. A response code of 0 becomes a success,
 * any other code becomes a failure carrying the code and message, and a thrown exception becomes a
 * failure as well. The category call also rewrites item names before wrapping them in
 * CategoryInfo.
 */
package com.dalrivio.veflow.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.viewmodel.repository.NetworkRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

object CategorySource {

    /**
     * Each call returns a new LiveData, and that LiveData starts its own request.
     */
    fun getCategoryData(type: String, category: String): LiveData<Result<List<CategoryInfo>>> =
        fire {
            val responseData = NetworkRepository.getCategoryData(type, category)
            if (responseData.code == 0) {
                val categoryInfoList = mutableListOf<CategoryInfo>()
                responseData.dataList.forEach {
                    // keep only the non-empty text inside full-width parentheses as the name
                    val startLabelIndex = it.name.indexOf("（")
                    val endLabelIndex = it.name.indexOf("）")
                    // The names are only rewritten when the closing mark comes at least two
                    // characters after the opening one. "A（B）" has indexes 1 and 3, so 1 < 2 holds
                    // and the name becomes "B". "A（）" gives 1 < 1, so it stays unchanged. With no
                    // closing mark, endLabelIndex is -1 and the name also stays unchanged.
                    val isLabel = startLabelIndex >= 0 && startLabelIndex < endLabelIndex - 1
                    if (isLabel) {
                        // This assigns the name on the response item itself, so the data held by
                        // the CategoryInfo carries the shortened name.
                        it.name = it.name.substring(startLabelIndex + 1, endLabelIndex)
                    }
                    categoryInfoList.add(CategoryInfo(it))
                }
                Result.success(categoryInfoList)
            } else
                Result.failure(
                    RuntimeException(
                        "response status is ${responseData.code} and ${responseData.msg}"
                    )
                )
        }

    fun getSortData(type: String, minVer: String): LiveData<Result<List<Sort>>> =
        fire {
            val responseSort = NetworkRepository.getSort(type, minVer)
            if (responseSort.code == 0) {
                // The sorts are passed through as received, without any per-item changes.
                Result.success(responseSort.sorts)
            } else
                Result.failure(
                    RuntimeException(
                        "response status is ${responseSort.code} and ${responseSort.msg}"
                    )
                )
        }

    /**
     * Same success and failure handling as getCategoryData, but the item names are kept as they
     * are.
     */
    fun getData(type: String): LiveData<Result<List<CategoryInfo>>> =
        fire {
            val responseData = NetworkRepository.getData(type)
            if (responseData.code == 0) {
                val categoryInfoList = mutableListOf<CategoryInfo>()
                responseData.dataList.forEach {
                    categoryInfoList.add(CategoryInfo(it))
                }
                Result.success(categoryInfoList)
            } else
                Result.failure(
                    RuntimeException(
                        "response status is ${responseData.code} and ${responseData.msg}"
                    )
                )
        }


    /**
     * Catches any Exception thrown by the block, including network errors, and turns it into
     * Result.failure. The LiveData therefore always emits exactly one Result instead of failing.
     */
    private fun <T> fire(
        context: CoroutineContext = Dispatchers.IO,
        block: suspend () -> Result<T>
    ) =
        liveData(context) {
            val result = try {
                block()
            } catch (e: Exception) {
                Result.failure<T>(e)
            }
            emit(result)
        }
}
