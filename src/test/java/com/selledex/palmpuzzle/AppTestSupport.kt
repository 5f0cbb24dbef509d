package com.selledex.palmpuzzle

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.ContextWrapper
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.BaseColumns
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.album.api.AlbumContracts
import com.lannovo.album.ui.AlbumPickerActivity
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.fragment.WorksFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import java.io.File
import java.time.Duration

fun idle(millis: Long = 0) {
    if (millis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Runs posted main-thread work (and lets background work go on) until [done] holds, for up to a
 * minute: in a full run the machine and the JVM's heap are shared, and a step of a collage job (a
 * template download, a preview or an export drawn at full size) takes many times its usual second.
 */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!done() && System.currentTimeMillis() < end) {
        idle()
        Thread.sleep(20)
    }
    assertTrue("timed out", done())
}

/** A picture of one colour in the app's cache, as PNG. */
fun picture(name: String, color: Int, width: Int = 300, height: Int = 200): String {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "$name.png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.absolutePath
}

/** The app after the user agreed at its first start, on a phone with a media store: Home. */
fun agreedHome(): MainActivity {
    // a new process: the collage SDK's once-per-process flag starts unset
    PuzzleSdkInit::class.java.getDeclaredField("isInitializer").apply { isAccessible = true }.setBoolean(null, false)
    MyApplication.instance.initSDK()
    Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
}

/** The screen that a click on [click] starts. */
fun startedBy(click: View): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    while (app.nextStartedActivity != null) { /* drop earlier starts */ }
    click.performClick()
    idle()
    return generateSequence { app.nextStartedActivity }.last()
}

/**
 * The start of [screen] that a screen of the app asked for ([activity]'s list is the whole app's). Starts are picked by their screen: Home also opens the VIP page by itself for a user
 * without VIP, once its data is in, which may be after a step of the test has begun.
 */
fun startOf(activity: Activity, screen: Class<*>): ShadowActivity.IntentForResult {
    val starts = shadowOf(activity)
    var found: ShadowActivity.IntentForResult? = null
    waitFor {
        found = found ?: generateSequence { starts.nextStartedActivityForResult }.lastOrNull { it.intent.component?.className == screen.name }
        found != null
    }
    return found!!
}

/** Opens the [screen] that [click] starts and picks [pictures] in the album it asks for. */
fun <T : Activity> openAndPick(click: View, screen: Class<T>, vararg pictures: String): Pair<Intent, T> {
    click.performClick()
    idle()
    val started = startOf(generateSequence(click.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first(), screen).intent
    val editor = Robolectric.buildActivity(screen, started).setup().get()
    val album = startOf(editor, AlbumPickerActivity::class.java).intent
    shadowOf(editor).receiveResult(album, Activity.RESULT_OK, AlbumContracts.getIntent(arrayListOf(*pictures)))
    idle()
    return started to editor
}

/** The consent dialog WelcomeActivity shows, or null when none is showing. */
fun consentDialog(activity: FragmentActivity): DialogFragment? =
    activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.dialog?.isShowing == true }

/** The texts of the TextViews on screen under [root], in layout order. */
fun visibleTexts(root: View): List<String> {
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank() && v.getGlobalVisibleRect(Rect())) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return out
}

fun Activity.texts(): List<String> = visibleTexts(window.decorView)

/**
 * The phone's media store (Robolectric has none; register it with Robolectric.setupContentProvider
 * under MediaStore.AUTHORITY): an inserted item is a file under external storage at its
 * RELATIVE_PATH, found again by its DISPLAY_NAME; the gallery lists the pictures by folder (bucket).
 */
class DeviceMediaStore : ContentProvider() {
    private val files = ArrayList<File>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val dir = File(Environment.getExternalStorageDirectory(), values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: "")
        files.add(File(dir.apply { mkdirs() }, values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "${files.size}"))
        return ContentUris.withAppendedId(uri, files.size.toLong())
    }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files[ContentUris.parseId(uri).toInt() - 1], ParcelFileDescriptor.parseMode(mode))
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        if (projection?.contains(MediaStore.Images.Media.BUCKET_ID) == true) MatrixCursor(projection).apply {
            // the gallery's listing: each picture (of one folder when a bucket id is asked for) with its columns
            files.forEachIndexed { i, file ->
                val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(file.path, it) }
                val columns = mapOf(BaseColumns._ID to i + 1L, MediaStore.MediaColumns.DATA to file.path,
                    MediaStore.MediaColumns.TITLE to file.nameWithoutExtension, MediaStore.MediaColumns.MIME_TYPE to size.outMimeType,
                    MediaStore.MediaColumns.DATE_TAKEN to file.lastModified(), MediaStore.MediaColumns.WIDTH to size.outWidth,
                    MediaStore.MediaColumns.HEIGHT to size.outHeight, MediaStore.MediaColumns.BUCKET_ID to "${file.parent.hashCode()}",
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME to file.parentFile!!.name)
                if (args == null || args.first() == columns[MediaStore.MediaColumns.BUCKET_ID]) addRow(projection.map { columns[it] })
            }
        } else MatrixCursor(arrayOf(BaseColumns._ID)).apply {
            files.forEachIndexed { i, file -> if (file.name == args?.firstOrNull()) addRow(arrayOf(i + 1L)) }
        }
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}

/** Opens the Works tab and waits until it has listed the works folder; its list adapter. */
fun worksAdapter(main: MainActivity): RecyclerView.Adapter<*> {
    main.mVDB.llWorks.performClick()
    val rv = main.supportFragmentManager.fragments.filterIsInstance<WorksFragment>().single().mVDB.rvContent
    for (i in 0 until 100) {
        if ((rv.adapter?.itemCount ?: 0) > 0) break
        Thread.sleep(20)
        idle()
    }
    return rv.adapter!!
}
