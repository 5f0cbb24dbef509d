package com.selledex.palmpuzzle

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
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
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.fragment.WorksFragment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

fun idle(millis: Long = 0) {
    if (millis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    shadowOf(Looper.getMainLooper()).idle()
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
 * RELATIVE_PATH, found again by its DISPLAY_NAME.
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
        MatrixCursor(arrayOf(BaseColumns._ID)).apply {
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
