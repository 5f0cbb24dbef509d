/*
 * Loads the "mask" material categories. refreshMask sets a version string, and switchMap starts an
 * IO coroutine that fetches them, copies them into maskList and emits a Result. The Result wraps
 * the response on code 100, or a failure carrying its message otherwise. maskList fills only while
 * maskLiveData is observed.
 */
package com.lannovo.puzzle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData

import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.viewmodel.source.CategorySource
import com.dalrivio.common.bean.ResultInfo

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MaskViewModel : ViewModel() {
    /**
     * The initial "0" means the first active observer triggers a fetch without calling
     * refreshMask.
     */
    private val _maskMinVer = MutableLiveData("0")

    private val _maskList = ArrayList<CategoryInfo>()
    val maskList: MutableList<CategoryInfo>
        get() = _maskList

    val maskLiveData: LiveData<Result<ResultInfo<List<CategoryInfo>>>> = Transformations.switchMap(_maskMinVer) {
        liveData(Dispatchers.IO) {
            var result: Result<ResultInfo<List<CategoryInfo>>>
            val info = CategorySource.getCategory("mask")
            // A success with null data still emits success but leaves maskList as it was.
            result = if (info.code == 100) {
                info.data?.let {
                    val list = ArrayList(it)
                    // The copy is switched to Main so _maskList only changes on the main thread.
                    withContext(Dispatchers.Main) {
                        _maskList.clear()
                        _maskList.addAll(list)
                    }
                }

                Result.success(info)
            } else {
                Result.failure(RuntimeException(info.message))
            }
            emit(result)
        }
    }


    /**
     * The version isn't passed to the fetch; setting it just restarts the query.
     */
    fun refreshMask(ver: String = "0") {
        _maskMinVer.value = ver
    }
}
