/*
 * Runs the collage flows that start from the Home tab end to end under Robolectric with native
 * graphics, so exported pictures hold real pixels that can be sampled by colour. Each test starts
 * from agreedHome and walks the screens by building each activity from the intent its predecessor
 * queued (startOf, startedBy, openAndPick). Album results are fed in with receiveResult, and the
 * tests wait with waitFor on the editor's projectDraft. export returns the decoded picture an
 * editor produced, resultToHome hands an editor's result back to Home to see which share screen it
 * opens, and works reads the files saved to the works folder. Colours are compared within 40 per
 * channel.
 */
package com.selledex.palmpuzzle

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.ui.activity.ShareActivity
import com.dalrivio.common.ui.activity.ShareListActivity
import com.lannovo.album.api.AlbumContracts
import com.lannovo.album.ui.AlbumPickerActivity
import com.lannovo.puzzle.R
import com.lannovo.puzzle.ui.activity.LongPictureActivity
import com.lannovo.puzzle.ui.activity.NinePicActivity
import com.lannovo.puzzle.ui.activity.PuzzleActivity
import com.lannovo.puzzle.ui.activity.TemplateActivity
import com.lannovo.puzzle.ui.base.BaseCategoryAdapter
import com.lannovo.puzzle.ui.contracts.PuzzleContracts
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDisplay
import java.io.File
import kotlin.math.abs

/**
 * Fixes the screen at 360 by 640 dp (720 by 1280 px at xhdpi), so fractions of views map to the
 * same pixels in every run. NATIVE graphics makes bitmaps and canvases actually draw.
 */
