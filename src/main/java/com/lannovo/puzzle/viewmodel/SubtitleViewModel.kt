/*
 * Four parallel loaders for subtitle resources: bubbles, flower fonts, presets and fonts. Each has
 * a trigger MutableLiveData, a cached list and a switchMap that turns each trigger value into a
 * new IO-dispatched liveData block. That block fetches from CategorySource or AssetSource. On code
 * 100 it copies any data into the cache on the main thread, then emits the whole ResultInfo as
 * success; any other code emits a failure carrying its message. Calling a refresh method sets the
 * trigger and starts a fresh load, so callers observe the LiveData and read the cached list once
 * it emits.
 */
package com.lannovo.puzzle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.lannovo.puzzle.bean.info.PresetStyle
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.viewmodel.source.AssetSource
import com.lannovo.puzzle.viewmodel.source.CategorySource
import com.dalrivio.common.bean.ResultInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubtitleViewModel : ViewModel() {

    private val _assetSource = AssetSource()

    /* 字幕气泡 */
    private val _bubbleMinVer = MutableLiveData("0")  //按最小版本获取更新
    /**
     * Holds the latest successful bubble load; it stays empty until the first code-100 response
     * with non-null data.
     */
    private val _bubbleList = ArrayList<CategoryInfo>()//缓存数据
    private val _bubbleRefresh = MutableLiveData("0")

    /**
     * Returns the backing list itself, which the load clears and refills on the main thread.
     */
    @get:JvmName("bubbleList") val bubbleList: MutableList<CategoryInfo> get() = getBubbleList()
    fun getBubbleList(): MutableList<CategoryInfo> {
        return _bubbleList
    }

    /**按版本加载 */
    val bubbleLiveData = Transformations.switchMap(_bubbleMinVer) {
        // The block only runs while bubbleLiveData has an active observer, so setting the trigger
        // alone fetches nothing.
        liveData(Dispatchers.IO) {
            // Unlike the flower and font loaders, this call ignores the trigger value, so a
            // refresh repeats the same request.
            val result = CategorySource.getCategory("text")
            emit(
                if (result.code == 100) {
                    result.data?.let {
                        // The cache is swapped on Main so that main-thread readers of the shared
                        // list never see it half-filled.
                        withContext(Dispatchers.Main) {
                            _bubbleList.clear()
                            _bubbleList.addAll(ArrayList(it))
                        }
                    }
                    // When data is null the previous cache is kept, yet success is still emitted.
                    Result.success(result)
                } else {
                    Result.failure(RuntimeException(result.message))
                }
            )
        }
    }

    fun refreshBubble(ver: String) {
        // The setValue call must run on the main thread; each call, even with an unchanged value,
        // makes switchMap build and run a new load.
        _bubbleMinVer.value = ver
    }

    fun getReviseLiveData(): MutableLiveData<String> {
        return _bubbleRefresh
    }

    fun refreshRevise(value: String) {
        // The postValue call may come from any thread; several posts before the main thread runs
        // keep only the last value.
        _bubbleRefresh.postValue(value)
    }

    /* 异形字体 */
    private val _flowerMinVer = MutableLiveData("0")  //按最小版本获取更新
    private val _flowerList = ArrayList<CategoryInfo>()//缓存数据

    @get:JvmName("flowerList") val flowerList: MutableList<CategoryInfo> get() = getFlowerList()
    fun getFlowerList(): MutableList<CategoryInfo> {
        return _flowerList
    }

    /**按版本加载 */
    val flowerLiveData = Transformations.switchMap(_flowerMinVer) { ver ->
        liveData(Dispatchers.IO) {
            val result =
                CategorySource.getCategory("flower", ver)
            emit(
                if (result.code == 100) {
                    result.data?.let {
                        withContext(Dispatchers.Main) {
                            _flowerList.clear()
                            _flowerList.addAll(ArrayList(it))
                        }
                    }
                    Result.success(result)
                } else {
                    Result.failure(RuntimeException(result.message))
                }
            )
        }
    }

    fun refreshFlower() {
        // The version resets to empty, so this load requests with an empty version rather than
        // "0".
        _flowerMinVer.value = ""
    }

    //花式字预设 preset
    private val _presetMinVer = MutableLiveData("0")  //按最小版本获取更新
    private val _presetList = ArrayList<PresetStyle>()//缓存数据

    val presetLiveData = Transformations.switchMap(_presetMinVer) {
        liveData(Dispatchers.IO) {
            // The preset fetch ignores the trigger value; changing it only forces a reload.
            val result = _assetSource.getPresetStyleAll()
            emit(
                if (result.code == 100) {
                    result.data?.let {
                        withContext(Dispatchers.Main) {
                            _presetList.clear()
                            _presetList.addAll(ArrayList(it))
                        }
                    }
                    Result.success(result)
                } else {
                    Result.failure(RuntimeException(result.message))
                }
            )
        }
    }

    fun getPresetList(): MutableList<PresetStyle> {
        return _presetList
    }

    fun refreshPreset() {
        _presetMinVer.value = ""
    }

    /**--------------------------------字体------------------------------------ */

    private val _ttfMinVer = MutableLiveData("0")  //按最小版本获取更新
    private val _ttfList = ArrayList<CategoryInfo>()//缓存数据

    /**按版本加载 */
    private val _ttfLiveData = Transformations.switchMap(_ttfMinVer) { ver ->
        liveData(Dispatchers.IO) {
            val result =
                CategorySource.getCategory("font", ver)
            emit(
                if (result.code == 100) {
                    result.data?.let {
                        withContext(Dispatchers.Main) {
                            _ttfList.clear()
                            _ttfList.addAll(ArrayList(it))
                        }
                    }
                    Result.success(result)
                } else {
                    Result.failure(RuntimeException(result.message))
                }
            )
        }
    }

    /**
     * Exposes the private switchMap result under a read-only LiveData type.
     */
    val TTFLiveData: LiveData<Result<ResultInfo<List<CategoryInfo>>>> get() {
        return _ttfLiveData
    }

    val TTFtList: MutableList<CategoryInfo> get() {
        return _ttfList
    }

    fun refreshTTF() {
        // Like refreshFlower, this reloads fonts with an empty version.
        _ttfMinVer.value = ""
    }

}
