/*
 * Loads "particle" sort data through switchMap on minVer, and holds particle settings, a default
 * list of region points and a download counter.
 */
package com.dalrivio.veflow.viewmodel

import android.graphics.PointF

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.viewmodel.source.CategorySource

class ParticleViewModel : BaseViewModel<Sort>() {

    private val _sortLiveData: LiveData<Result<List<Sort>>> =
        Transformations.switchMap(minVer) {
            CategorySource.getSortData("particle", it)
        }


    private var downloadModelNum = 0

    fun getSortLiveData(): LiveData<Result<List<Sort>>> {
        return _sortLiveData
    }

    /**
     * Each setting starts at 0.5.
     */
    var speed: Float = 0.5f
    var size: Float = 0.5f
    var density: Float = 0.5f
    var tone: Float = 0.5f
    private val listPointF = mutableListOf<PointF>()

    fun isDefaultRegion(): Boolean {
        // True whenever at least one point is stored.
        return listPointF.isNotEmpty()
    }

    fun setDefaultPointF(list: ArrayList<PointF>?) {
        listPointF.clear()
        // A null list leaves the points empty.
        list?.apply { listPointF.addAll(this) }
    }

    fun getDefaultPointF(): List<PointF> {
        return listPointF
    }

    fun addDownModel() {
        downloadModelNum += 1
    }

    fun isCancelDownloadModel(): Boolean {
        // True for the first three checks: after three addDownModel calls the count is 3 and this
        // returns false.
        return downloadModelNum < 3
    }
}
