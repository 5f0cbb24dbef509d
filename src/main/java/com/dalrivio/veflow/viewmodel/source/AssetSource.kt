package com.dalrivio.veflow.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.ParticleInfo
import com.dalrivio.veflow.bean.info.PresetStyle
import kotlinx.coroutines.Dispatchers

class AssetSource {

    companion object {
        private const val ASSET_PATH = "asset://"
        private const val FILE_PATH = "file:///android_asset/"
        private const val PARTICLE_ID = "1663640584"
        private const val PRESET_STYLE_SIZE = 19
    }

    /**
     * Builds the list on the IO dispatcher and emits it once.
     */
    fun getPresetStyleAll(): LiveData<List<PresetStyle>> = liveData(context = Dispatchers.IO) {
        val presetStyles = mutableListOf<PresetStyle>()
        for (index in 1 until PRESET_STYLE_SIZE) {
            val presetStyle = PresetStyle(
                id = index.toString(),
                zipPath = ASSET_PATH.plus("preset/preset").plus(index).plus(".zip"),
                coverPath = FILE_PATH.plus("preset/preset_").plus(index).plus(".png")
            )
            presetStyles.add(presetStyle)
        }
        emit(presetStyles)
    }

    /**
     * Wraps the NetworkData of the default category in a ParticleInfo under a fixed Sort.
     */
    fun getParticleDefault(): ParticleInfo {
        val networkData = getParticleCategoryDefault()
        return ParticleInfo(Sort(PARTICLE_ID, "粒子", "particle"),networkData.networkData)
    }

    fun getParticleCategoryDefault(): CategoryInfo {
        val networkData = NetworkData(
            name = "粒子1",
            id = "1663640069",
            cover = FILE_PATH.plus("particle/cover.png"),
            file = ASSET_PATH.plus("particle/file.zip")
        )
        return CategoryInfo(networkData)
    }
}
