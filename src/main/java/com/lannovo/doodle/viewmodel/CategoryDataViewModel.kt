/*
 * Loads the category items for one Sort: init stores the sort, and refreshCategoryData posts it so
 * that switchMap queries CategorySource by its type and id. Nothing loads until that first
 * refresh, since the key LiveData starts with no value.
 */
package com.lannovo.doodle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.bean.data.CategoryInfo
import com.lannovo.doodle.viewmodel.source.AssetSource
import com.lannovo.doodle.viewmodel.source.CategorySource

import kotlinx.coroutines.Dispatchers

class CategoryDataViewModel : ViewModel() {
    private var _sort: Sort? = null
    private val _sortLiveData = MutableLiveData<Sort>()
    private val _categoryList: MutableList<CategoryInfo> = arrayListOf()
    private val _assetSource = AssetSource()
    private val _dataLiveData = Transformations.switchMap(_sortLiveData) { info ->
        if (info == null) {
            liveData<Result<List<CategoryInfo>>>(Dispatchers.IO) {
                emit(Result.failure(Exception("sort is none")))
            }
        } else {
            CategorySource.getCategoryData(info.type, info.id)
        }

    }

    fun getDataLiveData(): LiveData<Result<List<CategoryInfo>>> = _dataLiveData

    fun init(sort: Sort?) {
        _sort = sort
    }

    fun getSort(): Sort? = _sort

    fun refreshCategoryData() {
        _sortLiveData.postValue(_sort)
    }

    fun setCategoryList(list: List<CategoryInfo>) {
        _categoryList.clear()
        _categoryList.addAll(list)
    }

    fun getCategoryList(): MutableList<CategoryInfo> = _categoryList


    /**
     * Clears only the cached list; the stored sort and the data LiveData are kept.
     */
    fun release() {
        _categoryList.clear()

    }
}
