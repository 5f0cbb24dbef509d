/*
 * Base for list screens: keeps a cached item list and a minimum-version LiveData that subclasses
 * switchMap into a data query; refresh sets that version, defaulting to "0".
 */
package com.lannovo.doodle.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class BaseViewModel<T> : ViewModel() {
    protected val minVer=MutableLiveData("0")

    private val _dataList= arrayListOf<T>()

    fun setDataList(list:List<T>){
        _dataList.clear()
        _dataList.addAll(list)
    }
    fun getDataList(): MutableList<T> = _dataList

    fun refresh(minVer:String="0"){
        this.minVer.value=minVer
    }


}
