/*
 * Each value emitted by the inherited minVer makes switchMap request the "mask" category again
 * from CategorySource.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource

class MaskViewModel : BaseViewModel<CategoryInfo>() {
    private val _maskLiveData: LiveData<Result<List<CategoryInfo>>> =
        Transformations.switchMap(minVer) {
            CategorySource.getData("mask")
        }

    fun getMaskLiveData(): LiveData<Result<List<CategoryInfo>>> {
        return _maskLiveData
    }
}
