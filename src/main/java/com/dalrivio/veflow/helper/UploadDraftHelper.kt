/*
 * Uploads a queue of drafts one at a time. startUpload stores the list, and if the helper is idle
 * and the network is up, uploadNext picks the first entry that is waiting or marked for retry.
 * That entry is backed up to a zip and a cover on the IO dispatcher, and upload then sends both as
 * streaming bodies to create or update a cloud draft. onSuccess and onFailed clear the busy flag,
 * post null progress and call uploadNext again, so the queue drains by chaining. All coroutines
 * belong to mJob and stop when the lifecycle is destroyed.
 */
package com.dalrivio.veflow.helper

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.asFlow
import com.lannovo.R
import com.dalrivio.common.utils.NetWorkUtils
import com.dalrivio.common.utils.ToastUtils
import com.dalrivio.veflow.bean.info.BackupInfo
import com.dalrivio.veflow.bean.type.UploadStatue
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.viewmodel.source.DraftSource
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.source

/**
 * 文件上传帮助类
 */
class UploadDraftHelper(var context: Context) : LifecycleObserver {

    private var mDraftSource: DraftSource = FlowSdkInit.draftSource

    /**
     * Parent of every coroutine launched here, so one cancel in onDestroy stops them all.
     */
    private val mJob = Job()
    /**
     * Launches that name no dispatcher run on Dispatchers.Default.
     */
    internal val mUploadScope = CoroutineScope(mJob)

    //上传是否进行中
    private var mUploadIng = false
    /**
     * The caller's list is kept as given, and successful entries are removed from it.
     */
    private var mDataList: MutableList<BackupInfo>? = null

    /**
     * Holds the entry being uploaded, and is null while idle.
     */
    internal val progressLiveData: MutableLiveData<BackupInfo?> = MutableLiveData(null)
    val progress: MutableLiveData<BackupInfo?>
        get() = progressLiveData

    /**
     * The list is replaced even while an upload runs, so the next uploadNext scans the new one.
     */
    fun startUpload(backupInfo: MutableList<BackupInfo>) {
        mDataList = backupInfo
        if (!mUploadIng) {
            if (backupInfo.isNotEmpty()) {
                if (judgment()) {
                    uploadNext()
                }
            }
        }
    }

    /**
     * Scans in order and skips FAIL entries. For example, with [A WAIT, B WAIT], if A fails it
     * becomes FAIL and B is picked next. If B then succeeds, the list becomes [A], which has no
     * candidate, so the failed prompt is shown.
     */
    private fun uploadNext() {
        if (mUploadIng) return

        mDataList?.let {
            var isTask = false
            if (it.size > 0) {
                for (backupInfo in it) {
                    if (backupInfo.uploadStatue == UploadStatue.WAIT ||
                        backupInfo.uploadStatue == UploadStatue.FAIL_AGAIN
                    ) {
                        // Connectivity is checked before each entry, and going offline ends the
                        // chain.
                        if (!judgment()) {
                            mUploadIng = false
                            return
                        }
                        /**
                         * 备份草稿
                         */
                        mUploadIng = true
                        // The backup's success callback starts upload with the produced paths, and
                        // its failure callback goes to onFailed.
                        mUploadScope.launch(Dispatchers.IO) {
                            BackupDraftHelper.backupDraft(context, backupInfo.draft, { zipPath, coverPath ->
                                    mUploadScope.launch { upload(backupInfo, File(zipPath), File(coverPath)) }
                                }, { msg -> onFailed(backupInfo, msg) })
                        }
                        // Only one entry is started per call.
                        isTask = true
                        break
                    }
                }
                // Entries remain but none is WAIT or FAIL_AGAIN.
                if (!isTask) {
                    mUploadScope.launch(Dispatchers.Main) {
                        val string = context.getString(R.string.flow_upload_failed_prompt)
                        ToastUtils.show(context, string)
                    }
                }
            } else {
                // An empty list means every entry was removed on success.
                mUploadScope.launch(Dispatchers.Main) {
                    val string = context.getString(R.string.flow_upload_completed)
                    ToastUtils.show(context, string)
                }
            }
        }
    }

