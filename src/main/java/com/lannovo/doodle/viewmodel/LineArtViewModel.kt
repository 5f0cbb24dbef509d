/*
 * Exposes Sort data for the category named by type. Each emission of the inherited minVer makes
 * switchMap fetch again with that version, reading type at that moment.
 */
package com.lannovo.doodle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.viewmodel.source.CategorySource

import kotlin.Result

class LineArtViewModel : BaseViewModel<Sort>() {
    var type: String = "line_art"

    private val _sortLiveData = Transformations.switchMap(minVer) { minVer ->
        CategorySource.getSortData(type, minVer)
    }

    val sortLiveData: LiveData<Result<List<Sort>>>
        get() = _sortLiveData
}