@RunWith(RobolectricTestRunner::class)
// The tests share one sandbox (each sandbox keeps its own instrumented framework for the whole run);
// each starts the app as a new process does after the user agreed (agreedHome).
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeFlowsTest {
    companion object {
        /**
         * Runs once, before any screen of the class is built.
         */
        @JvmStatic
        @BeforeClass
        fun server() {
            stubserver.LocalServers.url()
        }
    }

    /**
     * Read anew at each use, so it is always the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Home, once the template sorts came from the server. */
    private fun home(): Pair<MainActivity, HomeFragment> {
        val main = agreedHome()
        // The wait ends when the TemplateViewModel scoped to Main lists two puzzle sorts, which
        // these tests take as the server's sorts being in.
        waitFor { ViewModelProvider(main)[TemplateViewModel::class.java].getPuzzle().size == 2 }
        return main to main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    }

    /**
     * Depth-first search that returns the first view matching [found], the root included. It does
     * not descend into RecyclerViews, so list items are never returned, though a RecyclerView
     * itself can match. The cast is unchecked, so a wrong T fails only where the result is used.
     */
    private fun <T : View> find(root: View, found: (View) -> Boolean): T? {
        @Suppress("UNCHECKED_CAST")
        if (found(root)) return root as T
        if (root is ViewGroup && root !is RecyclerView) for (i in 0 until root.childCount) find<T>(root.getChildAt(i), found)?.let { return it }
        return null
    }

    /** The item named [name] of the list on screen in [activity]'s panel or page. */
    private fun pick(activity: Activity, name: String) {
        var item: View? = null
        waitFor {
            val lists = ArrayList<RecyclerView>()
            fun walk(v: View) {
                // Unlike find, this walk also descends into lists, so nested category lists are
                // found too. A list counts only while part of it is on screen.
                if (v is RecyclerView && v.id == R.id.rvCategory && v.getGlobalVisibleRect(Rect())) lists.add(v)
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
            // Every matching list's adapter is cast to BaseCategoryAdapter, and the first list
            // holding an item of that name wins.
            val list = lists.firstOrNull { (it.adapter as BaseCategoryAdapter).data.any { info -> info.networkData.name == name } }
            val index = (list?.adapter as BaseCategoryAdapter?)?.data?.indexOfFirst { it.networkData.name == name } ?: -1
            // The holder is null while the item is not laid out, and an index of -1 means the name
            // is not listed yet; either way the wait goes on.
            item = if (index < 0) null else list?.findViewHolderForAdapterPosition(index)?.itemView
            item != null
        }
        item!!.performClick()
        idle()
    }

    /** Home button → template list → [template] → the editor, its first cell filled from the album. */
    private fun editor(entry: (HomeFragment) -> View, template: String, pictures: List<String>): PuzzleActivity {
        val (main, home) = home()
        // The click queues TemplateActivity. startOf waits for that start among Main's starts and
        // ignores the VIP page.
        entry(home).performClick()
        idle()
        val templates = Robolectric.buildActivity(TemplateActivity::class.java, startOf(main, TemplateActivity::class.java).intent).setup().get()
        pick(templates, template)
        val editor = Robolectric.buildActivity(PuzzleActivity::class.java, startOf(templates, PuzzleActivity::class.java).intent).setup().get()
        // Either menu being shown marks the editor as ready for a tap.
        waitFor { editor.findViewById<View>(R.id.menuFilter).isShown || editor.findViewById<View>(R.id.menuTemplate).isShown }
        // A tap a quarter across and halfway down lands in the left cell, which asks the album for
        // pictures.
        tap(editor, 0.25f, 0.5f)
        shadowOf(editor).receiveResult(startOf(editor, AlbumPickerActivity::class.java).intent, Activity.RESULT_OK, AlbumContracts.getIntent(ArrayList(pictures)))
        // Done when as many collage items are non-default as pictures were given; for gridEditor
        // that is 2.
        waitFor { editor.mViewModel.projectDraft.collageList.count { !it.isDefault() } == pictures.size }
        return editor
    }

    /** The grid editor with a red picture in its left cell and a blue one in its right one. */
    private fun gridEditor() =
        editor({ it.mVDB.llGgpt }, "grid side by side", listOf(picture("red", Color.RED), picture("blue", Color.BLUE)))

    /**
     * Drags a finger across [view] at height fraction y, from width fraction x to toX. The events
     * go to the decor view in window coordinates, so the parents see them as a real touch. There
     * are five moves 10 ms apart and the up comes at 80 ms. From x=0.5 to toX=0.05 the moves fall
     * at 0.41, 0.32, 0.23, 0.14 and 0.05 of the width. Leaving out toX makes it a tap.
     */
    private fun touch(activity: Activity, view: View, x: Float, y: Float, toX: Float = x) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        val decor = activity.window.decorView
        val px = { f: Float -> at[0] + view.width * f }
        val py = at[1] + view.height * y
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, px(x), py, 0))
        for (i in 1..5) decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 10L * i, MotionEvent.ACTION_MOVE, px(x + (toX - x) * i / 5), py, 0))
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, px(toX), py, 0))
        idle(500)
    }

    /** A tap on the preview at a fraction of the picture. */
    private fun tap(editor: PuzzleActivity, x: Float, y: Float) {
        val preview = editor.findViewById<ViewGroup>(R.id.dragGroup)
        // The last child is drawn on top of its siblings, so the touch aims at the topmost layer.
        touch(editor, preview.getChildAt(preview.childCount - 1), x, y)
    }

    private fun tab(editor: PuzzleActivity, id: Int) {
        editor.findViewById<View>(id).performClick()
        // Half a second of clock lets the panel's delayed work finish before the test reads it.
        idle(500)
    }

    /** A view of the open panel (not of its lists). */
    private fun <T : View> panel(editor: PuzzleActivity, id: Int): T =
        find(editor.findViewById(R.id.root)) { it.id == id && it.isShown }!!

    /** The soft keyboard comes up by [height] px (the display's visible part shrinks), or goes. */
    private fun keyboard(editor: Activity, height: Int) {
        val content = editor.findViewById<View>(android.R.id.content)
        // Sets the display height to the root view's height minus [height]; 0 restores the full
        // height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(content.rootView.height - height)
        content.requestLayout()
        idle(500)
    }

    /**
     * Exports as JPEG and waits for the editor to finish. It then reads the result path through
     * PuzzleContracts, opens it as a URI through the content resolver and decodes it. The !! fail
     * the test when there is no result or no stream.
     */
    private fun export(editor: PuzzleActivity): Bitmap {
        // what the export dialog starts with its JPEG choice, past the paywall (the user here is not VIP)
        editor.export(ExportConfig(ExportType.JPEG))
        waitFor { editor.isFinishing }
        val path = PuzzleContracts().parseResult(Activity.RESULT_OK, shadowOf(editor).resultIntent)!!
        return app.contentResolver.openInputStream(Uri.parse(path))!!.use { BitmapFactory.decodeStream(it) }
    }

    /**
     * The pixel at fractions of width and height; on a 1080-wide picture, x=0.25 is column 270. A
     * fraction of 1 would fall outside the bitmap.
     */
    private fun Bitmap.at(x: Float, y: Float) = getPixel((width * x).toInt(), (height * y).toInt())
    /**
     * Each channel must be within 40 of the target, which leaves room for JPEG's error.
     */
    private fun near(color: Int, r: Int, g: Int, b: Int) =
        abs(Color.red(color) - r) < 40 && abs(Color.green(color) - g) < 40 && abs(Color.blue(color) - b) < 40

    /** Waits for the editor to close and gives its result to Home; the screen Home opens with it. */
    private fun resultToHome(main: MainActivity, started: Intent, editor: Activity): String {
        waitFor { editor.isFinishing }
        // Empties the application's queue, so the read below sees only what Home starts with the
        // result.
        while (shadowOf(app).nextStartedActivity != null) { /* drop the album */ }
        // Home gets the editor's own result code and data, matched to the intent it started.
        shadowOf(main).receiveResult(started, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        idle()
        // last() throws when Home started nothing, which fails the test.
        return generateSequence { shadowOf(app).nextStartedActivity }.last().component!!.className
    }

    /**
     * A missing folder gives an empty list, because listFiles returns null for it.
     */
    private fun works() = File(AppConfig.PE_WORKS_PATH).listFiles().orEmpty().sortedBy { it.name }

    /** Whether the picture has pixels of each colour (within JPEG's error). */
    private fun shows(file: File, vararg colours: Int): Boolean {
        // Every pixel is scanned, and a colour counts as shown when any one pixel is near it.
        val image = BitmapFactory.decodeFile(file.path)
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        return colours.all { c -> pixels.any { near(it, Color.red(c), Color.green(c), Color.blue(c)) } }
    }

    /** A picture of one colour with a white disc in its middle. */
    private fun disc(name: String, color: Int): String {
        val path = picture(name, color)
        // copy gives a mutable bitmap, which Canvas needs to draw on.
        val bitmap = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true)
        // A disc of radius 40 centred at (150, 100), the middle of the default 300 by 200 picture.
        Canvas(bitmap).drawCircle(150f, 100f, 40f, Paint().apply { this.color = Color.WHITE })
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return path
    }

    /** Width over height of the white disc in the left half of [image]. */
    private fun discShape(image: Bitmap): Float {
        // w is half the width; getPixels with stride w reads only the left half, row by row.
        val w = image.width / 2
        val pixels = IntArray(w * image.height).also { image.getPixels(it, 0, w, 0, 0, w, image.height) }
        val white = pixels.indices.filter { near(pixels[it], 255, 255, 255) }
        // Columns come from index mod w and rows from index div w; the first and last indices give
        // the top and bottom rows. A white disc 80 px wide and 80 tall gives 1, and stretched to
        // 120 wide it gives 1.5. With no white pixel, maxOf throws.
        return (white.maxOf { it % w } - white.minOf { it % w } + 1f) / (white.last() / w - white.first() / w + 1)
    }

    /** The still the preview shows. */
    private fun preview(editor: PuzzleActivity) =
        (find<ImageView>(editor.findViewById(R.id.videoView)) { it is ImageView }?.drawable as BitmapDrawable?)?.bitmap

    private fun homeOf(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().mVDB

    @Test
    fun eachHomeButtonOpensItsFlowAndAResultOpensSharing() {
        val (main, homeFragment) = home()
        val home = homeFragment.mVDB

        // startedBy drops earlier starts, clicks, and returns the last start, so each check sees
        // only its own button's screen.
        val grid = startedBy(home.llGgpt)
        assertEquals(TemplateActivity::class.java.name, grid.component!!.className)
        val shape = startedBy(home.llXzzz)
        assertEquals(TemplateActivity::class.java.name, shape.component!!.className)
        assertEquals(PuzzleActivity::class.java.name, startedBy(home.llZypt).component!!.className)
        assertEquals(LongPictureActivity::class.java.name, startedBy(home.llZxpt).component!!.className)
        val slice = startedBy(home.llQwqt)
        assertEquals(NinePicActivity::class.java.name, slice.component!!.className)

        // the fun-slice result goes to the share list with its pictures
        val result = Intent().putStringArrayListExtra("media_path", arrayListOf("/sdcard/a.png", "/sdcard/b.png"))
        // Home gets the result for the fun-slice intent it started, as if NinePicActivity had
        // returned it.
        shadowOf(main).receiveResult(slice, Activity.RESULT_OK, result)
        idle()
        val share = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(ShareListActivity::class.java.name, share.component!!.className)
    }

    @Test
    fun gridCollageIsExportedWithThePicturesInTheirCells() {
        // Left quarter red and right quarter blue: each picture sits in the cell it was picked
        // for.
        val image = export(gridEditor())
        assertTrue(near(image.at(0.25f, 0.5f), 255, 0, 0))
        assertTrue(near(image.at(0.75f, 0.5f), 0, 0, 255))
    }

    @Test
    fun shapeCollageCutsThePicturesToTheirShapes() {
        val image = export(editor({ it.mVDB.llXzzz }, "two discs", listOf(picture("red", Color.RED), picture("green", Color.GREEN))))
        // The green picture fills the right disc.
        assertTrue(near(image.at(0.75f, 0.5f), 0, 255, 0))
        // the left disc's middle, not its cell's corner
        assertTrue(near(image.at(0.25f, 0.5f), 255, 0, 0) && !near(image.at(0.03f, 0.28f), 255, 0, 0))
    }

    @Test
    fun ratioFrameAndBackgroundColourShowInTheExport() {
        val editor = gridEditor()
        tab(editor, R.id.menuProportion)
        editor.findViewById<RadioGroup>(R.id.rgProportion).check(R.id.rbProportion169)
        // 16 over 9 is about 1.78, so a ratio above 1.7 means the new proportion took effect.
        waitFor { editor.mViewModel.projectDraft.asp > 1.7f }
        editor.onBackPressed()
        tab(editor, R.id.menuFrame)
        // Drags the inner-frame slider from its middle to 5% of its width.
        touch(editor, panel(editor, R.id.sliderInner), 0.5f, 0.5f, 0.05f)
        waitFor { preview(editor)?.let { near(it.at(0.005f, 0.5f), 255, 0, 0) } == true } // the outer frame gone from the preview
        editor.onBackPressed()
        tab(editor, R.id.menuBackground)
        panel<View>(editor, R.id.btnColor).performClick()
        editor.findViewById<RecyclerView>(R.id.rvColor).findViewHolderForAdapterPosition(1)!!.itemView.performClick() // white
        idle()
        editor.onBackPressed()

        val image = export(editor)
        // The exported picture is 16:9 to within 0.01.
        assertEquals(16f / 9, image.width.toFloat() / image.height, 0.01f)
        assertTrue(near(image.at(0.5f, 0.5f), 255, 255, 255)) // the widened gap between the cells
        assertTrue(near(image.at(0.25f, 0.5f), 255, 0, 0))
    }

    @Test
    fun ratioAloneKeepsEachPictureRoundAndUndoRestoresTheSquare() {
        val editor = editor({ it.mVDB.llGgpt }, "grid side by side", listOf(disc("red", Color.RED), disc("blue", Color.BLUE)))
        tab(editor, R.id.menuProportion)
        editor.findViewById<RadioGroup>(R.id.rgProportion).check(R.id.rbProportion169)
        // Waits for a preview whose height is within 2 px of its width times 9/16; a 720-wide
        // preview must be about 405 tall.
        waitFor { preview(editor)?.let { abs(it.width / 16f * 9 - it.height) < 2 } == true }
        // The left disc stays round to within 0.05, so changing the ratio does not stretch the
        // picture.
        assertEquals(1f, discShape(preview(editor)!!), 0.05f)
        editor.onBackPressed()
        editor.findViewById<View>(R.id.btnRevoke).performClick()
        // The undo is done when the draft's ratio is back to exactly 1.
        waitFor { editor.mViewModel.projectDraft.asp == 1f }

        val image = export(editor)
        // A square export confirms the undo reached the exported picture too.
        assertEquals(image.width, image.height)
        assertEquals(1f, discShape(image), 0.05f)
    }

    @Test
    fun filterStickerAndTextShowInTheExport() {
        val editor = gridEditor()
        tab(editor, R.id.menuFilter)
        // Picks the filter named "mono" from the filter panel's list.
        pick(editor, "mono")
        waitFor { editor.mViewModel.projectDraft.filterInfo != null }
        editor.onBackPressed()
        tab(editor, R.id.menuSticker)
        panel<View>(editor, R.id.btnAdd).performClick()
        idle()
        pick(editor, "dot")
        waitFor { editor.mViewModel.projectDraft.stickerList.isNotEmpty() }
        editor.onBackPressed()
        tab(editor, R.id.menuText)
        panel<View>(editor, R.id.btnAdd).performClick()
        // The visible display shrinks by 500 px before typing and is restored after confirming, as
        // the keyboard does on a phone.
        keyboard(editor, 500)
        editor.findViewById<EditText>(R.id.editInput).setText("Hello")
        editor.findViewById<View>(R.id.inputSure).performClick()
        keyboard(editor, 0)
        // Confirming added exactly one subtitle.
        assertEquals(1, editor.mViewModel.projectDraft.subtitleList.size)

        val image = export(editor)
        val cell = image.at(0.1f, 0.1f) // red made grey by the filter
        // Equal red and green show the cell is no longer red; the range of 40 to 120 keeps it a
        // mid grey rather than black or white.
        assertTrue(Color.red(cell) in 40..120 && Color.red(cell) == Color.green(cell))
        assertTrue(near(image.at(0.5f, 0.38f), 200, 50, 50)) // the sticker above the text
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        assertTrue(pixels.count { near(it, 255, 0, 21) } > 500) // the red words
    }

    @Test
    fun layoutSwitchUndoAndRedoShowInTheExport() {
        val editor = gridEditor()
        tab(editor, R.id.menuLayout)
        pick(editor, "grid one above the other")
        // The first area's shown rectangle being wider than 0.9 marks the new layout as applied.
        waitFor { editor.mViewModel.projectDraft.areaList[0].showRectF.width() > 0.9f }
        editor.onBackPressed()
        tab(editor, R.id.menuProportion)
        editor.findViewById<RadioGroup>(R.id.rgProportion).check(R.id.rbProportion169)
        waitFor { editor.mViewModel.projectDraft.asp > 1.7f }
        editor.onBackPressed()
        editor.findViewById<View>(R.id.btnRevoke).performClick() // the ratio change is undone
        waitFor { editor.mViewModel.projectDraft.asp == 1f }
        editor.findViewById<View>(R.id.btnReduction).performClick() // redone
        waitFor { editor.mViewModel.projectDraft.asp > 1.7f }
        // Undone again, so the export must show the new layout at the first ratio.
        editor.findViewById<View>(R.id.btnRevoke).performClick()
        waitFor { editor.mViewModel.projectDraft.asp == 1f }

        val image = export(editor)
        assertEquals(image.width, image.height)
        // Red on top and blue below: the layout switch survives the undo of the ratio.
        assertTrue(near(image.at(0.5f, 0.25f), 255, 0, 0))
        assertTrue(near(image.at(0.5f, 0.75f), 0, 0, 255))
    }

    @Test
    fun aHiddenLayerLeavesTheFreeCollageExport() {
        val (main, home) = home()
        home.mVDB.llZypt.performClick()
        idle()
        val editor = Robolectric.buildActivity(PuzzleActivity::class.java, startOf(main, PuzzleActivity::class.java).intent).setup().get()
        shadowOf(editor).receiveResult(startOf(editor, AlbumPickerActivity::class.java).intent, Activity.RESULT_OK,
            AlbumContracts.getIntent(arrayListOf(picture("red", Color.RED), picture("blue", Color.BLUE))))
        // Waits until both picked pictures are in the draft.
        waitFor { editor.mViewModel.projectDraft.collageList.size == 2 }
        tab(editor, R.id.menuLayers)
        val layers = editor.findViewById<RecyclerView>(R.id.rvLayers)
        waitFor { layers.findViewHolderForAdapterPosition(0) != null }
        layers.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // the red picture
        idle(500)
        // Hides the layer just selected.
        panel<View>(editor, R.id.ivHide).performClick()
        editor.onBackPressed()

        val image = export(editor)
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        // No red pixel anywhere and at least one blue one: the hidden layer is absent from the
        // export.
        assertTrue(pixels.none { near(it, 255, 0, 0) })
        assertTrue(pixels.any { near(it, 0, 0, 255) })
        // the next collage starts with nothing selected: a tap on its empty cell opens the album
        gridEditor()
    }

    @Test
    fun freeCollageTwiceInARowFromHomeIsExportedIntoWorks() {
        val main = agreedHome()
        // A red 2:1 picture and a square blue one.
        val red = picture("red", Color.RED, 200, 100)
        val blue = picture("blue", Color.BLUE, 100, 100)
        repeat(2) {
            // homeOf is read each round, so the second round uses Home's current binding.
            val (started, editor) = openAndPick(homeOf(main).llZypt, PuzzleActivity::class.java, red, blue)
            waitFor { editor.mViewModel.projectDraft.collageList.size == 2 }
            // export as the export button does it for a VIP (a non-VIP user meets the paywall first)
            editor.export(ExportConfig(ExportType.JPEG))
            // Home opens ShareActivity for the free collage's result.
            assertEquals(ShareActivity::class.java.name, resultToHome(main, started, editor))
        }
        // Each round saves one work, and both works must show both colours.
        assertEquals(2, works().size)
        works().forEach { assertTrue(shows(it, Color.RED, Color.BLUE)) }
        // today, then the two collages
        assertEquals(3, worksAdapter(main).itemCount)
    }

    @Test
    fun longPictureFromHomeStitchesThePicturesIntoWorks() {
        val main = agreedHome()
        val red = picture("red", Color.RED, 200, 100)
        val blue = picture("blue", Color.BLUE, 100, 100)
        val (started, editor) = openAndPick(homeOf(main).llZxpt, LongPictureActivity::class.java, red, blue)
        editor.export(ExportConfig(ExportType.JPEG))
        assertEquals(ShareActivity::class.java.name, resultToHome(main, started, editor))

        val image = BitmapFactory.decodeFile(works().single().path)
        // 1080 wide: 1080 / 2 for the 2:1 picture and 1080 for the square one.
        assertEquals(1080, image.width)
        // 540 px for the red picture and 1080 for the blue one, stacked.
        assertEquals(540 + 1080, image.height)
        // y = 200 lies in the red part (rows 0 to 540) and y = 1200 in the blue part (540 to
        // 1620), both at the middle column.
        assertTrue(Color.red(image.getPixel(540, 200)) > 200)
        assertTrue(Color.blue(image.getPixel(540, 1200)) > 200)
        // One work plus the extra item seen in the free collage test.
        assertEquals(2, worksAdapter(main).itemCount)
    }

    @Test
    fun nineGridFromHomeCutsThePictureIntoNineWorks() {
        val main = agreedHome()
        val red = picture("red", Color.RED, 300, 300)
        val (started, editor) = openAndPick(homeOf(main).llQwqt, NinePicActivity::class.java, red)
        val draft = ViewModelProvider(editor)[NinePicViewModel::class.java].draft
        // Ready when a picture is in and the grid has its nine areas.
        waitFor { draft.collageList.isNotEmpty() && draft.areaList.size == 9 }
        editor.export(ExportConfig(ExportType.JPEG))
        assertEquals(ShareListActivity::class.java.name, resultToHome(main, started, editor))

        // Nine works, each cut from the red picture, so each must show red.
        assertEquals(9, works().size)
        works().forEach { assertTrue(it.name, shows(it, Color.RED)) }
        // Nine works plus one more item, as in the other Works checks.
        assertEquals(10, worksAdapter(main).itemCount)
    }
}
