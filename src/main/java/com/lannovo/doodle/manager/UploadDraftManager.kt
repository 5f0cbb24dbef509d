/*
 * Uploads a batch of local drafts to the cloud. Each waiting draft is packed into a zip and a
 * cover by BackupDraftHelper, then sent through the draft source as a create or an update. Its
 * status, progress and result are written back onto its BackupInfo. startUpload stores the batch
 * in mDataList and uploadNext walks it; every finished upload, whether it succeeds or fails, ends
 * in uploadEnd, which calls uploadNext again, so the batch is driven by this recursion.
 * mUploadDataList holds the entries in flight, and progressLiveData carries the entry being sent,
 * or null between uploads. init must run first, because without a context the network check fails
 * and nothing is packed.
 */
package com.lannovo.doodle.manager

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.BackupInfo
import com.lannovo.doodle.bean.type.UploadStatue
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.helper.BackupDraftHelper
import com.lannovo.doodle.viewmodel.source.DraftSource
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.NetWorkUtils
import com.dalrivio.common.utils.ToastUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.source

object UploadDraftManager {
    private var mDraftSource = DoodleSdkInit.draftSource  //草稿服务
    private var mUploadDataList = mutableListOf<BackupInfo>()  //正在上传列表
    private var mDataList: MutableList<BackupInfo>? = null     //上传实体类

    private var context: Context? = null

    /**
     * 最大上传个数
     */
    private const val maxUpload = 5

    fun init(context: Context) {
        // Only the application context is kept, so this singleton never holds on to an Activity.
        this.context = context.applicationContext
    }

    /**
     * 批量
     */
    suspend fun startUpload(backupInfo: MutableList<BackupInfo>?) {
        // The caller's list is kept by reference: successful entries are removed from it and
        // failed ones stay, which is how uploadEnd later tells that something failed.
        mDataList = backupInfo
        if ((backupInfo?.size ?: 0) <= 0) return
        if (judgment()) {
            uploadNext()
        }
    }

    private val progressLiveData = MutableLiveData<BackupInfo?>(null)

    /**
     * 监听上传状态
     */
    fun getProgress(): MutableLiveData<BackupInfo?> {
        return progressLiveData
    }

    /**
     * 开始上传
     */
    private suspend fun uploadNext() = coroutineScope {
        //判断网络 判断列表是否为空
        if (!judgment()) return@coroutineScope
        val list = mDataList ?: return@coroutineScope
        // The completed toast shows only when nothing is in flight and no entry is left in the
        // batch.
        if (mUploadDataList.size == 0 && list.size <= 0) {
            alert(R.string.doodle_upload_completed)
            return@coroutineScope
        }
        //同时上传个数
        if (mUploadDataList.size >= maxUpload || list.size <= 0) {
            return@coroutineScope
        }
        list.forEach {
            // Only WAIT and FAIL_AGAIN entries are picked. onFailed sets FAIL, so an entry that
            // fails is not picked again by later passes over the batch.
            if (it.uploadStatue !== UploadStatue.WAIT &&
                it.uploadStatue !== UploadStatue.FAIL_AGAIN
            ) return@forEach

            // packZip suspends until the upload's flow has been collected, so entries in one pass
            // are sent one after another.
            withContext(Dispatchers.IO) {
                packZip(it)
            }

            if (mUploadDataList.size > maxUpload) return@coroutineScope
        }
    }

    /**
     * 压缩打包草稿
     */
    private suspend fun packZip(info: BackupInfo) {
        context?.let {
            val backupResult = BackupDraftHelper.backupDraft(it, info.draft)  //目录
            val result = backupResult.data
            // Any code other than 100, or missing data, counts as a failure. On success, the data
            // holds the zip path at index 0 and the cover path at index 1.
            if (result == null || backupResult.code != 100) {
                onFailed(info, backupResult.message)
                return
            }
            upload(info, File(result[0]), File(result[1]))
        } ?: "no init".log("upload")  //初始化失败
    }

