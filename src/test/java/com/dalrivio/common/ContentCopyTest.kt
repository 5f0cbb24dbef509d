/*
 * Tests UriUtils.copyContentUri with a content provider registered under the authority songs,
 * which serves files from the app's files folder. song writes bytes to songs/FOLDER/song.mp3 and
 * returns the matching content Uri, so two songs can share a display name. copy reads back the
 * file whose path copyContentUri returns. The tests check that same-named songs keep their own
 * bytes and that a copy broken by a read error is made again in full on the next call.
 */
package com.dalrivio.common

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.test.core.app.ApplicationProvider
import com.dalrivio.common.utils.UriUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.io.InputStream

/** A song picked from the phone's documents is copied into the app's cache (as the flow's music list does). */
@RunWith(RobolectricTestRunner::class)
class ContentCopyTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** A documents app: content://songs/FOLDER/NAME is its file songs/FOLDER/NAME, shown as NAME. */
    class SongsProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf("_data", "_display_name")).apply { addRow(arrayOf(null, uri.lastPathSegment)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.filesDir, "songs" + uri.path), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri) = "audio/mpeg"
    }

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(SongsProvider::class.java, "songs")
    }

    private fun song(folder: String, bytes: ByteArray): Uri {
        // Creates the parent folders before writing; for folder "a" the file is
        // filesDir/songs/a/song.mp3.
        File(app.filesDir, "songs/$folder/song.mp3").apply { parentFile!!.mkdirs() }.writeBytes(bytes)
        return Uri.parse("content://songs/$folder/song.mp3")
    }

    private fun copy(uri: Uri) = File(UriUtils.copyContentUri(app, uri, "audio")).readBytes()

    @Test
    fun twoSongsOfOneNameEachKeepTheirOwnContent() {
        // Both files have the same name but different bytes, 100 ones versus 100 twos, so a copy
        // reused by name would return the wrong content.
        val first = song("a", ByteArray(100) { 1 })
        val second = song("b", ByteArray(100) { 2 })
        assertArrayEquals(ByteArray(100) { 1 }, copy(first))
        assertArrayEquals(ByteArray(100) { 2 }, copy(second))
    }

    @Test
    fun aCopyCutShortByAReadErrorIsMadeWholeOnTheNextPick() {
        // 20000 bytes, each one its own index cut to a byte, so a truncated or shifted copy
        // differs from the source.
        val bytes = ByteArray(20000) { it.toByte() }
        val uri = song("c", bytes)
        // The first read breaks off after 8 KB, as a source that goes away midway does.
        var broken = true
        // On the first open the supplier returns a stream over the first 8192 bytes that then
        // throws, and the also block turns broken off. Every later call returns null.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) {
            if (!broken) null else object : InputStream() {
                val head = bytes.inputStream(0, 8192)
                // Reads one byte at a time; once the 8192-byte head runs out, its -1 is turned
                // into an IOException instead of a normal end of stream.
                override fun read() = head.read().also { if (it < 0) throw IOException("source gone") }
            }.also { broken = false }
        }
        // The first copy fails with the IOException. The second copy must return all 20000 bytes,
        // not the partial 8192-byte file.
        assertThrows(IOException::class.java) { UriUtils.copyContentUri(app, uri, "audio") }
        assertArrayEquals(bytes, copy(uri))
    }
}
