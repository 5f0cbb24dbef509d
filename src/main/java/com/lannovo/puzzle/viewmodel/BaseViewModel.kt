/*
 * Loads the remote sort list for the type given at construction and keeps the latest successful
 * list in a shared mutable list. A call to refresh sets minVer, and switchMap turns that into a
 * new request on the IO dispatcher. The result is wrapped in a Result and emitted to observers of
 * sortLiveData, after the list has been replaced on the main thread.
 */
package com.lannovo.puzzle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.viewmodel.source.AssetSource
import com.lannovo.puzzle.viewmodel.source.CategorySource
import com.dalrivio.common.bean.ResultInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseViewModel(val type: String) : ViewModel() {

    protected val assetSource = AssetSource()

    /**
     * Starts at "0", so the first active observer of sortLiveData starts a load before refresh is
     * ever called.
     */
    private val minVer = MutableLiveData("0")

    private val _dataList = ArrayList<Sort>()


    /**
     * 远端分类列表
     */
    fun getSortLiveData() = sortLiveData
    @get:JvmName("sortLiveData") val sortLiveData: LiveData<Result<ResultInfo<List<Sort>>>> = Transformations.switchMap(minVer) {
        liveData(Dispatchers.IO) {
            val it = CategorySource.getSort(type, it)
            // Only code 100 counts as success; a success with null data is still emitted but
            // leaves the cached list unchanged.
            val result = if (it.code == 100) {
                it.data?.let { data ->
                    val newData = ArrayList(data)
                    // The swap finishes before emit runs, so an observer that reads dataList on
                    // delivery sees the new list.
                    withContext(Dispatchers.Main) {
                        _dataList.clear()
                        _dataList.addAll(newData)
                    }
                }
                Result.success(it)
            } else {
                Result.failure(RuntimeException(it.message))
            }
            emit(result)
        }
    }

    @get:JvmName("dataList") val dataList: MutableList<Sort> get() = _dataList
    fun getDataList(): MutableList<Sort> {
        return _dataList
    }

    fun setDataList(list: List<Sort>) {
        _dataList.clear()
        _dataList.addAll(list)
    }

    /**
     * 刷新分类
     */
    fun refresh(minVer: String = "0") {
        // This uses setValue, so it must run on the main thread; each call starts a new request,
        // even with the same value.
        this.minVer.value = minVer
    }

}
