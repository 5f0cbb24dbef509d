/*
 * Runs a queue of draft uploads with at most five in flight at once. startUpload appends items,
 * and uploadNext moves startable ones into uploadDataList and packs each on the IO dispatcher into
 * a zip and a cover file. Those files go to the listener as progress-reporting request bodies.
 * onSuccess and onFailed free a slot and call uploadEnd, which refills slots and emits a global
 * result once nothing is in flight. Per-item start, progress, success and failure go to
 * progressLiveData, and the @Synchronized methods share the instance lock over both lists.
 */
package com.lannovo.puzzle.helper

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.upload.UploadInfo
import com.lannovo.puzzle.bean.type.UploadStatue
import com.lannovo.puzzle.listener.OnUploadListener
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.utils.NetWorkUtils
import com.dalrivio.common.utils.ToastUtils
import java.io.File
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
 * 上传管理
 */
class UploadHelper(var context: Context, val listener: OnUploadListener) : LifecycleObserver {
    companion object {
        /**
         * 启动上传
         */
        const val UPLOAD_START = 0

        /**
         * 上传中...
         */
        const val UPLOAD_ING = 1

        /**
         * 上传成功
         */
        const val UPLOAD_SUCCESS = 2

        /**
         * 上传失败
         */
        const val UPLOAD_FAIL = 3


        /**
         * 全部上传完成
         */
        const val UPLOAD_GLOBAL_SUCCESS = 200

        /**
         * 全部上传完成*有上传失败的
         */
        const val UPLOAD_GLOBAL_FAIL = 201
    }

    /**
     * Cap on entries in uploadDataList; uploadNext stops filling slots at this size.
     */
    private val maxUpload = 5
    private val job = Job()
    /**
     * Built on job, so onDestroy cancels every coroutine launched here.
     */
    private val uploadScope = CoroutineScope(job)//子线程
    /**
     * Holds each item until it succeeds or a global failure clears the list; failed items remain
     * here with status FAIL.
     */
    private val dataList = mutableListOf<UploadInfo>()//上传队列
    private val uploadDataList = mutableListOf<UploadInfo>()//正在上传队列

    private val progressLiveData = MutableLiveData<ResultInfo<UploadInfo>>(null)//上传进度

    /**
     * 启动上传
     */
    @Synchronized
    fun startUpload(list: List<UploadInfo>) {
        for (info in list) {
            dataList.add(info)
        }
        // Without a connection a toast is shown here and nothing is launched.
        if (dataList.isNotEmpty() && judgment()) {
            uploadNext()//开始上传
        }
    }

    /**
     * 监听上传进度
     */
    @get:JvmName("progress") val progress: MutableLiveData<ResultInfo<UploadInfo>> get() = getProgress()
    /**
     * Same LiveData as the progress property; the JvmName on that property's getter keeps it from
     * clashing with this method's getProgress signature on the JVM.
     */
    fun getProgress(): MutableLiveData<ResultInfo<UploadInfo>> {
        return progressLiveData
    }


    @Synchronized
    private fun uploadNext() {
        if (!judgment()) {//无网络就不上传了
            return
        }
        // Global success is posted only when nothing is queued or active, e.g. after the last
        // item's onSuccess removes it from both lists.
        if (uploadDataList.size <= 0 && dataList.isEmpty()) {//上传完成
            progressLiveData.postValue(ResultInfo(null, UPLOAD_GLOBAL_SUCCESS, context.getString(R.string.puzzle_upload_completed)))
            return
        }
        if (uploadDataList.size < maxUpload && dataList.isNotEmpty()) {
            for (info in dataList) {
                // Only WAIT and FAIL_AGAIN items are started; a FAIL item is skipped unless its
                // status becomes FAIL_AGAIN.
                if (info.uploadStatue == UploadStatue.WAIT || info.uploadStatue == UploadStatue.FAIL_AGAIN) {//等待上传的
                    // Marking UPLOAD before launching keeps a later uploadNext call from starting
                    // the same item twice.
                    info.uploadStatue = UploadStatue.UPLOAD
                    uploadDataList.add(info)//加入上传
                    uploadScope.launch(Dispatchers.IO) {
                        packZip(info)
                    }
                    if (uploadDataList.size >= maxUpload) {
                        break
                    }
                }
            }
        }
    }

