package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrivio.veflow.bean.data.CollageInfo

/**
 * The picture-in-picture item being edited, shared by the collage panel and its mask panel.
 */
class CollageViewModel : ViewModel() {
    private val _currentCollage = MutableLiveData<CollageInfo?>()
    val currentCollage: LiveData<CollageInfo?>
        get() = _currentCollage

    var current: CollageInfo?
        get() = _currentCollage.value
        set(value) {
            _currentCollage.value = value
        }
}
