/*
 * Supplies doodle effect sort categories: each base-class refresh sets a minimum version, and
 * switchMap re-queries CategorySource for "doodleeffect" sorts from it.
 */
package com.lannovo.doodle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.viewmodel.source.CategorySource

class DoodleViewModel : BaseViewModel<Sort>() {
    private val _sortLiveData = Transformations.switchMap(minVer) { min ->
        CategorySource.getSortData("doodleeffect", min)
    }

    fun getSortLiveData(): LiveData<Result<List<Sort>>> = _sortLiveData
}
