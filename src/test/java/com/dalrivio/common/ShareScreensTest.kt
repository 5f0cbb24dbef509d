package com.dalrivio.common

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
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

    private fun image(name: String) = File(app.filesDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }

    /** The screen starts after its (coroutine) permission check, which may hop to a worker thread. */
    private fun <T : Activity> waitReady(activity: T, ready: (T) -> Boolean): T {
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
        ShareActivity.setHomeFunctionCallBack(homeCallBack)
        val intent = ShareContracts().createIntent(app, ShareConfig(file.path, "image/*"))
        val activity = waitReady(Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()) {
            it.findViewById<Button>(R.id.btnShare).hasOnClickListeners()
        }
        assertTrue(activity.findViewById<ImageView>(R.id.ivImage).isShown)

        activity.findViewById<Button>(R.id.btnShare).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        // The file is shared through the gallery entry made for it.
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val entry = shadowOf(app.contentResolver).insertStatements.last()
        assertEquals("export.png", entry.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals(entry.uri.authority, uri.authority)

        activity.findViewById<Button>(R.id.btnAgain).performClick()
        activity.findViewById<ImageView>(R.id.btGoHome).performClick()
        assertEquals(listOf("share", "again", "home"), calls)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareListActivityShowsEveryImage() {
        val paths = arrayListOf(image("a.png").path, image("b.png").path, image("c.png").path)
        ShareListActivity.setHomeFunctionCallBack(homeCallBack)
        val intent = ShareListContracts.newInstance(app, ShareConfig("", "image/*", false, paths))
        val activity = waitReady(Robolectric.buildActivity(ShareListActivity::class.java, intent).setup().get()) {
            it.findViewById<RecyclerView>(R.id.recycler_show).adapter != null
        }
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.recycler_show).adapter!!.itemCount)
    }

    @Test
    fun shareListActivityOpensWithoutAPathList() {
        ShareListActivity.setHomeFunctionCallBack(homeCallBack)
        val intent = ShareListContracts.newInstance(app, ShareConfig("", "image/*"))
        val activity = waitReady(Robolectric.buildActivity(ShareListActivity::class.java, intent).setup().get()) {
            it.findViewById<RecyclerView>(R.id.recycler_show).adapter != null
        }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recycler_show).adapter!!.itemCount)
    }
}
