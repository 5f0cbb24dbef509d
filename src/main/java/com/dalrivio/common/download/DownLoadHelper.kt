/*
 * Runs one HTTP download on its own thread with a shared OkHttp client, writing into path.tmp and
 * renaming that to path when the body ends. Every listener callback and the onEnd hook are posted
 * to the main thread through mHandler. onEnd is posted after completion or failure but not from
 * the cancel path. cancel sets mCanceled, drops the listener and cancels the call, which makes a
 * blocked read throw; the catch then stays silent.
 */
package com.dalrivio.common.download

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Downloads url into path on OkHttp's thread (through a ".tmp" file renamed at the end) and reports
 * progress (0..1), completion and failure, on the main thread, under key. cancel stops it quietly.
 */
class DownLoadHelper(
    val key: String,
    private val url: String,
    private val path: String,
    private var listener: DownloadListener?,
    private val onEnd: (DownLoadHelper) -> Unit = {}
) {
    interface DownloadListener {
        fun downloadProgress(key: String, progress: Float)
        fun downloadCompleted(key: String, filePath: String)
        fun downloadFail(key: String, msg: String)
    }

    private val mHandler = Handler(Looper.getMainLooper())
    private var mCall: Call? = null
    // Written by cancel on the caller's thread and read by the download thread and by main-thread
    // posts, so it is volatile.
    @Volatile
    private var mCanceled = false

    fun start(): DownLoadHelper {
        val call = client.newCall(Request.Builder().url(url).build())
        mCall = call
        Thread {
            try {
                // use closes the response on every exit, including the early returns.
                call.execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) {
                        fail("http ${response.code}")
                        return@Thread
                    }
                    val target = File(path)
                    target.parentFile?.mkdirs()
                    val temp = File("$path.tmp")
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported, only completion.
                    val total = body.contentLength()
                    var done = 0L
                    var lastReported = -1
                    body.byteStream().use { input ->
                        temp.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                // Checked before each read so a cancel ends the loop at the next
                                // buffer; returning through the use blocks closes both streams and
                                // posts no completion.
                                if (mCanceled) return@Thread
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                done += read
                                if (total > 0) {
                                    val percent = (done * 100 / total).toInt()
                                    // Progress is posted only when the whole percent changes: with
                                    // a total of 819200 bytes, each full 8192-byte read adds
                                    // exactly 1%, giving about 100 posts rather than one per
                                    // chunk.
                                    if (percent != lastReported) {
                                        lastReported = percent
                                        val progress = done.toFloat() / total
                                        post { it.downloadProgress(key, progress) }
                                    }
                                }
                            }
                        }
                    }
                    // Any existing file at path is removed first so the finished temp file takes
                    // its place.
                    if (target.exists()) target.delete()
                    if (!temp.renameTo(target)) {
                        fail("rename failed")
                        return@Thread
                    }
                    post { it.downloadCompleted(key, target.absolutePath) }
                    mHandler.post { onEnd(this) }
                }
            } catch (e: IOException) {
                // A cancelled call surfaces here as an IOException; the flag keeps it from being
                // reported as a failure.
                if (!mCanceled) fail(e.message ?: e.toString())
            }
        }.start()
        return this
    }

    fun cancel() {
        mCanceled = true
        listener = null
        mCall?.cancel()
        File("$path.tmp").delete()
    }

    private fun fail(msg: String) {
        File("$path.tmp").delete()
        post { it.downloadFail(key, msg) }
        mHandler.post { onEnd(this) }
    }

    private fun post(block: (DownloadListener) -> Unit) {
        // mCanceled is checked again when the post runs, so callbacks queued before cancel are
        // dropped.
        mHandler.post { if (!mCanceled) listener?.let(block) }
    }

    companion object {
        /**
         * One client with a 15 s connect and 30 s read timeout, created on first use and shared by
         * every helper.
         */
        private val client by lazy {
            OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
        }
    }
}
