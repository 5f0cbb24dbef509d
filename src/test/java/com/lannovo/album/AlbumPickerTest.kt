/*
 * Checks that the album picker, opened through the SDK's contract after the app's initSDK, keeps
 * to the pick limits set in AlbumConfig. The test adds items straight through onAddAlbum and reads
 * its return values. It then presses Done and checks that the activity stays open and returns no
 * result. The class-level hook reaches the local servers once, before any test runs.
 */
package com.lannovo.album

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.lannovo.album.api.AlbumConfig
import com.lannovo.album.api.AlbumContracts
import com.lannovo.album.api.AlbumSdkInit
import com.lannovo.album.ui.AlbumPickerActivity
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.album.AlbumItem
import com.selledex.palmpuzzle.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlbumPickerTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Called only for its side effects; the returned URL is not used.
            stubserver.LocalServers.url()
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun pickerKeepsToTheConfiguredLimits() {
        // The album config is set after initSDK, and the picker is built only after both steps.
        MyApplication.instance.initSDK()
        // The limits are a minimum of 1 and a maximum of 2.
        AlbumSdkInit.setAlbumConfig(AlbumConfig.Builder().setLimitNum(1, 2).get())
        val intent = AlbumSdkInit.getAlbumContracts().createIntent(app, null)
        val activity = Robolectric.buildActivity(AlbumPickerActivity::class.java, intent).setup().get()

        // onAddAlbum returns the count after the add: 1, then 2. Each AlbumItem here is built with
        // a null argument, so it carries no file.
        assertEquals(1, activity.onAddAlbum(AlbumItem(null)))
        assertEquals(2, activity.onAddAlbum(AlbumItem(null)))
        // The third pick is refused at the maximum of two.
        assertEquals(0, activity.onAddAlbum(AlbumItem(null)))

        // Items without a file are not returned, so Done keeps the picker open below the minimum.
        activity.findViewById<View>(R.id.btnNext).performClick()
        // The picker is still open, and no result intent parses to null.
        assertFalse(activity.isFinishing)
        assertNull(AlbumContracts().parseResult(Activity.RESULT_OK, shadowOf(activity).resultIntent))
    }
}
