package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A panel's data: minVer triggers the subclass's server query again; dataList keeps what the
 * panel shows.
 */
open class BaseViewModel<T> : ViewModel() {
    protected val minVer = MutableLiveData("0")

    var dataList: MutableList<T> = ArrayList()

    @JvmName("replaceDataList")
    fun setDataList(list: List<T>) {
        dataList.clear()
        dataList.addAll(list)
    }

    /** Queries again with the given minimum resource version. */
    fun refresh(ver: String = "0") {
        minVer.value = ver
    }
}
