/*
 * Holds sticker screen state: the selected sticker, collage_pe sort data keyed by the inherited
 * minVer, and a separately refreshable animated-sticker sort list. Setting a switchMap's source
 * value reruns its fetch while the result is observed. The set and get list pairs keep a cached
 * copy of the loaded items.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource
import kotlinx.coroutines.Dispatchers

class StickerViewModel : BaseViewModel<Sort>() {

    private val _currentSticker = MutableLiveData<StickerInfo>()
    /**
     * Re-emits each selected value on the main dispatcher; a null selection passes through as
     * null.
     */
    val currentSticker = Transformations.switchMap(_currentSticker) {
        liveData(Dispatchers.Main) {
            emit(it)
        }
    }
    fun setCurrent(info: StickerInfo?) {
        _currentSticker.value = info
    }

    val sortLiveData = Transformations.switchMap(minVer) {
        CategorySource.getSortData("collage_pe", it)
    }

    private val _animMinVer = MutableLiveData("0")
    private val _animList = ArrayList<Sort>()
    private val animLiveData = Transformations.switchMap(_animMinVer) {
        CategorySource.getSortData("ani_sticker", it)
    }
    fun getAnimLiveData() = animLiveData
    fun setAnimList(list: List<Sort>) {
        _animList.clear()
        _animList.addAll(list)
    }
    fun getAnimList(): MutableList<Sort> {
        return _animList
    }

    fun refreshAnim() {
        _animMinVer.value = "0"
    }

}
