/*
 * Builds a Paging flow of CategoryInfo for a Sort, 20 items per page, cached in viewModelScope so
 * that collectors share the loaded pages.
 */
package com.lannovo.puzzle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.viewmodel.source.CategoryPagingSource

import kotlinx.coroutines.flow.Flow

class CategoryPagingDataViewModel : ViewModel() {

    fun refreshCategory(sort: Sort): Flow<PagingData<CategoryInfo>> {
        return Pager(
            config = PagingConfig(
                pageSize = 20// 分页加载的大小
            ),
            pagingSourceFactory = {
                val cateId = if (sort.type == "ninePicture") "0" else sort.id
                CategoryPagingSource(sort.type, cateId)
            }).flow.cachedIn(viewModelScope)
    }

}
