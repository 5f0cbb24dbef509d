package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrivio.veflow.bean.data.MosaicInfo

/**
 * The mosaic being edited.
 */
class MosaicViewModel : ViewModel() {
    private val _currentMosaic = MutableLiveData<MosaicInfo?>()
    val currentMosaic: LiveData<MosaicInfo?>
        get() = _currentMosaic

    fun setCurrent(info: MosaicInfo?) {
        _currentMosaic.value = info
    }
}
