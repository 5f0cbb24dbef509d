/*
 * Tests drive the drawing editor end to end. Before each test, setUp clears the SDK's static
 * singletons by reflection, runs initSDK again and registers the media store provider. Each test
 * opens activities through the SDK's contracts and feeds touch events placed at fractions of the
 * preview view. It then checks the view model's state, the preview drawn into a bitmap, or the PNG
 * exported into the media store and read back through the result URI. Asynchronous work is awaited
 * by polling the main looper. Lists are given a fixed 600 px layout so that their rows exist as
 * view holders.
 */
package com.lannovo.doodle

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lannovo.doodle.bean.jump.DrawingConfig
import com.lannovo.doodle.bean.jump.LineArtConfig
import com.lannovo.doodle.bean.jump.ShareConfig
import com.lannovo.doodle.bean.type.LineArtType
import com.lannovo.doodle.db.AppDatabase
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.ui.activity.DrawingActivity
import com.lannovo.doodle.ui.activity.HomeActivity
import com.lannovo.doodle.ui.activity.LineArtActivity
import com.lannovo.doodle.ui.activity.ShareActivity
import com.lannovo.doodle.ui.fragment.doodle.BackgroundFragment
import com.lannovo.doodle.ui.fragment.home.BackupFragment
import com.lannovo.doodle.ui.fragment.home.DraftFragment
import com.lannovo.doodle.ui.contracts.DrawingContracts
import com.lannovo.doodle.ui.contracts.LineArtContracts
import com.lannovo.doodle.ui.contracts.ShareContracts
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.viewmodel.DrawingViewModel
import com.lannovo.doodle.widget.MenuView
import com.selledex.palmpuzzle.DeviceMediaStore
import com.selledex.palmpuzzle.MyApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubserver.LocalServers
import java.time.Duration
import java.io.File