    /**
     * 启动子线程开始打包zip
     */
    private suspend fun packZip(info: UploadInfo) {
        // The backupDraft result counts only with code 100 and non-null data, whose first two
        // entries are read as the zip path and the cover path.
        uploadScope.launch(Dispatchers.IO) {
            val result = BackupDraftHelper.backupDraft(context, info.getProjectDraft())//保存draft
            val array = result.data
            if (array != null && result.code == 100) {
                upload(info, File(array[0]), File(array[1]))
            } else {
                onFailed(info, result.message)
            }
        }
    }

    /**
     * 上传
     */
    private fun upload(info: UploadInfo, zipFile: File, coverFile: File) {
        if (zipFile.exists() && coverFile.exists()) {
            info.progress = 0L
            // Sum of both files, because both request bodies add to the same info.progress; e.g. a
            // 900-byte zip and a 100-byte cover give 1000, reached once both are written.
            info.totalSize = zipFile.length() + coverFile.length()
            info.uploadStatue = UploadStatue.UPLOAD
            progressLiveData.postValue(ResultInfo(info, UPLOAD_START))//启动上传
            // isUpdate chooses updateFile or uploadFile; either way the listener receives both
            // bodies.
            if (info.isUpdate()) {
                listener.updateFile(info, createCustomRequestBody("zip", zipFile, info), createCustomRequestBody("cover", coverFile, info))
            } else {
                listener.uploadFile(info, createCustomRequestBody("zip", zipFile, info), createCustomRequestBody("cover", coverFile, info))
            }
        } else {
            onFailed(info, "zip or cover is null")
        }
    }

    /**
     * 上传成功
     */
    @Synchronized
    fun onSuccess(info: UploadInfo) {
        info.uploadStatue = UploadStatue.SUCCESS
        dataList.remove(info)//移除
        uploadDataList.remove(info)//移除正在上传队列
        progressLiveData.postValue(ResultInfo(info, UPLOAD_SUCCESS))//个人上传完成
        uploadEnd()
    }

    /**
     * 上传失败
     */
    @Synchronized
    fun onFailed(info: UploadInfo, msg: String?) {
        // The item stays in dataList with status FAIL, which uploadNext skips, so it leaves only
        // through the global-failure clear in uploadEnd.
        info.uploadStatue = UploadStatue.FAIL
        info.errorMsg = msg
        info.failNum++
        uploadDataList.remove(info)//移除正在上传队列
        progressLiveData.postValue(ResultInfo(info, UPLOAD_FAIL, msg))//个人上传失败
        uploadEnd()
    }

    /**
     * 上传结束
     */
    @Synchronized
    private fun uploadEnd() {
        uploadNext()//继续下一个上传
        // No active uploads but leftover items means none could start, e.g. with two items where
        // one failed, the other's success finds nothing startable, so GLOBAL_FAIL is posted and
        // the queue reset.
        if (uploadDataList.isEmpty() && dataList.isNotEmpty()) {//全部上传完成*有上传失败的
            progressLiveData.postValue(ResultInfo(null, UPLOAD_GLOBAL_FAIL, context.getString(R.string.puzzle_upload_failed_prompt)))
            dataList.clear()
        }
    }


    /**
     * 判断网络可用
     */
    private fun judgment(): Boolean {
        // A toast is shown on every failed check, including the repeated checks inside uploadNext.
        if (!NetWorkUtils.isConnected(context)) {
            ToastUtils.show(context, context.getString(com.lannovo.R.string.common_check_network))
            return false
        }
        return true
    }

    /**
     * 监听 RequestBody
     */
    private fun createCustomRequestBody(name: String, file: File, info: UploadInfo): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType? {
                return MultipartBody.FORM
            }

            override fun contentLength(): Long {
                return file.length()
            }

            override fun writeTo(sink: BufferedSink) {
                val source = file.source()
                try {
                    val buf = Buffer()
                    var len: Long
                    // Copies 2048 bytes at a time; each chunk adds to info.progress and posts
                    // UPLOAD_ING with the part name, zip or cover, as the message.
                    while ((source.read(buf, 2048)).also { len = it } != -1L) {
                        sink.write(buf, len)
                        info.progress += len
                        progressLiveData.postValue(ResultInfo(info, UPLOAD_ING, name))//上传中
                    }
                } catch (e: Exception) {
                    // Rethrown so the request fails; finally closes the file source either way.
                    e.printStackTrace()
                    throw e
                } finally {
                    source.close()
                }
            }
        }
    }

    /**
     * Runs when the observed lifecycle owner is destroyed; once job is cancelled, coroutines
     * launched in uploadScope start already cancelled.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        job.cancel()
    }
}