    /**
     * 上传文件
     */
    internal suspend fun upload(backupInfo: BackupInfo, zip: File, cover: File) {
        // A missing zip or cover counts as a failed upload.
        if (zip.exists() && cover.exists()){
            backupInfo.progress = 0
            // Both bodies add to the same progress counter, so the total covers both files.
            backupInfo.totalSize = zip.length() + cover.length()
            backupInfo.uploadStatue = UploadStatue.UPLOAD
            progressLiveData.postValue(backupInfo)

            if (backupInfo.update && backupInfo.draft.cloudId != null) { // 更新
                // take(1) collects the first result only and then finishes.
                mDraftSource.updateCloudDraft(
                    FlowSdkInit.flowConfig.uuid, backupInfo.draft.cloudId!!, 0F,
                    backupInfo.draft.name,createCustomRequestBody(zip, backupInfo),
                    createCustomRequestBody(cover, backupInfo)
                ).asFlow().take(1).collect {
                    if (it.isSuccess) {
                        onSuccess(backupInfo)
                    } else {
                        // Once failNum exceeds 3 the cloudId is dropped, so a later attempt takes
                        // the create branch.
                        if (backupInfo.failNum > 3){
                            backupInfo.draft.cloudId = null
                        }
                        onFailed(backupInfo, it.toString())
                    }
                }
            } else {
                mDraftSource.createCloudDraft(
                    FlowSdkInit.flowConfig.uuid, 0F, backupInfo.draft.name,
                    createCustomRequestBody(zip, backupInfo),
                    createCustomRequestBody(cover, backupInfo)
                ).asFlow().take(1).collect {
                    if (it.isSuccess) {
                        // The new cloudId is stored on the draft so later uploads can take the
                        // update branch.
                        it.getOrNull()?.let { cloudId ->
                            backupInfo.draft.cloudId = cloudId
                        }
                        onSuccess(backupInfo)
                    } else {
                        onFailed(backupInfo, it.toString())
                    }
                }
            }
        }else{
            onFailed(backupInfo, "zip or cover is null")
        }
    }

    /**
     * 上传成功
     */
    private fun onSuccess(backupInfo: BackupInfo) {
        backupInfo.uploadStatue = UploadStatue.SUCCESS
        backupInfo.draft.cloudTime = System.currentTimeMillis()

        // Saving the draft runs separately, and uploadNext does not wait for it.
        mUploadScope.launch { mDraftSource.updateDraft(backupInfo.draft) }
        mDataList?.remove(backupInfo)
        // This must be cleared before uploadNext, whose first check returns while it is set.
        mUploadIng = false
        progressLiveData.postValue(null)
        uploadNext()
    }

    /**
     * 上传失败
     */
    internal fun onFailed(backupInfo: BackupInfo, err: String?) {
        // FAIL, not FAIL_AGAIN, so uploadNext passes over this entry.
        backupInfo.uploadStatue = UploadStatue.FAIL
        backupInfo.errorMsg = err
        mUploadIng = false
        progressLiveData.postValue(null)
        uploadNext()
    }

    /**
     * 上传校验
     */
    private fun judgment(): Boolean {
        //检测网络
        if (!NetWorkUtils.isConnected(context)){
            val string = context.getString(R.string.common_check_network)
            ToastUtils.show(context, string)
            return false
        }

        return true
    }

    /**
     * Streams the file in reads of up to 2048 bytes, and each count is added to the shared
     * progress.
     */
    private fun createCustomRequestBody(
         file: File, backupInfo: BackupInfo
    ): RequestBody {
        return object : RequestBody() {
            //重写调用实现的上传运动方法
            override fun writeTo(sink: BufferedSink) {
                try {
                    file.source().use { source ->
                    val buf = Buffer()
                    var readCount: Long
                    // read returns -1 at end of file.
                    while (source.read(buf, 2048).also { readCount = it } != -1L) {

                        sink.write(buf, readCount)
                        // Example: a 4096-byte zip and a 1024-byte cover give a totalSize of 5120,
                        // and progress reaches 5120 once both bodies are written.
                        backupInfo.progress += readCount
                        progressLiveData.postValue(backupInfo)
                    }
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // The exception is rethrown so the request itself fails.
                    throw ex
                }
            }

            override fun contentType(): MediaType? {

                // This is multipart/form-data.
                return MultipartBody.FORM
            }

            override fun contentLength(): Long {
                // This must equal the number of bytes writeTo writes.
                return file.length()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        // After this, new launches in mUploadScope are cancelled at once.
        mJob.cancel()
    }

}