    /**
     * 上传草稿
     */
    private suspend fun upload(info: BackupInfo, zip: File, cover: File) {
        if (!zip.exists() || !cover.exists()) {
            onFailed(info, "zip or cover is null")
            return
        }
        mUploadDataList.add(info)
        info.progress = 0L
        // Both request bodies add to the same progress value. For example, a 3000-byte zip and a
        // 1000-byte cover give a totalSize of 4000, and progress climbs to 4000 across both
        // bodies.
        info.totalSize = zip.length() + cover.length()
        info.uploadStatue = UploadStatue.UPLOAD
        progressLiveData.postValue(info)
        //判断是更新或者创建
        if (info.update && info.draft.cloudId != null) {
            //更新
            mDraftSource.updateCloudDraft(
                DoodleSdkInit.doodleConfig.uuid,
                info.draft.cloudId!!,
                0f,
                info.draft.name,
                createCustomRequestBody(zip, info),
                createCustomRequestBody(cover, info)
            ).asFlow().collect {
                if (it.isSuccess) {
                    onSuccess(info)
                } else {
                    // After more than three failures the cloud id is dropped, so a later attempt
                    // takes the create branch instead of the update branch.
                    if (info.failNum > 3) info.draft.cloudId = null
                    onFailed(info, it.toString())
                }
            }
        } else {
            //创建
            mDraftSource.createCloudDraft(
                DoodleSdkInit.doodleConfig.uuid,
                0f,
                info.draft.name,
                createCustomRequestBody(zip, info),
                createCustomRequestBody(cover, info)
            ).asFlow().collect {
                if (it.isSuccess) {
                    // The returned cloud id is stored so that a later upload of the same draft can
                    // take the update branch.
                    it.getOrNull()?.let { cloudId -> info.draft.cloudId = cloudId }
                    onSuccess(info)
                } else {
                    onFailed(info, it.toString())
                }
            }
        }
    }

    private suspend fun onSuccess(info: BackupInfo) {
        info.uploadStatue = UploadStatue.SUCCESS
        info.draft.cloudTime = System.currentTimeMillis()
        // Persists the new cloudId and cloudTime on the local draft.
        mDraftSource.updateDraft(info.draft)
        mDataList?.remove(info)
        mUploadDataList.remove(info)
        uploadEnd()
    }

    private suspend fun onFailed(info: BackupInfo, msg: String?) {
        info.uploadStatue = UploadStatue.FAIL
        info.errorMsg = msg
        // The entry stays in mDataList, so uploadEnd can still see it as a failure.
        mUploadDataList.remove(info)
        uploadEnd()
    }

    private suspend fun uploadEnd() {
        // Null tells observers that no entry is currently being sent.
        progressLiveData.postValue(null)
        uploadNext()
        if (mUploadDataList.size > 0) return  //进行中
        if ((mDataList?.size ?: 0) <= 0) return  //无失败
        // Reached only when nothing is in flight and entries remain in the batch, and those
        // remaining entries are the ones that failed.
        alert(R.string.doodle_upload_failed_prompt)
    }

    /**
     * 用户自定义listener
     */
    private fun createCustomRequestBody(file: File, info: BackupInfo): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType {
                return MultipartBody.FORM
            }

            override fun contentLength(): Long {
                return file.length()
            }

            override fun writeTo(sink: BufferedSink) {
                val source = file.source()
                try {
                    var read: Long
                    val buf = Buffer()
                    // Reads up to 2048 bytes per step until the source returns -1.
                    while (source.read(buf, 2048L).also { read = it } != -1L) {
                        sink.write(buf, read)
                        info.progress += read
                        // postValue may be called from any thread, and writeTo runs on whatever
                        // thread sends the request.
                        progressLiveData.postValue(info)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Rethrown so that the request fails instead of sending a truncated body; the
                    // finally block closes the file either way.
                    throw e
                } finally {
                    source.close()
                }
            }
        }
    }

    private suspend fun judgment(): Boolean {
        // Also false when init was never called. In that case alert(id) shows nothing, because it
        // needs a context.
        if (context?.let { NetWorkUtils.isConnected(it) } == true) return true
        alert(com.lannovo.R.string.common_check_network)
        return false
    }

    private suspend fun alert(id: Int) {
        context?.let {
            alert(it.getString(id))
        }
    }

    private suspend fun alert(msg: String) {
        // Toasts must be shown on the main thread.
        withContext(Dispatchers.Main) {
            context?.let {
                ToastUtils.show(it, msg)
            } ?: msg.log("upload")
        }
    }

    fun release() {
    }
}
