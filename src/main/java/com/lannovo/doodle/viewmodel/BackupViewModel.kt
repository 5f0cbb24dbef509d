/*
 * Holds state for draft backup screens: local drafts, an upload queue and cloud drafts. Posting an
 * ID into a key LiveData makes switchMap fetch fresh results from the draft source. The UI
 * observes a result LiveData and calls refresh or freshCloud to reload it. The queue and the
 * cached lists are plain in-memory lists, and their getters hand the lists themselves to callers.
 */
package com.lannovo.doodle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.bean.info.BackupInfo
import com.lannovo.doodle.bean.info.DraftCloudInfo
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.viewmodel.source.DraftSource

class BackupViewModel : ViewModel() {
    private var mDraftSource: DraftSource = DoodleSdkInit.draftSource
    private val _backupLiveData = MutableLiveData("0")
    private val _dataList = arrayListOf<BackupInfo>()
    /**
     * Starts with "0", so once it is observed it loads drafts for that ID until refresh puts in
     * the configured uuid.
     */
    private val _dataLiveData = Transformations.switchMap(_backupLiveData) { ubid ->
        DoodleSdkInit.draftSource.getAllDraft(ubid)
    }

    suspend fun insertDraft(info: ProjectDraft) =
        mDraftSource.insertDraft(info)

    fun getDataLiveData(): LiveData<List<Draft>> = _dataLiveData

    fun addDataList(list: List<BackupInfo>) {
        _dataList.clear()
        _dataList.addAll(list)
    }

    fun getDataList(): MutableList<BackupInfo> = _dataList

    fun refresh() {
        // Assigned with value, not postValue, so this must run on the main thread.
        _backupLiveData.value = DoodleSdkInit.doodleConfig.uuid
    }

    /**
     * 上传
     */
    private val _uploadList: MutableList<BackupInfo> = arrayListOf()
    val uploadLiveData: MutableLiveData<Boolean> = MutableLiveData(true)  //开始上传
    val uploadProgressLiveData: MutableLiveData<BackupInfo> = MutableLiveData(null) //刷新上传进度(单个文件)


    /**
     * Setting this merges rather than replaces: each item not already present by equals is
     * appended, so assigning the same list twice keeps one copy of each item.
     */
    var uploadList: MutableList<BackupInfo>
        get() = _uploadList
        set(list) {
        list.forEach { info ->
            if (!_uploadList.contains(info)) {
                _uploadList.add(info)
            }
        }
    }


    fun startUpload() {
        uploadLiveData.postValue(true)
    }

    fun deleteUpload(info:BackupInfo){
        _uploadList.remove(info)
    }
    fun refreshProgress(info: BackupInfo? = null) {
        uploadProgressLiveData.postValue(info)
    }

    /**
     * Matches by draft id, not by BackupInfo equality, so a draft already queued under a different
     * BackupInfo still returns false.
     */
    fun isCanUpload(draft: Draft): Boolean {
        _uploadList.forEach {
            if (draft.id == it.draft.id) {
                return false
            }
        }
        return true
    }

    /**
     * 云端草稿
     */

    private val _cloudDraftList = arrayListOf<DraftCloudInfo>()
    private val _cloudDraft = MutableLiveData("0")
    private val _cloudDraftLiveData = Transformations.switchMap(_cloudDraft) { ubid ->
        mDraftSource.getCloudDraft(ubid)
    }

    fun getCloudDraftLiveData() = _cloudDraftLiveData

    /**
     * Uses postValue, so it may be called off the main thread.
     */
    fun freshCloud(uuid: String) {
        _cloudDraft.postValue(uuid)
    }

    fun deleteCloudDraft(uuid:String,ubid:String): LiveData<Result<String>> =
        mDraftSource.deleteCloudDraft(uuid,ubid)

    fun setCloudDraftList(list: List<DraftCloudInfo>) {
        _cloudDraftList.clear()
        _cloudDraftList.addAll(list)
    }

    fun getCloudDraftList(): MutableList<DraftCloudInfo> = _cloudDraftList


}
