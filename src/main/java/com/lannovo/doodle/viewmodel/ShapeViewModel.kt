/*
 * Exposes shape categories. Each emission of the inherited minVer makes switchMap ask the
 * AssetSource again; the emitted version is not passed along.
 */
package com.lannovo.doodle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.lannovo.doodle.bean.info.ShapeInfo
import com.lannovo.doodle.viewmodel.source.AssetSource

import kotlin.Result

class ShapeViewModel : BaseViewModel<ShapeInfo>() {


    private val _assetSource: AssetSource = AssetSource()

    private val _shapeLiveData = Transformations.switchMap(minVer) { minVer ->
        _assetSource.getShapeCategory()
    }

    val liveData: LiveData<Result<List<ShapeInfo>>>
        get() = _shapeLiveData
}
