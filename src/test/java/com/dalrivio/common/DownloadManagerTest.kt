/*
 * Runs DownloadManager against a local MockWebServer under Robolectric. One test serves a 64 KiB
 * body and checks the saved bytes, the progress reports and that no .tmp file is left behind. The
 * other test serves a 404 and checks that nothing is saved and that the key can be downloaded
 * again. Events records what the listener is told. waitFor drains the main looper between polls,
 * so work posted there runs before each check. stop() closes every download of the shared
 * DownloadManager before the server shuts down.
 */
package com.dalrivio.common

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

    private val server = MockWebServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stop() {
        DownloadManager.closeAll()
        server.shutdown()
    }

    private class Events : DownLoadHelper.DownloadListener {
        val progress = mutableListOf<Float>()
        var completed: String? = null
        var failed: String? = null
        override fun downloadProgress(key: String, progress: Float) { this.progress.add(progress) }
        override fun downloadCompleted(key: String, filePath: String) { completed = filePath }
        override fun downloadFail(key: String, msg: String) { failed = msg }
    }

    /**
     * Polls at most 500 times, with about 5 s of sleeps, and fails the test with an AssertionError
     * if the condition never holds.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("download did not end")
    }

    @Test
    fun downloadWritesTheFileAndReportsProgress() {
        // The body is 65536 bytes cycling 0 to 250. Since 251 does not divide a power of two, a
        // shifted or repeated chunk changes the bytes compared.
        val body = ByteArray(64 * 1024) { (it % 251).toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(body)))
        server.start()
        // The filters folder is not made here, so the check on the file also needs the download to
        // create it.
        val target = File(app.cacheDir, "filters/cube.zip")
        val events = Events()
        val info = BaseDownload(server.url("/cube.zip").toString())

        assertTrue(DownloadManager.isCanDownload(app, info, "cube"))
        DownloadManager.addDownload("cube", info.url, target.path, events).start()
        waitFor { events.completed != null || events.failed != null }

        assertEquals(target.absolutePath, events.completed)
        assertArrayEquals(body, target.readBytes())
        assertTrue(events.progress.isNotEmpty())
        // The last progress report must be exactly 1.
        assertEquals(1f, events.progress.last(), 0f)
        assertFalse(File(target.path + ".tmp").exists())
    }

    @Test
    fun failedDownloadLeavesNoFileAndFreesTheKey() {
        server.enqueue(MockResponse().setResponseCode(404))
        server.start()
        val target = File(app.cacheDir, "missing.zip")
        val events = Events()
        val info = BaseDownload(server.url("/missing.zip").toString())

        DownloadManager.addDownload("missing", info.url, target.path, events).start()
        waitFor { events.failed != null || events.completed != null }

        assertEquals(null, events.completed)
        assertFalse(target.exists())
        // This is polled, since the key may be freed a little after the failure is reported.
        waitFor { DownloadManager.isCanDownload(app, info, "missing") }
    }
}
