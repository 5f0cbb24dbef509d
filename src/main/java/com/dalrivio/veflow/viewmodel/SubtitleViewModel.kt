/*
 * Backs the subtitle panels with the selected subtitle and four data sources: bubble text,
 * subtitle animations, flower text and preset styles. Each source is a switchMap over a version
 * LiveData, so setting that value reruns the fetch while the result is observed. The refresh
 * methods do this for three of the four sources. The paired set and get methods cache the loaded
 * results in lists that are refilled in place.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.PresetStyle
import com.dalrivio.veflow.viewmodel.source.AssetSource
import com.dalrivio.veflow.viewmodel.source.CategorySource

class SubtitleViewModel : BaseViewModel<Sort>() {

    var currentSubtitle = MutableLiveData<SubtitleInfo>()
    fun setCurrent(info: SubtitleInfo?) {
        // Posted, so it can be called off the main thread; if several posts arrive before
        // dispatch, only the last one reaches observers.
        this.currentSubtitle.postValue(info)
    }

    //获取气泡字数据
    private val _bubbleLiveData = Transformations.switchMap(minVer) {
        // The minVer value is not passed on; each new value only repeats the fetch.
        CategorySource.getData("text")
    }
    val bubbleLiveData get() = _bubbleLiveData
    private val _bubbleList = ArrayList<CategoryInfo>()
    fun setBubbleList(list: List<CategoryInfo>) {
        _bubbleList.clear()
        _bubbleList.addAll(list)
    }
    /**
     * Returns the cache itself, not a copy, so a caller's edits change it; setBubbleList refills
     * it in place.
     */
    fun getBubbleList(): MutableList<CategoryInfo> {
        return _bubbleList
    }

    //获取字幕动画数据
    private val _animMinVer = MutableLiveData("0")
    private val _animList = ArrayList<Sort>()
    private val _animLiveData = Transformations.switchMap(_animMinVer) {
        CategorySource.getSortData("ani_subtitle", it)
    }
    val animLiveData get() = _animLiveData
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


    //获取花字数据
    private val _flowerMinVer = MutableLiveData("0")
    private val _flowerList = ArrayList<CategoryInfo>()
    private val _flowerLiveData = Transformations.switchMap(_flowerMinVer) {
        CategorySource.getData("flower")
    }
    val flowerLiveData get() = _flowerLiveData
    fun setFlowerList(list: List<CategoryInfo>) {
        _flowerList.clear()
        _flowerList.addAll(list)
    }
    fun getFlowerList(): MutableList<CategoryInfo> {
        return _flowerList
    }
    fun refreshFlower() {
        // The mapping ignores this value, so setting it serves only to refetch flower data.
        _flowerMinVer.value = ""
    }

    private val _assetSource = AssetSource()

    //获取预设字数据
    private val _presetMinVer = MutableLiveData("0")
    private val _presetList = ArrayList<PresetStyle>()
    private val _presetLiveData = Transformations.switchMap(_presetMinVer) {
        _assetSource.getPresetStyleAll()
    }
    val presetLiveData get() = _presetLiveData
    fun setPresetList(list: List<PresetStyle>) {
        _presetList.clear()
        _presetList.addAll(list)
    }
    fun getPresetList(): MutableList<PresetStyle> {
        return _presetList
    }
    fun refreshPreset() {
        _presetMinVer.value = ""
    }

}
