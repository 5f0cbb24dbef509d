/*
 * Holds home-screen state: drafts loaded from DraftSource for the configured uuid, the current
 * draft, and example categories from CategorySource. Both lists come from LiveData built with
 * switchMap over a trigger, so freshDraft and freshExample rerun the queries by posting to it.
 * Callers copy results into in-memory caches, which updateCloud then reads; deletes and updates
 * run on IO coroutines in viewModelScope.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.info.DraftCloudInfo
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.viewmodel.source.CategorySource
import com.dalrivio.veflow.viewmodel.source.DraftSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    val mDraftSource: DraftSource = FlowSdkInit.draftSource
    var currentDraft = MutableLiveData<Draft>()

    private val _draft: MutableLiveData<String> =
        MutableLiveData("0")
    /**
     * Filled only by setDraftList; updateCloud walks this copy, not draftLiveData.
     */
    private val _draftList = ArrayList<Draft>()   //缓存入点
    /**
     * Each value posted to _draft, including the initial "0", makes switchMap call getAllDraft
     * again; the value itself is ignored.
     */
    val draftLiveData: LiveData<List<Draft>> =
        Transformations.switchMap(_draft) {
            mDraftSource.getAllDraft(FlowSdkInit.flowConfig.uuid)
        }


    private val minVerExample: MutableLiveData<String> =
        MutableLiveData("0")
    private val _exampleList = ArrayList<CategoryInfo>()   //缓存入点
    private val _exampleLiveData: LiveData<Result<List<CategoryInfo>>> =
        Transformations.switchMap(minVerExample) {
            CategorySource.getData("flow_model_list")
        }

    fun setCurrent(info: Draft?) {
        currentDraft.postValue(info)
    }

    fun deleteDraft(info: Draft) {
        viewModelScope.launch(Dispatchers.IO) {
            // Waits 500 ms, then removes the database row before deleting the files under
            // localpath.
            delay(500L)
            mDraftSource.deleteDraft(info)
            FileUtils.deleteAll(info.localpath)
        }
    }

    fun deleteDraftList(infoList: List<Draft>) {
        viewModelScope.launch(Dispatchers.IO) {
            delay(500L)
            infoList.forEach {
                mDraftSource.deleteDraft(it)
                FileUtils.deleteAll(it.localpath)
            }
        }
    }

    fun updateDraft(info: Draft) {
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.updateDraft(info)
        }
    }

    /**
     * 刷新，并清掉无用的云id
     */
    fun updateCloud(list: List<DraftCloudInfo>) {
        // Each cached draft whose cloudId matches no ubid in list gets cloudId set to null and is
        // saved. For example, with cached cloudIds a and b and list ubids [a], only b's draft is
        // cleared.
        viewModelScope.launch {
            _draftList.forEach { draft ->
                if (draft.cloudId == null) return@forEach
                var isExist = false
                for (it in list) {
                    if (it.cloudDraft.ubid == draft.cloudId) {
                        isExist = true
                        break
                    }
                }

                if (!isExist) {
                    draft.cloudId = null
                    updateDraft(draft)
                }
            }
            // updateDraft starts separate IO coroutines, so this refresh is posted without waiting
            // for those writes.
            freshDraft()
        }

    }

    fun freshDraft() {
        _draft.postValue("0")
    }

    fun setDraftList(list: List<Draft>) {
        _draftList.clear()
        _draftList.addAll(list)
    }

    /**
     * Returns the backing list itself, so changes made by the caller alter the cache.
     */
    fun getDraftList(): MutableList<Draft> {
        return _draftList
    }

    fun getExample(): LiveData<Result<List<CategoryInfo>>> {
        return _exampleLiveData
    }

    fun freshExample() {
        minVerExample.postValue("0")
    }

    fun setExampleList(list: List<CategoryInfo>) {
        _exampleList.clear()
        _exampleList.addAll(list)
    }

    fun getExampleList(): MutableList<CategoryInfo> {
        return _exampleList
    }
}
