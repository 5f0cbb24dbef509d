package com.lannovo.puzzle

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.alvaza.models.MediaObject
import com.bravotra.loginandpaylib.LoginLibTestServer
import com.lannovo.puzzle.PuzzleTestSupport.answerAlbum
import com.lannovo.puzzle.PuzzleTestSupport.idle
import com.lannovo.puzzle.PuzzleTestSupport.initSdk
import com.lannovo.puzzle.PuzzleTestSupport.picture
import com.lannovo.puzzle.PuzzleTestSupport.waitUntil
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryTemplateConfig
import com.lannovo.puzzle.bean.config.TemplateConfig
import com.lannovo.puzzle.bean.info.CollageUndo
import com.lannovo.puzzle.bean.jump.CropConfig
import com.lannovo.puzzle.bean.jump.LongPicConfig
import com.lannovo.puzzle.bean.jump.PuzzleEditConfig
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.bean.type.CropType
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.manager.TemplateManager
import com.lannovo.puzzle.ui.activity.CropActivity
import com.lannovo.puzzle.ui.activity.LongPictureActivity
import com.lannovo.puzzle.ui.activity.PuzzleActivity
import com.lannovo.puzzle.ui.activity.TemplateActivity
import com.lannovo.puzzle.ui.contracts.CropContracts
import com.lannovo.puzzle.ui.contracts.LongPicContracts
import com.lannovo.puzzle.ui.contracts.PuzzleContracts
import com.lannovo.puzzle.viewmodel.PuzzleViewModel
import com.lannovo.puzzle.widget.ProportionalCropView
import com.selledex.callback.HomeFunctionCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PuzzleJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var red: String
    private lateinit var blue: String

    @Before
    fun setUp() {
        // The storage permission the editors ask for is granted, as a user would.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        red = picture(app, "red", 200, 100, Color.RED)
        blue = picture(app, "blue", 100, 100, Color.BLUE)
    }

    @Test
    // a sandbox of its own: the free collage's template is unpacked once per process
    @Config(instrumentedPackages = ["puzzlejobs.draftprocess"])
    fun aReopenedDraftShowsItsPicturesInThePreview() {
        initSdk(app, TestPuzzleCallBack(listOf(red, blue)))
        val info = TemplateMaterial(Sort("-90", "home"), NetworkData("free", "100", "asset://freePuzzle.zip"))
        TemplateManager.freePuzzle(info.localPath)
        val first = Robolectric.buildActivity(PuzzleActivity::class.java,
            PuzzleContracts().createIntent(app, PuzzleEditConfig(-1, info, 2))).setup().get()
        waitUntil { shadowOf(first).peekNextStartedActivityForResult() != null }
        answerAlbum(first)
        waitUntil { first.mViewModel.projectDraft.collageList.size == 2 }
        first.onBackPressed() // leaves the editor, the draft saved
        waitUntil { first.isFinishing }

        val draft = Robolectric.buildActivity(PuzzleActivity::class.java,
            PuzzleContracts().createIntent(app, PuzzleEditConfig(first.mViewModel.projectDraft.draft.id))).setup().get()
        val preview = draft.findViewById<View>(R.id.videoView)
        val screen = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888)
        waitUntil {
            screen.eraseColor(Color.BLACK)
            preview.draw(Canvas(screen))
            Color.red(screen.getPixel(preview.width / 2 - 10, preview.height / 2)) > 200
        }
        assertTrue(Color.red(screen.getPixel(preview.width / 2 - 10, preview.height / 2)) > 200)
        assertTrue(Color.blue(screen.getPixel(preview.width / 2 + 10, preview.height / 2)) > 200)
    }

    @Test
    fun gridTemplatePickedInTemplateActivityOpensPuzzleActivity() {
        initSdk(app, TestPuzzleCallBack(listOf(red)))
        val intent = Intent(app, TemplateActivity::class.java)
            .putExtra("templateConfig", TemplateConfig(CategoryTemplateConfig(), false, "grid", 0))
            .putParcelableArrayListExtra("sortList", arrayListOf(Sort("1", "标准拼图", "templatePuzzle")))
        val activity = Robolectric.buildActivity(TemplateActivity::class.java, intent).setup().get()
        activity.onClickTemplate(TemplateMaterial(Sort("1", "标准拼图", "templatePuzzle"), NetworkData("grid", "7")))

        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PuzzleActivity::class.java.name, started.component?.className)
        val config = started.getParcelableExtra<PuzzleEditConfig>("puzzle_config")
        assertEquals(0, config?.type)
        assertEquals(-1L, config?.draftId)
    }

    @Test
    fun cropReturnsTheChosenRect() {
        initSdk(app, TestPuzzleCallBack(emptyList()))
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
    fun undoAndRedoRestoreAMovedCell() {
        initSdk(app, null)
        val viewModel = PuzzleViewModel()
        val project = viewModel.projectDraft
        project.collageList.add(CollageMaterial(red).apply { mediaObject.showRectF = RectF(0f, 0f, 0.5f, 0.5f) })
        viewModel.onModifyDraft(CollageUndo("move", project.collageCopy(), project.shapeCopy()), updateTime = false)
        project.collageList[0].mediaObject.showRectF = RectF(0.5f, 0.5f, 1f, 1f)

        viewModel.onClickRevoke { }
        idle()
        assertEquals(RectF(0f, 0f, 0.5f, 0.5f), viewModel.projectDraft.collageList[0].mediaObject.showRectF)
        viewModel.onClickReduction { }
        idle()
        assertEquals(RectF(0.5f, 0.5f, 1f, 1f), viewModel.projectDraft.collageList[0].mediaObject.showRectF)
    }

    @Test
    fun savedDraftIsListedAndReopened() {
        initSdk(app, null)
        val id = runBlocking { PuzzleSdkInit.insertDraft(Draft(1000L, app.cacheDir.absolutePath, "me")) }
        val listed = PuzzleSdkInit.getAllDraft("me")
        var drafts: List<Draft>? = null
        listed.observeForever { drafts = it }
        waitUntil { drafts != null }
        assertEquals(listOf(id), drafts?.map { it.id })
        assertEquals(app.cacheDir.absolutePath, runBlocking(Dispatchers.IO) { PuzzleSdkInit.queryDraft(id) }?.localpath)
    }

    @Test
    fun nonVipUserIsSentToTheVipScreenInsteadOfExporting() {
        initSdk(app, TestPuzzleCallBack(emptyList()))
        // The login library as the app starts it, with nobody logged in (not VIP).
        val login = LoginLibTestServer().init(false)
        val home = RecordingHome()
        LongPictureActivity.setHomeFunctionCallBack(home)
        val intent = LongPicContracts().createIntent(app, LongPicConfig(listOf(red, blue)))
        val activity = Robolectric.buildActivity(LongPictureActivity::class.java, intent).setup().get()
        idle()

        activity.findViewById<Button>(R.id.btnExport).performClick()
        idle()
        assertEquals(1, home.vipOpened)
        assertFalse(activity.isFinishing)
        login.shutdown()
    }

    private class RecordingHome : HomeFunctionCallBack {
        var vipOpened = 0
        override fun goHome() = Unit
        override fun openVipActivity() {
            vipOpened++
        }
        override fun onAgain(activity: Activity) = Unit
        override fun shareImage() = Unit
    }
}
