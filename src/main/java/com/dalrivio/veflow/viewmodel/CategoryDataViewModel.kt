package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource

/**
 * The items of one category page: queried from the resource server by the sort's type and id.
 */
class CategoryDataViewModel : ViewModel() {
    private lateinit var mSort: Sort
    private val _refresh = MutableLiveData<Sort>()
    private val _categoryList: MutableList<CategoryInfo> = mutableListOf()

    val dataLiveData: LiveData<Result<List<CategoryInfo>>> = Transformations.switchMap(_refresh) {
        CategorySource.getCategoryData(it.type, it.id)
    }

    fun init(sort: Sort) {
        mSort = sort
    }

    fun getSort(): Sort = mSort

    fun refreshCategoryData() {
        _refresh.value = mSort
    }

    /** The list the page's adapter shows; replaced in place. */
    fun getCategoryList(): MutableList<CategoryInfo> = _categoryList

    fun setCategoryList(list: List<CategoryInfo>) {
        _categoryList.clear()
        _categoryList.addAll(list)
    }

    fun release() {
        _categoryList.clear()
    }
}
