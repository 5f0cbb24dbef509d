/*
 * Opens RecorderLiteActivity through the camera SDK's activity contract under Robolectric, with
 * the camera, audio and storage permissions granted. The test waits for the activity to report its
 * permissions granted, presses record, and then backs out. It expects the view model to hold no
 * recording, the result to be cancelled, and parseResult to return null for that result.
 */
package com.dalrivio.camera

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.dalrivio.camera.entry.CameraConfig
import com.dalrivio.camera.entry.CameraSdkInit
import com.dalrivio.camera.ui.activity.RecorderLiteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecorderLiteActivityTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun recorderOpensFromTheContractAndReturnsNoMediaWithoutARecorder() {
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Configures the SDK before asking it for its contract.
        CameraSdkInit.setCameraConfig(CameraConfig.Builder().setCameraSupport(1).get())
        val contract = CameraSdkInit.getCameraContracts()
        // The input is null; the check only needs the intent to name the recorder activity.
        val intent = contract.createIntent(app, null)
        assertEquals(RecorderLiteActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(RecorderLiteActivity::class.java, intent).setup().get()
        var tries = 0
        shadowOf(Looper.getMainLooper()).idle()
        // Polls up to 200 times, with a 10 ms sleep and a looper idle each time, so that work
        // posted from other threads can finish before the flag is checked.
        while (!activity.mPermissionGranted && tries++ < 200) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("the recorder screen did not start", activity.mPermissionGranted)

        // A shot on the stand-in recorder produces no file, so nothing is recorded.
        activity.findViewById<ImageView>(R.id.btnRecord).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.mViewModel.getRecorderList().isEmpty())

        // Backing out without a recording leaves the result at RESULT_CANCELED, as the checks
        // below expect.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_CANCELED, result.resultCode)
        // parseResult returns null for a cancelled result and its intent.
        assertNull(contract.parseResult(result.resultCode, result.resultIntent))
    }
}
