/*
 * Tracks the selected music track and loads "cloud_music" sort data from CategorySource,
 * re-requesting it whenever the inherited minVer emits. Music effects are read straight from a
 * MusicSource owned by this view model.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.info.MusicEffectInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource
import com.dalrivio.veflow.viewmodel.source.MusicSource

class MusicViewModel : BaseViewModel<Sort>() {

    private val _musicSource = MusicSource()

    var currentMusic = MutableLiveData<MusicInfo>()
    private val _sortLiveData: LiveData<Result<List<Sort>>> =
        Transformations.switchMap(minVer) {
            // Unlike the category view models, passes the minVer value on to getSortData.
            CategorySource.getSortData("cloud_music", it)
        }

    fun setCurrent(info: MusicInfo?) {
        currentMusic.postValue(info)
    }

    fun getSortLiveData(): LiveData<Result<List<Sort>>> {
        return _sortLiveData
    }

    fun getMusicEffect(): MutableList<MusicEffectInfo> {
        return _musicSource.getMusicEffect()
    }

}
