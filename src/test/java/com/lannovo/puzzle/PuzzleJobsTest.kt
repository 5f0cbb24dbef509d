package com.lannovo.puzzle

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import com.alvaza.models.MediaObject
import com.lannovo.puzzle.bean.jump.CropConfig
import com.lannovo.puzzle.bean.jump.PuzzleEditConfig
import com.lannovo.puzzle.bean.type.CropType
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.ui.activity.CropActivity
import com.lannovo.puzzle.ui.activity.LongPictureActivity
import com.lannovo.puzzle.ui.activity.PuzzleActivity
import com.lannovo.puzzle.ui.contracts.CropContracts
import com.lannovo.puzzle.widget.ProportionalCropView
import com.selledex.palmpuzzle.agreedHome
import com.selledex.palmpuzzle.idle
import com.selledex.palmpuzzle.openAndPick
import com.selledex.palmpuzzle.picture
import com.selledex.palmpuzzle.startedBy
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.activity.OpenVIPActivity
import com.selledex.palmpuzzle.ui.fragment.HomeFragment
import com.selledex.palmpuzzle.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem

/**
 * The collage editor's jobs that the home flows (HomeFlowsTest) don't take: the saved draft, the
 * crop screen and the paywall before an export, each started from the app as it sets itself up
 * against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PuzzleJobsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            stubserver.LocalServers.url()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().mVDB

    @Test
    fun aLeftCollageIsListedAsADraftAndReopensWithItsPictures() {
        val main = agreedHome()
        val (_, first) = openAndPick(home(main).llZypt, PuzzleActivity::class.java,
            picture("red", Color.RED, 200, 100), picture("blue", Color.BLUE, 100, 100))
        waitFor { first.mViewModel.projectDraft.collageList.size == 2 }
        first.onBackPressed() // leaves the editor, the draft saved
        waitFor { first.isFinishing }
        val id = first.mViewModel.projectDraft.draft.id
        var drafts: List<Draft>? = null
        PuzzleSdkInit.getAllDraft(PuzzleSdkInit.config.uuid).observeForever { drafts = it }
        waitFor { drafts.orEmpty().any { it.id == id } }

        val draft = Robolectric.buildActivity(PuzzleActivity::class.java,
            PuzzleSdkInit.getDraftIdContracts().createIntent(app, PuzzleEditConfig(id))).setup().get()
        val preview = draft.findViewById<View>(R.id.videoView)
        val screen = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888)
        waitFor {
            screen.eraseColor(Color.BLACK)
            preview.draw(Canvas(screen))
            Color.red(screen.getPixel(preview.width / 2 - 10, preview.height / 2)) > 200
        }
        assertTrue(Color.blue(screen.getPixel(preview.width / 2 + 10, preview.height / 2)) > 200)
    }

    @Test
    fun cropReturnsTheChosenRect() {
        agreedHome()
        val blue = picture("blue", Color.BLUE, 100, 100)
        val intent = CropContracts().createIntent(app, CropConfig(CropType.FUNC_CROP, blue))
        val activity = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        idle()
        // The preview reports ready: the frame is set on the centre half of the picture.
        val crop = activity.findViewById<ProportionalCropView>(R.id.pcvView)
        crop.init(1f, RectF(0.25f, 0.25f, 0.75f, 0.75f), RectF(), MediaObject(blue))

        activity.onOptionsItemSelected(RoboMenuItem(R.id.btnSure))
        val rect = CropContracts().parseResult(Activity.RESULT_OK, shadowOf(activity).resultIntent) as RectF
        assertEquals(0.25f, rect.left, 0.01f)
        assertEquals(0.25f, rect.top, 0.01f)
        assertEquals(0.75f, rect.right, 0.01f)
        assertEquals(0.75f, rect.bottom, 0.01f)
    }

    @Test
    fun aUserWithoutVipIsSentToTheVipScreenInsteadOfExporting() {
        val main = agreedHome()
        val (_, editor) = openAndPick(home(main).llZxpt, LongPictureActivity::class.java,
            picture("red", Color.RED, 200, 100), picture("blue", Color.BLUE, 100, 100))
        val vip = startedBy(editor.findViewById(R.id.btnExport))
        assertEquals(OpenVIPActivity::class.java.name, vip.component!!.className)
        assertFalse(editor.isFinishing)
    }
}
