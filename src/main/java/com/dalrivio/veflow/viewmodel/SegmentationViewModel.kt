/*
 * Loads "skyv" sort data from CategorySource whenever minVer emits, and counts model downloads.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.viewmodel.source.CategorySource

class SegmentationViewModel : BaseViewModel<Sort>() {

    private val sortLiveData: LiveData<Result<List<Sort>>> =
        Transformations.switchMap(minVer) {
            CategorySource.getSortData("skyv", it)
        }

    private var downloadModelNum = 0
    fun getSortLiveData(): LiveData<Result<List<Sort>>> {
        return sortLiveData
    }

    fun addDownModel() {
        downloadModelNum += 1
    }

    /**
     * Returns true until addDownModel has been called three times, e.g. count 2 gives true, 3
     * gives false.
     */
    fun isCancelDownloadModel(): Boolean {
        return downloadModelNum < 3
    }

}
