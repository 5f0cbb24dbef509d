/*
 * Uploads a caller-supplied list of drafts to the cloud, running at most five uploads at once.
 * Each picked item is backed up into a zip and a cover file, then sent either as a new cloud draft
 * or as an update to an existing one. Byte-level progress is streamed through a LiveData. Each
 * success or failure drops the item from the in-flight list and calls uploadNext to start the next
 * waiting item, with the shared lists guarded by this helper's monitor. All coroutines run in one
 * scope whose job is cancelled on ON_DESTROY, and startUpload is the only entry point.
 */
package com.lannovo.doodle.helper

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.asFlow
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.BackupInfo
import com.lannovo.doodle.bean.type.UploadStatue
import com.lannovo.doodle.entry.DoodleSdkInit
import com.dalrivio.common.utils.NetWorkUtils
import com.dalrivio.common.utils.ToastUtils
import java.io.File
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.source

/**
 * 草稿上传帮助类
 */
class UploadDraftHelper(public var context: Context) : LifecycleObserver {

    //最大同时上传任务数量
    private val maxUpload = 5
    /**
     * Read once at construction, so later changes to DoodleSdkInit.draftSource are not seen by
     * this helper.
     */
    private var mDraftSource = DoodleSdkInit.draftSource
    /**
     * Parent of every coroutine launched here; launches that name no dispatcher run on
     * Dispatchers.Default.
     */
    private val mJob: CompletableJob = Job()

    private var mUploadScope = CoroutineScope(mJob)

    //需要上传的数据源
    private var mDataList: MutableList<BackupInfo>? = null

    //正在上传的数据
    private var mUploadDataList: MutableList<BackupInfo> = ArrayList()

    //上传进度
    private val progressLiveData = MutableLiveData<BackupInfo?>(null)
    /**
     * Carries the item currently sending bytes, or null after any upload ends.
     */
    val progress: MutableLiveData<BackupInfo?>
        get() = progressLiveData

    /**
     * 开始上传
     * @param backupInfo MutableList<BackupInfo>
     */
    @Synchronized
    fun startUpload(backupInfo: MutableList<BackupInfo>) {
        // Keeps the caller's list itself, so successful items are removed from that same list.
        mDataList = backupInfo
        // An empty list or no network starts nothing.
        if (backupInfo.size > 0 && judgment()) uploadNext()
    }

    /**
     * 上传下一个
     */
    @Synchronized
    private fun uploadNext() {
        // Rechecked on every call, so losing the network stops new uploads from starting.
        if (!judgment()) return
        //上传结束
        if (mUploadDataList.size == 0 && (mDataList?.size ?: 0) <= 0) {
            //上传结束
            mUploadScope.launch(Dispatchers.Main) {
                // Reached only when nothing is in flight and no items remain, meaning every item
                // succeeded.
                ToastUtils.show(context, context.getString(R.string.doodle_upload_completed))
            }
            return
        }
        //如果超出最大上传同时，无需上传
        if (mUploadDataList.size < maxUpload && (mDataList?.size ?: 0) > 0) {
            val dataList = mDataList
            if (dataList != null && dataList.size > 0) {
                for (info in dataList) {
                    // FAIL items are skipped, so a plain failure is not retried here; only WAIT
                    // and FAIL_AGAIN start.
                    if (info.uploadStatue == UploadStatue.WAIT || info.uploadStatue == UploadStatue.FAIL_AGAIN) {
                        // Marked before launching so a later pass does not start the same item
                        // twice.
                        info.uploadStatue = UploadStatue.UPLOAD
                        mUploadDataList.add(info)
                        mUploadScope.launch(Dispatchers.IO) {
                            packZip(info)
                        }
                        // Stops starting more work once maxUpload entries are uploading.
                        if (mUploadDataList.size >= maxUpload) return
                    }
                }
            }
        }
    }

    /**
     * 压缩
     * @param info BackupInfo
     */
    private suspend fun packZip(info: BackupInfo) {
        // Starts a child coroutine and returns at once; the backup and upload continue on IO.
        mUploadScope.launch(Dispatchers.IO) {
            val result = BackupDraftHelper.backupDraft(context, info.draft)
            val data = result.data
            if (data != null && result.code == 100) {
                // On code 100, index 0 is taken as the zip and index 1 as the cover.
                upload(info, File(data[0]), File(data[1]))
            } else {
                onFailed(info, result.message)
            }
        }
    }

