/*
 * Tests ExportDialog and ExportHelper under Robolectric. shownDialog gives the builder a listener
 * that adds each exported ExportConfig to the test's list. It then shows the dialog and drains the
 * main looper, so the dialog's views exist before they are looked up. The tests check that the
 * chosen tab sets the exported type, and that a config given to setInitConfig is exported
 * unchanged when the user only presses export. They also check that an export whose loader answers
 * false ends in a CoroutineException carrying the export-failed text.
 */
package com.dalrivio.common

import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.dalrivio.common.bean.CoroutineException
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.helper.ExportHelper
import com.dalrivio.common.ui.dialog.ExportDialog
import com.google.android.material.tabs.TabLayout
import com.lannovo.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

@RunWith(RobolectricTestRunner::class)
class ExportDialogTest {

    @Test
    fun exportReturnsTheChosenFormatAndSize() {
        val exported = mutableListOf<ExportConfig>()
        val dialog = shownDialog(ExportDialog.Builder(activity(), mutableListOf(ExportType.JPEG, ExportType.PNG)), exported)

        val tabs = dialog.findViewById<TabLayout>(R.id.tabMenu)!!
        // Tab 1 is the second type given to the builder, PNG.
        tabs.selectTab(tabs.getTabAt(1))
        dialog.findViewById<Button>(R.id.btnExport)!!.performClick()

        assertEquals(1, exported.size)
        assertEquals(ExportType.PNG, exported[0].type)
        // No size is picked, so 720 is the size the dialog exports by default.
        assertEquals(720, exported[0].smallestSide)
    }

    @Test
    fun reopenedDialogKeepsTheStoredDurationOf50s() {
        // The editor reopens the dialog with the config its last change stored.
        val exported = mutableListOf<ExportConfig>()
        val dialog = shownDialog(
            ExportDialog.Builder(activity(), mutableListOf(ExportType.MP4, ExportType.GIF, ExportType.WEBP))
                .setInitConfig(ExportConfig(ExportType.MP4, duration = 50f)), exported
        )

        dialog.findViewById<Button>(R.id.btnExport)!!.performClick()

        assertEquals(50f, exported.single().duration)
    }

    @Test
    fun exportOfContentThatCannotBeLoadedEndsWithTheFailure() {
        val activity = activity()
        // The editor's loader answers false when the draft's content cannot be registered.
        val failure = runBlocking {
            // If onExport neither returns nor throws within 5 s, the block gives null, and a
            // normal return gives "exported". Either way the assertion below fails instead of the
            // test hanging.
            withTimeoutOrNull(5000) {
                try {
                    ExportHelper(activity, ExportConfig()).onExport(1f) { false }
                    "exported"
                } catch (e: CoroutineException) {
                    e.message
                }
            }
        }
        assertEquals(activity.getString(R.string.common_export_failed), failure)
    }

    /**
     * setup() takes the activity through create, start and resume, so the dialog has a window to
     * show in.
     */
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Shows the built dialog; each export it makes is added to exported. */
    private fun shownDialog(builder: ExportDialog.Builder, exported: MutableList<ExportConfig>): ExportDialog {
        val dialog = builder.setListener(object : ExportDialog.OnClickExportListener {
            override fun onExport(config: ExportConfig) {
                exported.add(config)
            }

            override fun onCancel() {}
            override fun onConfig(config: ExportConfig) {}
        }).create()
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }
}