/**
 * The drawing editor's jobs, set up by the app (MyApplication.initSDK, once the user agreed) against
 * the servers' stand-in (stubs/server-data: one line art, a square), on a phone whose media store
 * takes the exports. Strokes come from touch events on the canvas.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the export is checked pixel by pixel
class DoodleJobsTest {
    /**
     * Typed as MyApplication so that initSDK can be called. The cast fails if the application
     * class is of another type.
     */
    private val app = ApplicationProvider.getApplicationContext<MyApplication>()

    @Before
    fun setUp() {
        // Granted before initSDK and before any activity is built, so storage permission checks
        // pass.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // each test starts as a new process: the SDK's once-per-process statics start unset
        reset(DoodleSdkInit::class.java, "isInitializer", false)
        // Field names are given as strings. getDeclaredField throws NoSuchFieldException if one is
        // renamed.
        reset(AppDatabase::class.java, "instance", null)
        reset(DoodlePathUtils::class.java, "sRootPath", null)
        // Runs after the resets, so the SDK goes through its first-time path in each test.
        app.initSDK()
        // DeviceMediaStore answers for MediaStore.AUTHORITY. Exports inserted there can then be
        // read back by export through the content resolver.
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
    }

    @Test
    fun homeOpensFromTheSdkEntry() {
        // The home contract takes no input, so null is passed.
        val intent = DoodleSdkInit.getDoodleHome().createIntent(app, null)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // Confirms that the contract's intent targets HomeActivity itself.
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        assertEquals(View.VISIBLE, home.findViewById<MenuView>(R.id.btnFree).visibility)
        assertTrue(home.findViewById<MenuView>(R.id.btnArtboard).hasOnClickListeners())
    }

    @Test
    fun freeDrawingGetsStrokesAndExportsThemAsPng() {
        val drawing = newDrawing()
        // A horizontal stroke across the vertical middle, from 0.2 to 0.8 of the width.
        stroke(drawing.get(), 0.2f, 0.5f, 0.8f, 0.5f)
        val vm = viewModel(drawing.get())
        // One stroke makes one undo step. At least two points show that the moves were recorded,
        // not just the down event.
        assertEquals(1, vm.doodleInfo!!.stepList.size)
        assertTrue(vm.doodleInfo!!.doodle.doodleItemList[0].pointList.size >= 2)

        // the canvas on screen shows it as it is drawn, and the exported picture has it
        waitFor("the stroke on screen") { onScreen(drawing.get()).hasStroke() }
        // it lands under the finger: across the picture's middle, out to 0.8 of its width
        val png = export(drawing.get())
        assertEquals(Color.BLACK, png.at(0.75f, 0.5f))
        // 0.2 of the height above the line is still the white ground, so the stroke did not spread
        // over the canvas.
        assertEquals(Color.WHITE, png.at(0.75f, 0.3f))
    }

    @Test
    fun brushColourSizeAndEraserChangeWhatIsDrawn() {
        val drawing = newDrawing()
        val vm = viewModel(drawing.get())
        // Colour and size are set on the view model before the stroke, and the new item takes
        // them.
        vm.color = Color.RED
        vm.customizeParam.size = 0.3f
        stroke(drawing.get(), 0.2f, 0.3f, 0.8f, 0.3f)
        val red = vm.doodleInfo!!.doodle.doodleItemList.last()
        assertEquals(Color.RED, red.color)
        assertEquals(0.3f, red.config.doodleParam.size, 0.001f)

        // The eraser config is filled asynchronously after the menu call, hence the wait before
        // stroking.
        drawing.get().onMenu(drawing.get().findViewById(R.id.menuErase))
        waitFor("the eraser") { vm.eraseConfig != null }
        // A vertical stroke at x 0.5, from y 0.1 to 0.5, crosses the red line at y 0.3.
        stroke(drawing.get(), 0.5f, 0.1f, 0.5f, 0.5f)
        assertEquals("-100", vm.doodleInfo!!.stepList.last().config!!.sort.id)

        // the eraser's stroke takes the red away where it crossed it
        val png = export(drawing.get())
        // (0.3, 0.3) lies on the red line, away from the erased column. (0.5, 0.3) is where the
        // eraser crossed it.
        assertEquals(Color.RED, png.at(0.3f, 0.3f))
        assertEquals(Color.WHITE, png.at(0.5f, 0.3f))
    }

    @Test
    fun aChosenShapeIsDrawnAsThatShape() {
        val drawing = newDrawing()
        val vm = viewModel(drawing.get())
        vm.color = Color.RED
        drawing.get().onMenu(drawing.get().findViewById(R.id.menuShape))
        // More than three rows are needed because row 3 is clicked next.
        waitFor("the shapes") { (drawing.get().findViewById<RecyclerView>(R.id.rvShape).adapter?.itemCount ?: 0) > 3 }
        row(drawing.get().findViewById(R.id.rvShape), 3).performClick()
        // Asserts that row 3 of the shape list maps to shape mode 2.
        assertEquals(2, vm.shapeMode)
        // A diagonal from (0.2, 0.4) to (0.8, 0.6) gives the rectangle's corners.
        stroke(drawing.get(), 0.2f, 0.4f, 0.8f, 0.6f)

        // a rectangle between the stroke's ends: its sides are drawn, the diagonal the finger took is not
        val png = export(drawing.get())
        // (0.2, 0.5) lies on the left side, x 0.2 between y 0.4 and 0.6. (0.5, 0.6) lies on the
        // bottom side. (0.5, 0.5) is the centre, which the diagonal crosses.
        assertEquals(Color.RED, png.at(0.2f, 0.5f))
        assertEquals(Color.RED, png.at(0.5f, 0.6f))
        assertEquals(Color.WHITE, png.at(0.5f, 0.5f))
    }

    @Test
    fun backgroundPanelOpensAndAColourChangesTheCanvas() {
        val drawing = newDrawing()
        val menu = drawing.get().findViewById<View>(R.id.menuBackground)
        // The label is compared with English text, so it depends on the resources chosen for the
        // test locale.
        assertEquals("Background", menu.findViewById<TextView>(R.id.tvName).text.toString())
        drawing.get().onMenu(menu)
        // Idling commits the fragment transaction. single() then fails if there is no
        // BackgroundFragment or more than one.
        idle()
        val panel = drawing.get().supportFragmentManager.fragments.filterIsInstance<BackgroundFragment>().single().requireView()
        assertEquals("Background", panel.findViewById<TextView>(R.id.tvMenuTitle).text.toString())
        waitFor("the background sorts") { panel.findViewById<View>(R.id.rvSort).visibility == View.VISIBLE }
        waitFor("the colours") { (panel.findViewById<RecyclerView>(R.id.rvColor)?.adapter?.itemCount ?: 0) > 0 }
        // Row 37 must hold the colour asserted below, so a change to the palette's order changes
        // the expected value.
        row(panel.findViewById(R.id.rvColor), 37).performClick()

        val blue = 0xff3671ff.toInt()
        // The view model has the colour as soon as the click returns. The screen check polls
        // because the redraw happens later on the looper.
        assertEquals(blue, viewModel(drawing.get()).shortVideo.mediaInfo.backgroundColor)
        waitFor("the colour on screen") { onScreen(drawing.get()).at(0.5f, 0.5f) == blue }
        assertEquals(blue, export(drawing.get()).at(0.5f, 0.5f))
    }

    @Test
    fun undoRedoAndClear() {
        val drawing = newDrawing()
        val vm = viewModel(drawing.get())
        stroke(drawing.get(), 0.1f, 0.2f, 0.9f, 0.2f)
        stroke(drawing.get(), 0.1f, 0.6f, 0.9f, 0.6f)
        val items = { vm.doodleInfo!!.doodle.doodleItemList.size }
        // Undo drops the second stroke (2 to 1), and redo brings it back (1 to 2).
        drawing.get().findViewById<View>(R.id.btnRevoke).performClick()
        assertEquals(1, items())
        drawing.get().findViewById<View>(R.id.btnReduction).performClick()
        assertEquals(2, items())
        drawing.get().findViewById<View>(R.id.btnDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The clear takes effect only after queued main-looper work runs.
        idle()
        assertEquals(0, items())
    }

    @Test
    fun layersAreAddedHiddenAndDeleted() {
        val drawing = newDrawing()
        val vm = viewModel(drawing.get())
        // The layer button shows a popup window. Idling lets it appear before latestPopup reads
        // it.
        drawing.get().findViewById<View>(R.id.btnLayer).performClick()
        idle()
        val layers = { vm.shortVideo.doodleList }
        latestPopup().findViewById<View>(R.id.btnAdd).performClick()
        assertEquals(2, layers().size)
        // The added layer becomes the current one, at index 1.
        assertEquals(1, vm.currentIndex)
        stroke(drawing.get(), 0.2f, 0.5f, 0.8f, 0.5f)
        waitFor("the new layer's stroke on screen") { onScreen(drawing.get()).hasStroke() }
        // The stroke went into the new layer; layer 0 stays empty.
        assertEquals(1, layers()[1].stepList.size)
        assertEquals(0, layers()[0].stepList.size)

        val rows = latestPopup().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLayer)
        // measure(0, 0) is an unspecified spec. The 600 by 600 layout then creates the row view
        // holders, so position 1 exists.
        rows.measure(0, 0); rows.layout(0, 0, 600, 600)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivHide).performClick()
        assertTrue(layers()[1].isHide)

        latestPopup().findViewById<View>(R.id.btnDelete).performClick()
        // Delete brings the count back to one layer.
        assertEquals(1, layers().size)
    }

    @Test
    fun draftIsSavedListedInMyArtboardBackedUpAndReopened() {
        val drawing = newDrawing()
        stroke(drawing.get(), 0.2f, 0.5f, 0.8f, 0.5f)
        // The id is captured now, while the editor is still open.
        val id = viewModel(drawing.get()).shortVideo.draft.id
        // Back closes the editor. The draft with this id is then expected in the list, so leaving
        // the editor must keep it.
        drawing.get().onBackPressed()
        waitFor("the editor to close") { drawing.get().isFinishing }

        var listed: List<Draft>? = null
        // observeForever needs no lifecycle owner. Each emission replaces listed with the current
        // drafts for the config's uuid.
        DoodleSdkInit.getAllDraft(DoodleSdkInit.doodleConfig.uuid).observeForever { listed = it }
        waitFor("the artboard list") { listed?.any { it.id == id } == true }

        // "my artboard" on the drawing home lists it and backs it up
        val home = Robolectric.buildActivity(HomeActivity::class.java, DoodleSdkInit.getDoodleHome().createIntent(app, null))
            .setup().get()
        home.findViewById<View>(R.id.btnArtboard).performClick()
        // Exactly one row is expected, the draft saved above.
        waitFor("my artboard") { home.findViewById<RecyclerView>(R.id.rvDraft)?.adapter?.itemCount == 1 }
        assertTrue(home.findViewById<View>(R.id.rvDraft).isShown)

        // the local page's backup button opens the backup list; the draft ticked there goes to the server
        home.findViewById<View>(R.id.btnBackup).performClick()
        idle()
        // The backup page is a child fragment of DraftFragment, not of the activity.
        val backup = home.supportFragmentManager.fragments.filterIsInstance<DraftFragment>().single().childFragmentManager.fragments
            .filterIsInstance<BackupFragment>().single().requireView()
        val rows = backup.findViewById<RecyclerView>(R.id.rvDraft)
        waitFor("the backup list") { rows.adapter?.itemCount == 1 }
        row(rows, 0).findViewById<View>(R.id.cbSelected).performClick()
        backup.findViewById<View>(R.id.btnBackup).performClick()
        // runBlocking on Dispatchers.IO keeps the database read off the main thread. The backup
        // counts as done once the stored draft has a cloudId.
        waitFor("the backup") { runBlocking(Dispatchers.IO) { DoodleSdkInit.queryDraft(id) }?.cloudId != null }

        home.onBackPressed()
        idle()
        // Back from the artboard page hides the home's fragment container.
        assertEquals(View.GONE, home.findViewById<View>(R.id.fragmentContainer).visibility)

        // Reopening goes through the same contract, this time with the saved id.
        val again = Robolectric.buildActivity(
            DrawingActivity::class.java, DrawingContracts().createIntent(app, DrawingConfig(id))
        ).setup()
        val vm = viewModel(again.get())
        waitFor("the reopened draft") { vm.shortVideo.draft.id == id && vm.shortVideo.doodleList.isNotEmpty() }
        // The reopened draft still holds the single stroke's step.
        assertEquals(1, vm.shortVideo.doodleList[0].stepList.size)
    }

    @Test
    fun aCopiedDraftKeepsTheBrushSettings() {
        val vm = viewModel(newDrawing().get())
        vm.customizeParam.size = 0.3f
        // The copy's customizeParam carries the brush size set above.
        assertEquals(0.3f, vm.shortVideo.onCopy().customizeParam!!.size, 0.001f)
    }

    @Test
    fun shareOpensMyArtboardAgainAfterItWasClosed() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, DoodleSdkInit.getDoodleHome().createIntent(app, null))
            .setup().get()
        // The artboard page is opened and closed first, so the share path has to bring it back.
        home.findViewById<View>(R.id.btnArtboard).performClick()
        idle()
        home.onBackPressed()
        idle()
        assertEquals(View.GONE, home.findViewById<View>(R.id.fragmentContainer).visibility)

        // a picture shared from the home (as after a drawing is saved); the share screen's "my artboard" asks for the list
        val file = File(app.cacheDir, "shared.png").apply {
            // Any picture serves here. Only the share screen's artboard button is exercised.
            val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        home.onClickShare(ShareConfig(file.path))
        // onClickShare starts ShareActivity for a result. The test builds that activity from the
        // captured intent.
        val started = shadowOf(home).nextStartedActivityForResult
        val share = Robolectric.buildActivity(ShareActivity::class.java, started.intent).setup().get()
        share.findViewById<View>(R.id.btnArtboard).performClick()
        // The share screen's result code and intent are handed to the home by hand, as the caller
        // of startActivityForResult.
        shadowOf(home).receiveResult(started.intent, shadowOf(share).resultCode, shadowOf(share).resultIntent)
        idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.fragmentContainer).visibility)
        // The artboard page is shown again: the container is visible and the DraftFragment in it
        // is visible.
        assertTrue(home.supportFragmentManager.fragments.filterIsInstance<DraftFragment>().single().isVisible)
    }

    @Test
    fun colouringALineArtFillsTheTappedRegionOnly() {
        val intent = LineArtContracts().createIntent(app, LineArtConfig("line_art", LineArtType.COLORING))
        val picker = Robolectric.buildActivity(LineArtActivity::class.java, intent).setup().get()
        val pager = picker.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager)
        // The line-art list arrives asynchronously. The pager has no pages until its adapter has
        // items.
        waitFor("the line-art list") { (pager.adapter?.itemCount ?: 0) > 0 }
        pager.measure(0, 0); pager.layout(0, 0, 600, 800)
        var item: View? = null
        waitFor("the picture") {
            // Layout is repeated on each poll, because rows created after the last layout are not
            // placed until the next one.
            pager.measure(0, 0); pager.layout(0, 0, 600, 800)
            item = firstRow(pager); item != null
        }
        // Clicking the picture creates a draft, and its id comes back as the picker's result.
        item!!.performClick()
        waitFor("the new draft") { shadowOf(picker).resultIntent != null }
        val draftId = LineArtContracts().parseResult(Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertTrue(draftId > 0)

        // the server's line art is a black square on white: a tap inside it colours the inside only
        val drawing = Robolectric.buildActivity(
            DrawingActivity::class.java, DrawingContracts().createIntent(app, DrawingConfig(draftId))
        ).setup()
        val vm = viewModel(drawing.get())
        // Waits until the editor has loaded this draft, not a new empty one.
        waitFor("the line art draft") { vm.shortVideo.draft.id == draftId && vm.doodleInfo != null }
        vm.color = Color.RED
        // The centre lies inside the square. One tap makes one step.
        tap(drawing.get(), 0.5f, 0.5f)
        assertEquals(1, vm.doodleInfo!!.stepList.size)
        // one tap above the square colours the whole outside, on every side of it
        vm.color = Color.BLUE
        // y 0.05 lies above the square, in the region outside it.
        tap(drawing.get(), 0.5f, 0.05f)
        val png = export(drawing.get())
        assertEquals(Color.RED, png.at(0.5f, 0.5f))
        assertEquals(Color.BLUE, png.at(0.1f, 0.5f))
        // (0.1, 0.5) is left of the square and (0.5, 0.95) is below it, both reached from a tap
        // above it.
        assertEquals(Color.BLUE, png.at(0.5f, 0.95f))
    }

    @Test
    fun shareShowsTheExportedFile() {
        val file = File(app.cacheDir, "shared.png").apply {
            val bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
            // A plain blue picture, written as PNG into the cache directory.
            bitmap.eraseColor(Color.BLUE)
            outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        val share = Robolectric.buildActivity(
            ShareActivity::class.java, ShareContracts().createIntent(app, ShareConfig(file.path))
        ).setup().get()
        // The info block appears once the screen has read the file, so the check polls.
        waitFor("the file info") { share.findViewById<View>(R.id.llInfo).visibility == View.VISIBLE }
        assertTrue(share.findViewById<TextView>(R.id.tvPath).text.contains(file.path))
    }

    // ---- helpers ----

    private fun newDrawing(): ActivityController<DrawingActivity> {
        // The same contract as reopening a draft, with -1 in place of an id and a ratio of 0.5625,
        // which is 9/16.
        val intent = DrawingContracts().createIntent(app, DrawingConfig(-1, 0.5625f))
        val controller = Robolectric.buildActivity(DrawingActivity::class.java, intent).setup()
        val vm = viewModel(controller.get())
        // The editor is ready when both the drawing info and the brush config are set.
        waitFor("the new draft") { vm.doodleInfo != null && vm.brushConfig != null }
        return controller
    }

    private fun viewModel(activity: DrawingActivity) =
        ViewModelProvider(activity).get(DrawingViewModel::class.java)

    /** one finger from (x0, y0) to (x1, y1), in fractions of the picture shown on screen */
    private fun stroke(activity: DrawingActivity, x0: Float, y0: Float, x1: Float, y1: Float) {
        // All events share one down time. Event times run from 0 to 100 ms along the stroke.
        val t = SystemClock.uptimeMillis()
        // Linear interpolation between the ends. For (0.2, 0.5) to (0.8, 0.5) at f 0.4, x is 0.2 +
        // 0.6 × 0.4 = 0.44.
        fun ev(action: Int, f: Float) = touch(activity, t, t + (f * 100).toLong(), action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f)
        ev(MotionEvent.ACTION_DOWN, 0f)
        // Five moves at f 0.2 to 1.0. The up event repeats the last point.
        for (i in 1..5) ev(MotionEvent.ACTION_MOVE, i / 5f)
        ev(MotionEvent.ACTION_UP, 1f)
        // Runs the work queued on the main looper before the caller's assertions.
        idle()
    }

    private fun tap(activity: DrawingActivity, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        touch(activity, t, t, MotionEvent.ACTION_DOWN, x, y)
        touch(activity, t, t + 50, MotionEvent.ACTION_UP, x, y)
        // Advances the looper's clock by 500 ms, so work posted with a delay of up to that long
        // runs too, unlike idle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** a finger at (x, y), fractions of the preview's picture, at its place on the screen */
    private fun touch(activity: DrawingActivity, down: Long, time: Long, action: Int, x: Float, y: Float) {
        val preview = activity.findViewById<View>(R.id.videoView)
        // Window offset of the preview. For x 0.5 on a 600 px wide preview at left 0, the touch
        // lands at 300.
        val at = IntArray(2).also { preview.getLocationInWindow(it) }
        // Dispatched to the decor view, so the event goes down the view tree as a real touch
        // would.
        activity.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(down, time, action, at[0] + x * preview.width, at[1] + y * preview.height, 0))
    }

    /** save -> export dialog -> PNG in the album; its address comes back as the editor's result */
    private fun export(activity: DrawingActivity): android.graphics.Bitmap {
        activity.findViewById<View>(R.id.btnSave).performClick()
        // The confirm button of the export dialog opened by save.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSure).performClick()
        waitFor("the exported picture") { shadowOf(activity).resultIntent != null }
        // The result is a URI string. !! fails the test if it is null.
        val uri = DrawingContracts().parseResult(Activity.RESULT_OK, shadowOf(activity).resultIntent)!!
        // Read back through the content resolver, from the provider registered in setUp.
        return app.contentResolver.openInputStream(Uri.parse(uri))!!.use { BitmapFactory.decodeStream(it) }
    }

    /** what the canvas shows on screen */
    private fun onScreen(activity: DrawingActivity): Bitmap = activity.findViewById<View>(R.id.videoView).let { preview ->
        Bitmap.createBitmap(preview.width, preview.height, Bitmap.Config.ARGB_8888).also { preview.draw(Canvas(it)) }
    }

    /**
     * True if any pixel is non-transparent with a red channel below 128. Black (red 0) counts; the
     * white ground (255) and transparent pixels do not.
     */
    private fun Bitmap.hasStroke() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
        .any { Color.alpha(it) > 0 && Color.red(it) < 128 }

    /**
     * Maps fractions to pixels. On a 600 by 800 bitmap, at(0.75, 0.5) reads (450, 400).
     */
    private fun android.graphics.Bitmap.at(x: Float, y: Float) = getPixel((x * width).toInt(), (y * height).toInt())

    /** the list's row at position, scrolled to and laid out */
    private fun row(list: RecyclerView, position: Int): View {
        // Scroll, then an exact 600 by 600 measure and layout, so the row at that position gets a
        // view holder. !! fails if it still has none.
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 600)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Content of the popup window shown most recently in the app.
     */
    private fun latestPopup(): View =
        shadowOf(app).latestPopupWindow.contentView

    private fun firstRow(pager: androidx.viewpager2.widget.ViewPager2): View? {
        // ViewPager2's first child is its inner RecyclerView, whose first child is the first page
        // laid out.
        val inner = pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        val page = inner.getChildAt(0) ?: return null
        // Returns null until the page and its category list exist, and waitFor retries on null.
        val list = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvCategory) ?: return null
        list.measure(0, 0); list.layout(0, 0, 600, 600)
        return list.getChildAt(0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * At most 500 rounds of idle, check and a 10 ms sleep, so about 5 s of sleep before the
     * timeout.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun reset(owner: Class<*>, field: String, value: Any?) {
        // set(null, value) writes a static field. The owner is not instantiated.
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun servers() {
            // Called only for its side effects, once before the class's tests; the returned URL is
            // not used.
            LocalServers.url()
        }
    }
}