    /**
     * 上传
     * @param info BackupInfo
     */
    private suspend fun upload(info: BackupInfo, zip: File, cover: File) {
        if (zip.exists() && cover.exists()) {
            info.progress = 0
            // Both request bodies add to info.progress, so progress counts toward this combined
            // size.
            info.totalSize = zip.length() + cover.length()
            info.uploadStatue = UploadStatue.UPLOAD
            progressLiveData.postValue(info)
            // Updating needs both the update flag and a known cloudId; otherwise a new cloud draft
            // is created.
            if (info.update && info.draft.cloudId != null) {
                mDraftSource.updateCloudDraft(
                    DoodleSdkInit.doodleConfig.uuid, info.draft.cloudId!!,
                    0f,
                    info.draft.name,
                    createCustomRequestBody(zip, info),
                    createCustomRequestBody(cover, info)
                ).asFlow().collect {
                    if (it.isSuccess) {
                        onSuccess(info)
                    } else {
                        if (info.failNum > 3) {
                            // Once failNum is above 3, the cloudId is cleared, so a later upload
                            // of this item creates a new draft.
                            info.draft.cloudId = null
                        }
                        onFailed(info, it.toString())
                    }
                }
            } else {
                //开始上传
                mDraftSource.createCloudDraft(
                    DoodleSdkInit.doodleConfig.uuid,
                    0f,
                    info.draft.name,
                    createCustomRequestBody(zip, info),
                    createCustomRequestBody(cover, info)
                ).asFlow().collect {
                    if (it.isSuccess) {
                        val cloudId = it.getOrNull()
                        if (cloudId != null) {
                            // Stores the new cloud id so later uploads can take the update path.
                            info.draft.cloudId = cloudId
                        }
                        onSuccess(info)
                    } else {
                        onFailed(info, it.toString())
                    }
                }
            }
            return
        }
        // Reached only when the zip or cover file is missing.
        onFailed(info, "zip or cover is null")
    }

    /**
     * 上传成功
     * @param info BackupInfo
     */
    @Synchronized
    private fun onSuccess(info: BackupInfo) {
        info.uploadStatue = UploadStatue.SUCCESS
        info.draft.cloudTime = System.currentTimeMillis()
        mUploadScope.launch {
            // Persists the cloud id and time in the background without blocking the queue.
            mDraftSource.updateDraft(info.draft)
        }
        mDataList?.remove(info)
        mUploadDataList.remove(info)
        uploadEnd()
    }

    /**
     * 上传失败
     * @param info BackupInfo
     */
    @Synchronized
    private fun onFailed(info: BackupInfo, msg: String?) {
        // Unlike success, the item stays in mDataList, so it can still trigger the failure prompt
        // in uploadEnd.
        info.uploadStatue = UploadStatue.FAIL
        info.errorMsg = msg
        mUploadDataList.remove(info)
        uploadEnd()
    }

    /**
     * 上传结束
     */
    @Synchronized
    private fun uploadEnd() {
        progressLiveData.postValue(null)
        uploadNext()
        // Example: with two items, one success and one failure leave nothing in flight and one
        // failed item listed, so the failure prompt shows.
        if (mUploadDataList.size <= 0 && (mDataList?.size ?: 0) > 0) {
            mUploadScope.launch(Dispatchers.Main) {
                ToastUtils.show(context, context.getString(R.string.doodle_upload_failed_prompt))
            }
        }
    }


    /**
     * 判断网络环境
     * @return Boolean
     */
    private fun judgment(): Boolean {
        if (!NetWorkUtils.isConnected(context)) {
            ToastUtils.show(context, context.getString(com.lannovo.R.string.common_check_network))
            return false
        }
        return true
    }

    /**
     * 创建上传参数
     * @param file File
     * @param info BackupInfo
     * @return RequestBody
     */
    private fun createCustomRequestBody(file: File, info: BackupInfo): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType? {
                return MultipartBody.FORM
            }

            override fun contentLength(): Long {
                // Matches the bytes writeTo sends, so the declared length stays correct.
                return file.length()
            }

            override fun writeTo(sink: BufferedSink) {
                val source = file.source()
                try {
                    val buf = Buffer()
                    var len: Long
                    // Reads up to 2048 bytes per pass; a 5000-byte file goes as 2048, 2048 and
                    // 904, each time posting updated progress.
                    while (source.read(buf, 2048).also { len = it } != -1L) {
                        sink.write(buf, len)
                        info.progress += len
                        progressLiveData.postValue(info)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Rethrown so the request fails instead of sending a truncated body.
                    throw e
                } finally {
                    source.close()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cancels every coroutine still running in mUploadScope, including active uploads.
        mJob.cancel()
    }
}
