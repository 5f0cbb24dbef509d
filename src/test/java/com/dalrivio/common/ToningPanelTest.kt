/*
 * Checks the toning panel inside the flow editor, on a draft that was never toned. Pressing the
 * reset button of the HSL tool, and then of the curve tool, must leave HSL and curve values in the
 * draft's toning info. FlowTestEnv is started before the test and stopped after it, and
 * draftThroughCrop makes the draft. Each step waits on the view or the FlowViewModel state it
 * leads to.
 */
package com.dalrivio.common

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.dalrivio.veflow.FlowTestEnv
import com.dalrivio.veflow.FlowTestEnv.draftThroughCrop
import com.dalrivio.veflow.FlowTestEnv.picture
import com.dalrivio.veflow.FlowTestEnv.waitFor
import com.dalrivio.veflow.R
import com.dalrivio.veflow.ui.activity.PictureFlowActivity
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.selledex.palmpuzzle.MyApplication
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The toning panel's HSL and curve tools (common's ToningFragmentNew) inside the flow editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToningPanelTest {
    /**
     * The cast means the test application is MyApplication.
     */
    private val app = ApplicationProvider.getApplicationContext<MyApplication>()

    @Before
    fun setUp() = FlowTestEnv.start(app)

    @After
    fun tearDown() = FlowTestEnv.stop()

    @Test
    fun resetInHslAndCurveOfAnUntonedDraftLeavesNeutralSettings() {
        val id = draftThroughCrop(app, picture(app))
        val editor = Robolectric.buildActivity(
            PictureFlowActivity::class.java, PictureFlowActivity.newInstance(app, id)
        ).setup().get()
        val model = ViewModelProvider(editor)[FlowViewModel::class.java]
        // Menus are used only once the model holds the draft with this id.
        waitFor("the draft in the editor") { model.shortVideo.draft.id == id }

        editor.onMenu(editor.findViewById(R.id.menuToning))
        val panel = editor.findViewById<View>(R.id.fragmentMenu)
        waitFor("the toning panel") { panel.findViewById<View?>(R.id.btn_hsl) != null }
        panel.findViewById<View>(R.id.btnHue).performClick()
        panel.findViewById<View>(R.id.btn_hsl).performClick()
        waitFor("the HSL tool") { panel.findViewById<View?>(R.id.btnApplyAll)?.isShown == true }
        // Reset before any slider of the tool was moved.
        panel.findViewById<View>(R.id.btnApplyAll).performClick()
        // No slider was moved, so this value comes from the reset alone.
        waitFor("the HSL reset") { model.shortVideo.toningInfo?.mHsl != null }

        panel.findViewById<View>(R.id.btn_curve).performClick()
        waitFor("the curve tool") { panel.findViewById<View>(R.id.llCurve).isShown }
        panel.findViewById<View>(R.id.btnApplyAll).performClick()
        waitFor("the curve reset") { model.shortVideo.toningInfo?.mRgb != null }
        // The curve reset must not clear the HSL values set before it.
        assertNotNull(model.shortVideo.toningInfo?.mHsl)
    }
}
