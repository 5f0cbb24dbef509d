package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.info.BackupInfo
import com.dalrivio.veflow.bean.info.DraftCloudInfo
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.viewmodel.source.DraftSource

/**
 * Backup of local drafts to the server (the upload queue) and the server's drafts, for the flow
 * home's backup, upload and cloud pages.
 */
class BackupViewModel : ViewModel() {
    private val mDraftSource: DraftSource = FlowSdkInit.draftSource

    private val _backupLiveData = MutableLiveData("0")

    /** Local drafts of the config's uuid, queried again on each refresh(). */
    val dataLiveData: LiveData<List<Draft>> = Transformations.switchMap(_backupLiveData) { uuid ->
        mDraftSource.getAllDraft(uuid)
    }

    /** The drafts that may be backed up. */
    val dataList: MutableList<BackupInfo> = arrayListOf()

    suspend fun insertDraft(info: ProjectDraft): Long = mDraftSource.insertDraft(info)

    fun addDataList(list: List<BackupInfo>) {
        dataList.clear()
        dataList.addAll(list)
    }

    fun refresh() {
        _backupLiveData.value = FlowSdkInit.flowConfig.uuid
    }

    private val _uploadList: MutableList<BackupInfo> = arrayListOf()

    /**
     * The upload queue. Setting it appends the entries not queued yet, so the adapters that hold
     * this list see the change.
     */
    var uploadList: MutableList<BackupInfo>
        get() = _uploadList
        set(list) {
            list.forEach { if (!_uploadList.contains(it)) _uploadList.add(it) }
        }

    val uploadLiveData: MutableLiveData<Boolean> = MutableLiveData(true) //开始上传
    val uploadProgressLiveData: MutableLiveData<BackupInfo?> = MutableLiveData(null) //刷新上传进度

    fun startUpload() {
        uploadLiveData.postValue(true)
    }

    fun deleteUpload(info: BackupInfo) {
        _uploadList.remove(info)
    }

    fun refreshProgress(info: BackupInfo? = null) {
        uploadProgressLiveData.postValue(info)
    }

    /** A draft already queued (same id) can't be queued again. */
    fun isCanUpload(draft: Draft): Boolean = _uploadList.none { it.draft.id == draft.id }

    private val _cloudDraftList = arrayListOf<DraftCloudInfo>()
    private val _cloudDraft = MutableLiveData("0")

    /** The server's drafts of the uuid given to freshCloud(). */
    val cloudDraftLiveData: LiveData<Result<List<DraftCloudInfo>>> =
        Transformations.switchMap(_cloudDraft) { uuid -> mDraftSource.getCloudDraft(uuid) }

    fun freshCloud(uuid: String) {
        _cloudDraft.postValue(uuid)
    }

    fun deleteCloudDraft(uuid: String, ubid: String): LiveData<Result<String>> =
        mDraftSource.deleteCloudDraft(uuid, ubid)

    /** Setting it replaces the content, in place. */
    var cloudDraftList: MutableList<DraftCloudInfo>
        get() = _cloudDraftList
        set(list) {
            val copy = ArrayList(list)
            _cloudDraftList.clear()
            _cloudDraftList.addAll(copy)
        }
}
