package stubserver

import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.lannovo.puzzle.entry.PuzzleConfig
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.viewmodel.repository.DraftRepository
import com.lannovo.puzzle.viewmodel.source.CategorySource
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.zip.ZipFile

/**
 * The material and backup jobs through the collage editor's own repositories, against the local
 * material server.
 */
@RunWith(RobolectricTestRunner::class)
// A Robolectric sandbox of its own, i.e. a fresh process: the collage editor's NetworkRepository
// builds its service once per process from the server address set at that time, and in a whole-tree
// run other test classes have already built it against theirs. (The extra package name only makes
// the sandbox's key differ; nothing lives in it.)
@Config(instrumentedPackages = ["stubserver.freshprocess"])
class MaterialServerTest {
    @Before
    fun pointPuzzleAtLocalServer() {
        PuzzleSdkInit.config = PuzzleConfig.Builder()
            .setBaseUrl(LocalServers.url())
            .setBaseUploadUrl(LocalServers.url())
            .setUUID("robolectric")
            .get()
        PuzzleSdkInit.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun templateListOfOneTypeComesBackAndItsZipDownloads() {
        val sorts = LocalServers.call { CategorySource.getSort("templatePuzzle", "0") }
        assertEquals(listOf("101", "102", "103"), sorts.data!!.map { it.id })
        val templates = LocalServers.call { CategorySource.getCategory("templatePuzzle") }
        assertEquals(100, templates.code)
        val template = templates.data!!.first()
        assertEquals(2, template.networkData.pictureNeed)

        var downloaded: String? = null
        var failure: String? = null
        DownloadManager.addDownload(template.networkData.file, template.networkData.file, template.downPath!!,
            object : DownLoadHelper.DownloadListener {
                override fun downloadProgress(key: String, progress: Float) {}

                override fun downloadCompleted(key: String, filePath: String) {
                    downloaded = filePath
                }

                override fun downloadFail(key: String, msg: String) {
                    failure = msg
                }
            }).start()
        LocalServers.await { downloaded != null || failure != null }
        assertEquals(null, failure)
        ZipFile(downloaded!!).use { assertNotNull(it.getEntry("config.json")) }
    }

    @Test
    fun backupIsCreatedListedAndDeleted() {
        val zip = "draft".toByteArray().toRequestBody("application/zip".toMediaType())
        val cover = "cover".toByteArray().toRequestBody("image/jpeg".toMediaType())

        val created = LocalServers.call { DraftRepository.createCloudDraft("robolectric", 2.5f, "my draft", zip, cover) }
        assertEquals(0, created.code)
        val ubid = created.data.ubid

        val listed = LocalServers.call { DraftRepository.getCloudDraft("robolectric") }
        val backup = listed.draftList.single { it.ubid == ubid }
        assertEquals("my draft", backup.title)
        assertEquals("2.5", backup.duration)
        assertEquals(5, backup.filesize)

        assertEquals(0, LocalServers.call { DraftRepository.deleteCloudDraft("robolectric", ubid) }.code)
        assertTrue(LocalServers.call { DraftRepository.getCloudDraft("robolectric") }.draftList.none { it.ubid == ubid })
    }
}
