package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.viewmodel.source.CategorySource

/**
 * The categories of the "ani_image" resources; queried again on each refresh.
 */
class AnimViewModel : BaseViewModel<Sort>() {
    val sortLiveData: LiveData<Result<List<Sort>>> = Transformations.switchMap(minVer) {
        CategorySource.getSortData("ani_image", it)
    }
}
