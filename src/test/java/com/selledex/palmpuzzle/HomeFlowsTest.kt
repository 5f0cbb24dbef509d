package com.selledex.palmpuzzle

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import androidx.lifecycle.ViewModelProvider
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.ui.activity.ShareActivity
import com.dalrivio.common.ui.activity.ShareListActivity
import com.lannovo.album.api.AlbumContracts
import com.lannovo.puzzle.PuzzleTestSupport.picture
import com.lannovo.puzzle.PuzzleTestSupport.waitUntil
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.ui.activity.LongPictureActivity
import com.lannovo.puzzle.ui.activity.NinePicActivity
import com.lannovo.puzzle.ui.activity.PuzzleActivity
import com.lannovo.puzzle.ui.activity.TemplateActivity
import com.lannovo.puzzle.viewmodel.NinePicViewModel
import com.lannovo.puzzle.viewmodel.TemplateViewModel
import com.selledex.palmpuzzle.configs.AppConfig
import com.selledex.palmpuzzle.ui.activity.MainActivity
import com.selledex.palmpuzzle.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import android.view.View
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeFlowsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = LocalServer.start()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun startedBy(click: View): Intent {
        while (shadowOf(app).nextStartedActivity != null) { /* drop earlier starts */ }
        click.performClick()
        idle()
        return generateSequence { shadowOf(app).nextStartedActivity }.last()
    }

    /** The app after the user agreed at its first start, on a phone with a media store: Home. */
    private fun agreedHome(): MainActivity {
        // a new process: the collage SDK's once-per-process flag starts unset
        PuzzleSdkInit::class.java.getDeclaredField("isInitializer").apply { isAccessible = true }.setBoolean(null, false)
        MyApplication.instance.initSDK()
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().mVDB

    /** Opens the editor that [click] starts and picks [pictures] in the album it asks for. */
    private fun <T : Activity> openAndPick(click: View, vararg pictures: String): Pair<Intent, T> {
        val started = startedBy(click)
        @Suppress("UNCHECKED_CAST")
        val editor = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<T>, started).setup().get()
        waitUntil { shadowOf(editor).peekNextStartedActivityForResult() != null }
        val album = shadowOf(editor).nextStartedActivityForResult.intent
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, AlbumContracts.getIntent(arrayListOf(*pictures)))
        idle()
        return started to editor
    }

    /** Waits for the editor to close and gives its result to Home; the screen Home opens with it. */
    private fun resultToHome(main: MainActivity, started: Intent, editor: Activity): String {
        waitUntil { editor.isFinishing }
        while (shadowOf(app).nextStartedActivity != null) { /* drop the album */ }
        shadowOf(main).receiveResult(started, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        idle()
        return generateSequence { shadowOf(app).nextStartedActivity }.last().component!!.className
    }

    private fun works() = File(AppConfig.PE_WORKS_PATH).listFiles().orEmpty().sortedBy { it.name }

    /** Whether the picture has pixels of each colour (within JPEG's error). */
    private fun shows(file: File, vararg colours: Int): Boolean {
        val image = BitmapFactory.decodeFile(file.path)
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        return colours.all { c ->
            pixels.any { abs(Color.red(it) - Color.red(c)) < 40 && abs(Color.green(it) - Color.green(c)) < 40 && abs(Color.blue(it) - Color.blue(c)) < 40 }
        }
    }

    @Test
    fun gridAndShapeButtonsOpenTheTemplatePicker() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        ViewModelProvider(main)[TemplateViewModel::class.java].setDataList(listOf(Sort("1", "标准拼图", "1")))
        assertEquals(TemplateActivity::class.java.name, startedBy(home(main).llGgpt).component!!.className)
        assertEquals(TemplateActivity::class.java.name, startedBy(home(main).llXzzz).component!!.className)
    }

    @Test
    fun freeCollageTwiceInARowFromHomeIsExportedIntoWorks() {
        val main = agreedHome()
        val red = picture(app, "red", 200, 100, Color.RED)
        val blue = picture(app, "blue", 100, 100, Color.BLUE)
        repeat(2) {
            val (started, editor) = openAndPick<PuzzleActivity>(home(main).llZypt, red, blue)
            waitUntil { editor.mViewModel.projectDraft.collageList.size == 2 }
            // export as the export button does it for a VIP (a non-VIP user meets the paywall first)
            editor.export(ExportConfig(ExportType.JPEG))
            assertEquals(ShareActivity::class.java.name, resultToHome(main, started, editor))
        }
        assertEquals(2, works().size)
        works().forEach { assertTrue(shows(it, Color.RED, Color.BLUE)) }
        // today, then the two collages
        assertEquals(3, worksAdapter(main).itemCount)
    }

    @Test
    fun longPictureFromHomeStitchesThePicturesIntoWorks() {
        val main = agreedHome()
        val red = picture(app, "red", 200, 100, Color.RED)
        val blue = picture(app, "blue", 100, 100, Color.BLUE)
        val (started, editor) = openAndPick<LongPictureActivity>(home(main).llZxpt, red, blue)
        editor.export(ExportConfig(ExportType.JPEG))
        assertEquals(ShareActivity::class.java.name, resultToHome(main, started, editor))

        val image = BitmapFactory.decodeFile(works().single().path)
        // 1080 wide: 1080 / 2 for the 2:1 picture and 1080 for the square one.
        assertEquals(1080, image.width)
        assertEquals(540 + 1080, image.height)
        assertTrue(Color.red(image.getPixel(540, 200)) > 200)
        assertTrue(Color.blue(image.getPixel(540, 1200)) > 200)
        assertEquals(2, worksAdapter(main).itemCount)
    }

    @Test
    fun nineGridFromHomeCutsThePictureIntoNineWorks() {
        val main = agreedHome()
        val red = picture(app, "red", 300, 300, Color.RED)
        val (started, editor) = openAndPick<NinePicActivity>(home(main).llQwqt, red)
        val draft = ViewModelProvider(editor)[NinePicViewModel::class.java].draft
        waitUntil { draft.collageList.isNotEmpty() && draft.areaList.size == 9 }
        editor.export(ExportConfig(ExportType.JPEG))
        assertEquals(ShareListActivity::class.java.name, resultToHome(main, started, editor))

        assertEquals(9, works().size)
        works().forEach { assertTrue(it.name, shows(it, Color.RED)) }
        assertEquals(10, worksAdapter(main).itemCount)
    }
}
