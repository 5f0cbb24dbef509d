/*
 * Tests the share screens under Robolectric and how ShareUtils picks the media entry it shares.
 * The init block grants the media permissions for each test so the screens' permission check
 * passes. waitReady drains the main looper until a view shows the screen has started. homeCallBack
 * writes each host call into calls in the order made, so the first test can check share, again and
 * home in that order. The last test registers PhoneMediaStore, an in-memory SQLite provider, under
 * the media store's authority, so lookups return real row ids that can be checked.
 */
package com.dalrivio.common

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.ui.activity.ShareActivity
import com.dalrivio.common.ui.activity.ShareListActivity
import com.dalrivio.common.ui.contracts.ShareContracts
import com.dalrivio.common.ui.contracts.ShareListContracts
import com.dalrivio.common.utils.ShareUtils
import com.lannovo.R
import com.selledex.callback.HomeFunctionCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareScreensTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private val calls = mutableListOf<String>()
    private val homeCallBack = object : HomeFunctionCallBack {
        override fun goHome() { calls.add("home") }
        override fun openVipActivity() { calls.add("vip") }
        override fun onAgain(activity: Activity) { calls.add("again") }
        override fun shareImage() { calls.add("share") }
    }

    init {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Only the file's existence matters; its three bytes are not a picture.
     */
    private fun image(name: String) = File(app.filesDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }

    /** The screen starts after its (coroutine) permission check, which may hop to a worker thread. */
    private fun <T : Activity> waitReady(activity: T, ready: (T) -> Boolean): T {
        // At most 200 polls with 10 ms sleeps, about 2 s, then the test fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ready(activity)) return activity
            Thread.sleep(10)
        }
        throw AssertionError("screen did not start")
    }

    @Test
    fun shareActivityShowsTheImageSharesItAndCallsTheHost() {
        val file = image("export.png")
        // The host callback is set on the class before the activity is built, so the screen has it
        // from its start.
        ShareActivity.setHomeFunctionCallBack(homeCallBack)
        val intent = ShareContracts().createIntent(app, ShareConfig(file.path, "image/*"))
        val activity = waitReady(Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()) {
            // A click listener on btnShare is taken as the sign that the screen has finished
            // starting.
            it.findViewById<Button>(R.id.btnShare).hasOnClickListeners()
        }
        assertTrue(activity.findViewById<ImageView>(R.id.ivImage).isShown)

        activity.findViewById<Button>(R.id.btnShare).performClick()
        // The share button starts a chooser that wraps the ACTION_SEND intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        // The file is shared through the gallery entry made for it.
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shadow resolver keeps every insert. The last one must be the entry named after the
        // file, and the shared uri must come from the same provider.
        val entry = shadowOf(app.contentResolver).insertStatements.last()
        assertEquals("export.png", entry.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals(entry.uri.authority, uri.authority)

        activity.findViewById<Button>(R.id.btnAgain).performClick()
        activity.findViewById<ImageView>(R.id.btGoHome).performClick()
        // The host calls must come in the order the buttons were used.
        assertEquals(listOf("share", "again", "home"), calls)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareListActivityShowsEveryImage() {
        val paths = arrayListOf(image("a.png").path, image("b.png").path, image("c.png").path)
        ShareListActivity.setHomeFunctionCallBack(homeCallBack)
        // The fourth ShareConfig argument carries the list of paths; three paths must give three
        // rows.
        val intent = ShareListContracts.newInstance(app, ShareConfig("", "image/*", false, paths))
        val activity = waitReady(Robolectric.buildActivity(ShareListActivity::class.java, intent).setup().get()) {
            it.findViewById<RecyclerView>(R.id.recycler_show).adapter != null
        }
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.recycler_show).adapter!!.itemCount)
    }

    @Test
    fun shareListActivityOpensWithoutAPathList() {
        ShareListActivity.setHomeFunctionCallBack(homeCallBack)
        // Without a path list, the adapter must still be set, with no rows.
        val intent = ShareListContracts.newInstance(app, ShareConfig("", "image/*"))
        val activity = waitReady(Robolectric.buildActivity(ShareListActivity::class.java, intent).setup().get()) {
            it.findViewById<RecyclerView>(R.id.recycler_show).adapter != null
        }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recycler_show).adapter!!.itemCount)
    }

    /** The phone's media store: rows of name and path, looked up by the selection as its database does. */
    class PhoneMediaStore : ContentProvider() {
        /**
         * The database is in memory. Its column names are those of
         * MediaStore.MediaColumns.DISPLAY_NAME and DATA, so the code's own selections run against
         * it.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT)")
        }
        override fun onCreate() = true
        /**
         * The row id SQLite assigns, starting at 1 in insert order, is appended to the given uri.
         */
        override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("files", null, values))
        /**
         * Selection and arguments go straight to SQLite, so a lookup matches only rows that
         * satisfy them.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            db.query("files", projection, selection, args, null, null, order)
        /**
         * Nothing is changed and zero rows are reported.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun eachKindOfFileIsSharedThroughItsOwnMediaEntryNotASameNamedOneInAnotherFolder() {
        Robolectric.setupContentProvider(PhoneMediaStore::class.java, MediaStore.AUTHORITY)
        // A picture, a video, a song and a document of the same names in two folders: rows 1-4, then 5-8.
        val names = listOf("same.png", "same.mp4", "same.mp3", "same.pdf")
        // Folder old is filled first, so old/same.png to old/same.pdf get ids 1 to 4 and the new
        // ones get 5 to 8, in the order png, mp4, mp3, pdf.
        for (folder in listOf("old", "new")) names.forEach {
            app.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, it)
                put(MediaStore.MediaColumns.DATA, File(app.filesDir, "$folder/$it").path)
            })
        }
        // Only the paths are built; the files themselves are never written.
        val paths = names.map { File(app.filesDir, "new/$it").path }
        ShareListActivity.setHomeFunctionCallBack(homeCallBack)
        val intent = ShareListContracts.newInstance(app, ShareConfig("", "image/*", false, arrayListOf(paths[0])))
        val activity = waitReady(Robolectric.buildActivity(ShareListActivity::class.java, intent).setup().get()) {
            it.findViewById<Button>(R.id.btnShare).hasOnClickListeners()
        }
        // Takes the next started chooser and its stream, whether it was sent as a list of one uri
        // or as a single uri.
        val shared = {
            val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.single() ?: send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        }

        activity.findViewById<Button>(R.id.btnShare).performClick()
        val picture = shared()
        ShareUtils.shareVideo(activity, paths[1], "")
        val video = shared()
        ShareUtils.shareAudio(activity, paths[2], "")
        val song = shared()
        ShareUtils.shareFile(activity, paths[3], "")
        val document = shared()
        // new/same.png is row 5 and must come back under the images collection. The mp4 must come
        // back as row 6 under video, the mp3 as row 7 under audio and the pdf as row 8 under
        // files. A lookup by name alone could also match rows 1 to 4.
        assertEquals(
            listOf(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 5),
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 6),
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7),
                MediaStore.Files.getContentUri("external", 8)
            ),
            listOf(picture, video, song, document)
        )
    }
}
