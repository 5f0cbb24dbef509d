/*
 * Publishes the category list for a Sort through categoryLiveData. It reads MaterialManager's
 * cache first and fetches from CategorySource on the IO dispatcher only when the cache has
 * nothing. A fetch with code 100 is written back to the cache, so later calls for the same Sort
 * skip the request. Every outcome is delivered by postValue, including a null Sort, which gives
 * code 101.
 */
package com.lannovo.puzzle.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.manager.MaterialManager
import com.lannovo.puzzle.viewmodel.source.CategorySource
import com.dalrivio.common.bean.ResultInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryDataViewModel : ViewModel() {

    private val _categoryLiveData = MutableLiveData<ResultInfo<List<CategoryInfo>>>()

    /**
     * 分类信息,远端/本地
     */
    val categoryLiveData: MutableLiveData<ResultInfo<List<CategoryInfo>>>
        get() = _categoryLiveData

    /**
     * 刷新分类
     */
    fun refreshCategory(sort: Sort?) {
        sort ?: kotlin.run {
            _categoryLiveData.postValue(ResultInfo(code = 101, message = "Sort is null"))
            return
        }
        // On a cache miss, the fetch is launched in viewModelScope and this method returns at
        // once; the result arrives later.
        val categoryList = MaterialManager.getCategory(sort) ?: kotlin.run {
            viewModelScope.launch(Dispatchers.IO) {
                // An empty type makes no request and gives an empty list with code 101;
                // ninePicture is requested without the sort id.
                var info = when (sort.type) {
                    "" -> ResultInfo(
                        data = ArrayList(),
                        code = 101,
                        message = "type is null"
                    )
                    "ninePicture" -> CategorySource.getCategory(sort.type)
                    else -> CategorySource.getCategory(sort.type, sort.id)
                }
                val code = info.code
                // Failed responses are posted but not cached, so the next call for this Sort tries
                // again.
                if (code == 100) {
                    info.data?.let {
                        val list = ArrayList(it)
                        MaterialManager.saveCategory(sort, list)
                    }
                }
                withContext(Dispatchers.Main) {
                    _categoryLiveData.postValue(info)
                }
            }
            return
        }
        _categoryLiveData.postValue(ResultInfo(categoryList))
    }

}
