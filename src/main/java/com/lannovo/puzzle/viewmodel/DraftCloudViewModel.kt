/*
 * Holds the state behind a draft screen: locally stored drafts, a queue of drafts picked for
 * upload, and cloud drafts. The local and cloud lists are each driven by a trigger LiveData whose
 * string key is switch-mapped to a query on the draft source, so refresh or freshCloud re-runs
 * that query for observers. Writes and deletions go straight to the draft source, while the upload
 * queue and the two cached lists live only in memory.
 */
package com.lannovo.puzzle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lannovo.puzzle.bean.info.DraftCloudInfo
import com.lannovo.puzzle.bean.info.upload.DraftUpload
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.viewmodel.source.DraftSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DraftCloudViewModel : ViewModel() {

    private var _draftSource: DraftSource = PuzzleSdkInit.getDraftSource()

    //本地草稿
    private val _backupLiveData = MutableLiveData("0")
    private val _dataList = arrayListOf<DraftUpload>()

    //所有草稿放入一个列表
    private val _dataLiveData = Transformations.switchMap(_backupLiveData) {
        PuzzleSdkInit.getDraftSource().getAllDraft(it)
    }

    //存储本地草稿
    fun saveDraft(info: Draft?) {
        if (info == null) return
        // Runs on the IO dispatcher and is cancelled with the ViewModel if still pending.
        viewModelScope.launch(Dispatchers.IO) {
            _draftSource.updateDraft(info)
        }
    }

    fun getDraftDataLiveData(): LiveData<List<Draft>?> {
        return _dataLiveData
    }

    fun addDataList(list: List<DraftUpload>) {
        _dataList.clear()
        _dataList.addAll(list)
    }

    /**
     * Returns the backing list itself, so callers' edits change what addDataList stored.
     */
    fun getDataList(): MutableList<DraftUpload> {
        return _dataList
    }

    //刷新本地草稿
    fun refresh() {
        // Uses setValue, so it must run on the main thread, unlike freshCloud, which posts.
        _backupLiveData.value = PuzzleSdkInit.getConfig().uuid
    }

    //上传
    //上传草稿存储
    private val _uploadList = mutableListOf<DraftUpload>()
    private val uploadLiveData = MutableLiveData(true)

    fun getUploadLiveData(): MutableLiveData<Boolean> {
        return uploadLiveData
    }

    fun setUploadList(list: List<DraftUpload>) {
        // Skips entries already queued by equals, so passing the same list twice leaves the queue
        // unchanged.
        list.forEach { draftUpload ->
            if (!_uploadList.contains(draftUpload))
                _uploadList.add(draftUpload)
        }
    }

    @get:JvmName("uploadList") val uploadList: List<DraftUpload> get() = getUploadList()
    fun getUploadList(): List<DraftUpload> {
        return _uploadList
    }

    //开启上传
    fun startUpload() {
        // Posting true again still notifies observers even though the value is already true.
        uploadLiveData.postValue(true)
    }

    //删除上传
    fun deleteUpload(info: DraftUpload) {
        _uploadList.remove(info)
    }

    //判断草稿是否能上传
    fun isCanUpload(draft: Draft): Boolean {
        // Matches by draft id, so a draft with id 7 returns false while any queued upload holds id
        // 7.
        _uploadList.forEach {
            if (draft.id == it.draft.id) {
                return false
            }
        }
        return true
    }

    //云草稿
    private val _cloudDraftList = arrayListOf<DraftCloudInfo>()
    private val _cloudDraft = MutableLiveData("0")

    //最终接收数据
    private val _cloudDraftLiveData =
        Transformations.switchMap(_cloudDraft) { uuid ->
            _draftSource.getCloudDraft(uuid)
        }

    @get:JvmName("cloudDraftLiveData") val cloudDraftLiveData: LiveData<Result<List<DraftCloudInfo>>> get() = getCloudDraftLiveData()
    fun getCloudDraftLiveData(): LiveData<Result<List<DraftCloudInfo>>> {
        return _cloudDraftLiveData
    }

    //刷新云草稿
    fun freshCloud(uuid: String) {
        _cloudDraft.postValue(uuid)
    }

    //删除云草稿
    fun deleteCloudDraft(uuid: String, ubid: String): LiveData<Result<String>> {
        return _draftSource.deleteCloudDraft(uuid, ubid)
    }

    ///设置云草稿列表
    fun setCloudDraftList(list: List<DraftCloudInfo>) {
        _cloudDraftList.clear()
        _cloudDraftList.addAll(list)
    }

    @get:JvmName("cloudDraftList") @set:JvmName("cloudDraftList") var cloudDraftList: MutableList<DraftCloudInfo>
        get() = getCloudDraftList()
        set(value) = setCloudDraftList(value)
    fun getCloudDraftList(): MutableList<DraftCloudInfo> {
        return _cloudDraftList
    }


}
