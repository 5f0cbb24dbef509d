/*
 * Builds and holds a square nine-picture draft, and loads sort categories for the screen.
 * initDraft runs on the IO dispatcher and does the setup in order: a default scene, a user image
 * center-cropped to a square, then an optional shape and its area list. When setup finishes it
 * posts RefreshFirst through shortVideoStatue, and it posts RefreshError if the scene cannot be
 * built. Sort categories come from sortLiveData, which reloads whenever refresh changes minVer and
 * copies successful results into dataList on the main thread.
 */
package com.lannovo.puzzle.viewmodel

import android.content.Context
import android.graphics.RectF
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.lannovo.puzzle.bean.NinePicDraft
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.info.ColorInfo
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.type.RefreshBuild
import com.lannovo.puzzle.bean.type.RefreshError
import com.lannovo.puzzle.bean.type.RefreshFirst
import com.lannovo.puzzle.bean.type.RefreshStatue
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.manager.NinePicManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.viewmodel.source.AssetSource
import com.alvaza.VirtualVideo
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.dalrivio.common.bean.ResultInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NinePicViewModel : ViewModel() {

    /**
     * Status changes go through postValue, so they can be sent from the IO coroutine in initDraft.
     */
    private val _shortVideoStatue = MutableLiveData<RefreshStatue>()
    val shortVideoStatue: MutableLiveData<RefreshStatue>
        get() = _shortVideoStatue

    private fun onFirst() {
        _shortVideoStatue.postValue(RefreshFirst)
    }

    fun onError(msg: String) {
        _shortVideoStatue.postValue(RefreshError(msg))
    }

    fun onRefresh(type: RefreshStatue = RefreshBuild) {
        _shortVideoStatue.postValue(type)
    }

    private val nineDraft = NinePicDraft(Draft(0L, ""))

    private val _assetSource = AssetSource()

    val draft: NinePicDraft
        get() = nineDraft

    /**
     * The scene must be created before refreshBackground and the collage setup run. If createScene
     * throws InvalidArgumentException, an error is posted and the coroutine stops, leaving the
     * draft with no collage and no shape.
     */
    fun initDraft(context: Context, path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val defaultScene = ValueManager.getDefaultScene(context)
            /**
             * 底部图或视频
             */
            val mediaObject = MediaObject(defaultScene)
            mediaObject.setClearImageDefaultAnimation(true)//设置取消动画
            try {//因为这个是固定的，可以不需要try
                nineDraft.sceneInfo.scene = VirtualVideo.createScene().apply {
                    mediaObject.clipRectF = RectF(0f, 0f, 300f, 300f)
                    addMedia(mediaObject)
                }
            } catch (e: InvalidArgumentException) {
                onError(e.toString())
                return@launch
            }
            nineDraft.sceneInfo.refreshBackground()
            nineDraft.sceneInfo.setShowRectF(RectF(0f, 0f, 1f, 1f))//渲染区域
            nineDraft.asp = 1f
            val materialInfo = CollageMaterial(path)
            val w = materialInfo.mediaObject.width
            val h = materialInfo.mediaObject.height
            // The image is cropped to a centered square. For example, 400x300 gives l = 50, so the
            // clip is 50..350 by 0..300, which is 300x300. A portrait 300x400 gives t = 50
            // instead. Equal sides take the else branch with t = 0, so the whole image is kept.
            if (w > h) {
                val l = (w - h) / 2f
                materialInfo.mediaObject.setClipRectF(RectF(l, 0f, w - l, h.toFloat()))
            } else {
                val t = (h - w) / 2f
                materialInfo.mediaObject.setClipRectF(RectF(0f, t, w.toFloat(), h - t))
            }
            materialInfo.mediaObject.setShowRectF(RectF(0f, 0f, 1f, 1f))
            nineDraft.collageList.add(materialInfo)
            // When getNinePic returns null, shapeList and areaList keep whatever they held before.
            NinePicManager.getNinePic(context)?.let {
                CollageMaterial(it).apply {
                    this.mediaObject.setShowRectF(RectF(0f, 0f, 1f, 1f))
                }.run {
                    nineDraft.shapeList.add(this)
                    nineDraft.areaList.clear()
                    nineDraft.areaList.addAll(NinePicManager.getNinePicAreaList())
                }
            }
            // RefreshFirst is posted only after every step above, so observers can read the draft
            // once it arrives.
            onFirst()
        }
    }

    /**
     * Returns the image added by initDraft, or null before initDraft has added it.
     */
    val collageMaterial: CollageMaterial?
        get() = if (nineDraft.collageList.isNotEmpty())
            nineDraft.collageList[0]
        else
            null


    val colorDataList: MutableList<ColorInfo>
        get() = _assetSource.colorList

    /**
     * 获取分类
     */
    private val minVer = MutableLiveData("0")
    val dataList = arrayListOf<Sort>()

    /**
     * Each new minVer value starts a fresh load. Only code 100 counts as success. A successful
     * result with null data is still emitted as success but leaves dataList unchanged. dataList is
     * replaced on the main thread before the result is emitted.
     */
    val sortLiveData: LiveData<Result<ResultInfo<List<Sort>>>> =
        Transformations.switchMap(minVer) { lowerCode ->
            liveData(Dispatchers.IO) {
                val result = _assetSource.getNinePicSort(lowerCode)
                val finalResult = if (result.code == 100) {
                    result.data?.toMutableList()?.let {
                        withContext(Dispatchers.Main) {
                            dataList.clear()
                            dataList.addAll(it)
                        }
                    }
                    Result.success(result)
                } else {
                    Result.failure(RuntimeException(result.message))
                }
                emit(finalResult)
            }
        }

    /**
     * This uses LiveData.setValue, so it must be called on the main thread.
     */
    fun refresh(minVer: String = "0") {
        this.minVer.value = minVer
    }

    fun getDataList(): MutableList<Sort> {
        return dataList
    }

    /**
     * 滤镜
     */
    val filterMap: Map<String, List<String>> get() = _assetSource.getNinePicFilterMap()


}
