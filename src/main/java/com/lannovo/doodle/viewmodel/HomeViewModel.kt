/*
 * Holds draft and template lists for observers. draftLiveData queries the draft source again each
 * time _draft emits, and example queries CategorySource again each time minVerExample emits.
 * Callers copy loaded results into _draftList and _exampleList through setDraftList and
 * setExampleList. updateCloud reads that cached copy, so it only acts on drafts handed in before
 * it runs. Deletes and updates run as coroutines on the IO dispatcher.
 */
package com.lannovo.doodle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lannovo.doodle.bean.data.CategoryInfo
import com.lannovo.doodle.bean.info.DraftCloudInfo
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.viewmodel.source.CategorySource
import com.lannovo.doodle.viewmodel.source.DraftSource
import com.alvaza.base.lib.utils.FileUtils

import kotlin.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    //草稿数据源
    private var mDraftSource: DraftSource

    /**
     * Holds the selected draft. setCurrent posts to it, so the new value reaches observers on the
     * main thread later, not at once.
     */
    var currentDraft = MutableLiveData<Draft>()

    init {
        mDraftSource = DoodleSdkInit.draftSource
    }

    fun setCurrent(info: Draft) {
        currentDraft.postValue(info)
    }

    fun deleteDraft(info: Draft) {
        viewModelScope.launch(Dispatchers.IO) {
            // The half-second wait comes first; then the database row is removed, and after it the
            // files under localpath.
            delay(500)
            mDraftSource.deleteDraft(info)
            FileUtils.deleteAll(info.localpath)
        }

    }

    fun deleteDraftList(infoList: List<Draft>) {
        viewModelScope.launch(Dispatchers.IO) {
            delay(500)
            for (info in infoList) {
                mDraftSource.deleteDraft(info)
                FileUtils.deleteAll(info.localpath)
            }
        }
    }

    fun updateDraft(info: Draft) {
        viewModelScope.launch(Dispatchers.IO) {
            mDraftSource.updateDraft(info)
        }
    }

    //更新草稿相关的云端状态
    fun updateCloud(list: List<DraftCloudInfo>) {
        // Runs on the main dispatcher. Each linked draft whose cloudId matches no ubid in list is
        // unlinked: cloudId "a" checked against ubids ["b"] becomes null and is saved through
        // updateDraft.
        viewModelScope.launch() {
            for (draft in _draftList) {
                //老草稿没关联
                if (draft.cloudId == null) {
                    continue
                }
                var sync = false
                for (info in list) {
                    if (info.cloudDraft.ubid == draft.cloudId) {
                        sync = true
                        break
                    }
                }
                if (!sync) {
                    draft.cloudId = null
                    updateDraft(draft)
                }
            }
        }
    }

    /***
     * 草稿数据
     */
    private val _draft = MutableLiveData<String>("0")
    private val _draftList: ArrayList<Draft> = ArrayList();

    val draftLiveData: LiveData<List<Draft>> = Transformations.switchMap(_draft) { version ->
        mDraftSource.getAllDraft(DoodleSdkInit.doodleConfig.uuid)
    }

    fun freshDraft() {
        // Setting the same string still dispatches to observers, which runs the switchMap again.
        // Setting value needs the main thread.
        _draft.value = "0"
    }

    fun setDraftList(list: List<Draft>) {
        _draftList.clear()
        _draftList.addAll(list)
    }

    /**
     * Returns the backing list itself, so changes made by callers alter what updateCloud iterates.
     */
    val draftList: MutableList<Draft>
        get() = _draftList
    /**********草稿数据 End*********/


    /**********模板数据相关** */
    private val minVerExample = MutableLiveData<String>("0");

    private val _exampleList: ArrayList<CategoryInfo> = ArrayList();

    private val _exampleLiveData = Transformations.switchMap(minVerExample) { min_ver ->
        CategorySource.getData("doodle_model_list")
    }

    val example: LiveData<Result<List<CategoryInfo>>>
        get() = _exampleLiveData

    fun freshExample() {
        // Unlike freshDraft, this uses postValue, so any thread may call it.
        minVerExample.postValue("0")
    }

    fun setExampleList(list: List<CategoryInfo>) {
        _exampleList.clear()
        _exampleList.addAll(list)
    }

    val exampleList: List<CategoryInfo>
        get() = _exampleList
}
