package com.dalrivio.common.download

import android.content.Context
import com.dalrivio.common.utils.NetWorkUtils
import com.dalrivio.common.utils.ToastUtils
import com.lannovo.R

/** The running downloads by key: one download per key at a time. */
object DownloadManager {

    private val mDownloads = LinkedHashMap<String, DownLoadHelper>()

    /**
     * Whether info may start downloading now: it is not downloading already, the key
     * is free and the network is connected (otherwise a toast says so).
     */
    @JvmStatic
    fun isCanDownload(context: Context, info: BaseDownload, key: String): Boolean {
        if (info.downStatue == DownloadStatue.DOWN_ING) return false
        if (synchronized(mDownloads) { mDownloads.containsKey(key) }) return false
        if (!NetWorkUtils.isConnected(context)) {
            ToastUtils.show(context, context.getString(R.string.common_check_network))
            return false
        }
        return true
    }

    /** Registers a download of url into path; the caller starts it. */
    @JvmStatic
    fun addDownload(key: String, url: String, path: String, listener: DownLoadHelper.DownloadListener?): DownLoadHelper {
        val helper = DownLoadHelper(key, url, path, listener) { done ->
            synchronized(mDownloads) { if (mDownloads[done.key] === done) mDownloads.remove(done.key) }
        }
        synchronized(mDownloads) {
            mDownloads.remove(key)?.cancel()
            mDownloads[key] = helper
        }
        return helper
    }

    @JvmStatic
    fun cancel(key: String) {
        synchronized(mDownloads) { mDownloads.remove(key) }?.cancel()
    }

    /** Cancels every running download. */
    @JvmStatic
    fun closeAll() {
        val all = synchronized(mDownloads) { mDownloads.values.toList().also { mDownloads.clear() } }
        all.forEach { it.cancel() }
    }
}
