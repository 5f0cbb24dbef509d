/*
 * Fetches categories and sort orders from NetworkRepository and converts each response into a
 * result for callers. The suspend functions return a ResultInfo that carries code 101 and a
 * message on failure. getCategoryData instead returns a LiveData built by fire, which emits a
 * single Result. Three of the category paths trim each name to the text inside full-width brackets
 * before wrapping it in CategoryInfo.
 */
package com.lannovo.puzzle.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.viewmodel.repository.NetworkRepository
import com.dalrivio.common.bean.ResultInfo

import kotlinx.coroutines.Dispatchers

import kotlin.coroutines.CoroutineContext

/**
 * Description: 获取官方默认分类
 */
object CategorySource {

    /**
     * 获取默认分类
     */
    suspend fun getCategory(type: String): ResultInfo<List<CategoryInfo>> {
        // There is no try here, so an exception from NetworkRepository reaches the caller. Only a
        // non-zero response code becomes a failed ResultInfo.
        val data = NetworkRepository.getData(type)
        return if (data.code == 0) {
            val categories = ArrayList<CategoryInfo>()
            for (info in data.dataList) {
                categories.add(
                    CategoryInfo(
                        info
                    )
                )
            }
            // The names are wrapped as returned, with none of the bracket trimming done in the
            // other category paths.
            ResultInfo(categories)
        } else {
            ResultInfo(null, 101, "response status is ${data.code} and ${data.msg}")
        }
    }

    /**
     * 获取默认分类
     */
    suspend fun getCategory(type: String, minVer: String): ResultInfo<List<CategoryInfo>> {
        // Any exception from the request or the mapping becomes a ResultInfo with code 101 and the
        // exception message. Callers therefore only have to check the result.
        return try {
            val data = NetworkRepository.getCategoryData(type = type, category = minVer)
            if (data.code == 0) {
                val categories = ArrayList<CategoryInfo>()
                for (info in data.dataList) {

                    val indexStart = info.name.indexOf("（")
                    val indexEnd = info.name.indexOf("）")

                    // The bracket needs at least one character inside: "A（B）" becomes "B", while
                    // "A（）" is left unchanged. indexOf returns -1 for a missing bracket, which
                    // makes the range empty.
                    if (indexStart in 0 until (indexEnd - 1)) {
                        info.name = info.name.substring(indexStart + 1, indexEnd)
                    }

                    categories.add(
                        CategoryInfo(
                            info
                        )
                    )
                }
                ResultInfo(categories)
            } else {
                ResultInfo(null, 101, "response status is ${data.code} and ${data.msg}")
            }
        } catch (e: Exception) {
            return ResultInfo(null, 101, "response status is ${e.message}")
        }
    }

    /**
     * 获取排序
     */
    suspend fun getSort(type: String, minVer: String): ResultInfo<List<Sort>> {
        return try {
            val data = NetworkRepository.getSort(type = type, minVer = minVer)
            if (data.code == 0) {
                // The sort list is passed through as returned, without conversion.
                ResultInfo(data.sorts)
            } else {
                ResultInfo(null, 101, "response status is ${data.code} and ${data.msg}")
            }
        } catch (e: Exception) {
            return ResultInfo(null, 101, "response status is ${e.message}")
        }
    }

    /**
     * 由分类名称获取数据
     */
    fun getCategoryData(
        type: String,
        category: String
    ): LiveData<Result<List<CategoryInfo>>> {
        // The block runs inside fire, so an exception thrown here becomes Result.failure and is
        // not thrown to the observer.
        return fire {
            val data = NetworkRepository.getCategoryData(type, category)
            if (data.code == 0) {
                val categories = ArrayList<CategoryInfo>()
                for (info in data.dataList) {
                    val indexStart = info.name.indexOf("（")
                    val indexEnd = info.name.indexOf("）")

                    if (indexStart in 0 until (indexEnd - 1)) {
                        info.name = info.name.substring(indexStart + 1, indexEnd)
                    }

                    categories.add(
                        CategoryInfo(
                            info
                        )
                    )
                }
                Result.success(categories)
            } else {
                Result.failure(RuntimeException("response status is ${data.code} and ${data.msg}"))
            }
        }
    }

    /**
     * Builds a LiveData that runs block on the given context, IO by default, once it has an active
     * observer. It emits exactly one Result, and any exception from block is turned into
     * Result.failure.
     */
    private fun <T> fire(
        context: CoroutineContext = Dispatchers.IO,
        block: suspend () -> Result<T>
    ) =
        liveData(context) {
            val result = try {
                block()
            } catch (e: Exception) {
                Result.failure(e)
            }
            emit(result)
        }
}
