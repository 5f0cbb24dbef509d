/*
 * Robolectric tests that drive the collage editor's screens end to end, running Android graphics
 * natively so views really draw. Every test first calls agreedHome, directly or through
 * puzzleHome, newTextBox or tappedPicture, then starts screens from contract intents or from taps.
 * Since Robolectric only records started activities, a test fetches each recorded intent with
 * startOf and builds that screen itself, handing results back by hand where a flow needs them.
 * Asynchronous work is awaited with waitFor or idle before asserting on view model state, views,
 * pixels or result intents.
 */
package com.lannovo.puzzle

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.alvaza.models.FlipType
import com.alvaza.models.MediaObject
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.info.Background
import com.lannovo.puzzle.bean.info.CanvasInfo
import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.bean.jump.CropConfig
import com.lannovo.puzzle.bean.jump.PuzzleEditConfig
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.type.CropType
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.SdkHelper
import com.lannovo.puzzle.ui.activity.AlbumActivity
import com.lannovo.puzzle.ui.activity.CropActivity
import com.lannovo.puzzle.ui.activity.DetailsActivity
import com.lannovo.puzzle.ui.activity.HomeActivity
import com.lannovo.puzzle.ui.activity.LongPictureActivity
import com.lannovo.puzzle.ui.activity.NinePicActivity
import com.lannovo.puzzle.ui.activity.PuzzleActivity
import com.lannovo.puzzle.ui.contracts.CropContracts
import com.lannovo.puzzle.ui.contracts.PuzzleContracts
import com.lannovo.puzzle.ui.fragment.MenuSubtitleFragment
import com.lannovo.puzzle.utils.DataUtils
import com.lannovo.puzzle.viewmodel.TemplateViewModel
import com.lannovo.puzzle.widget.ProportionalCropView
import com.selledex.palmpuzzle.agreedHome
import com.selledex.palmpuzzle.idle
import com.selledex.palmpuzzle.openAndPick
import com.selledex.palmpuzzle.picture
import com.selledex.palmpuzzle.startOf
import com.selledex.palmpuzzle.startedBy
import com.selledex.palmpuzzle.texts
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplay
import java.io.File

/**
 * The collage editor's jobs that the home flows (HomeFlowsTest) don't take: the saved draft, the
 * crop screen, the paywall before an export and the part's own home (PuzzleSdkInit.getPuzzleHome)
 * with its album, each started from the app as it sets itself up against the servers' stand-in.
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

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * single() throws unless the main activity holds exactly one HomeFragment, so a test fails
     * here if the home page is missing or doubled.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().mVDB

    /** The part's own home as a host screen opens it, once its template sorts came from the server. */
    private fun puzzleHome(): HomeActivity {
        // agreedHome has to run before HomeActivity is built, as it does at the start of every
        // test in this class.
        agreedHome()
        val home = Robolectric.buildActivity(HomeActivity::class.java, PuzzleSdkInit.getPuzzleHome().createIntent(app, null)).setup().get()
        // The sorts load asynchronously, so callers get the screen only once the activity-scoped
        // TemplateViewModel holds a non-empty puzzle list.
        waitFor { ViewModelProvider(home)[TemplateViewModel::class.java].getPuzzle().isNotEmpty() }
        return home
    }

    /** A finger's tap at the middle of [view] on [activity]'s screen. */
    private fun tap(activity: Activity, view: View) {
        // Window coordinates are what the decor view's dispatchTouchEvent expects; a 80×40 view
        // placed at (100, 200) is touched at (140, 220).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        // Down and up share one timestamp, so the gesture is a plain tap; the long press in the
        // draft test spreads them apart.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        // Leaves time after the gesture so the work the click sets off can finish before the
        // caller checks what changed.
        idle(500)
    }

    /** A collage editor on one picture, its text menu open and a new text's box up over the keyboard: the editor and the menu's view. */
    private fun newTextBox(): Pair<PuzzleActivity, View> {
        val main = agreedHome()
        // openAndPick yields a pair; only the editor is kept here.
        val (_, editor) = openAndPick(home(main).llZypt, PuzzleActivity::class.java, picture("red", Color.RED))
        // The picture reaches the draft asynchronously, and the text menu is opened only once the
        // collage holds it.
        waitFor { editor.mViewModel.projectDraft.collageList.isNotEmpty() }
        editor.findViewById<View>(R.id.menuText).performClick()
        idle(500)
        // Throws unless the text menu fragment is attached exactly once, which also proves the
        // menuText click opened it.
        val menu = editor.supportFragmentManager.fragments.filterIsInstance<MenuSubtitleFragment>().single().requireView()
        menu.findViewById<View>(R.id.btnAdd).performClick()
        // Raises a 500 px keyboard so the new text box lays itself out above it, as on a phone.
        keyboard(editor, 500)
        return editor to menu
    }

    /** A collage editor on one picture, which the user tapped to select it: the editor and the picture. */
    private fun tappedPicture(): Pair<PuzzleActivity, CollageMaterial> {
        val main = agreedHome()
        val (_, editor) = openAndPick(home(main).llZypt, PuzzleActivity::class.java, picture("red", Color.RED))
        waitFor { editor.mViewModel.projectDraft.collageList.isNotEmpty() }
        // The tap lands on the middle of the preview, where the one picture sits, and selecting it
        // is what later panels act on.
        tap(editor, editor.findViewById(R.id.videoView))
        waitFor { editor.mViewModel.selectMaterial != null }
        // With one picture picked, the first collage entry is the tapped one.
        return editor to editor.mViewModel.projectDraft.collageList[0]
    }

    /** The soft keyboard comes up by height px, or goes (0). */
    private fun keyboard(editor: Activity, height: Int) {
        val content = editor.findViewById<View>(android.R.id.content)
        // The keyboard is mimicked by shrinking the display: with a 1280 px root view and height
        // 500, the display becomes 780 px tall.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(content.rootView.height - height)
        // Without a new layout pass the content keeps its old size and the window never reacts to
        // the changed display.
        content.requestLayout()
        idle(500)
    }

    /** The [position]th item of the list [id] under [root] once it is on screen. */
    private fun item(root: View, id: Int, position: Int): View {
        var item: View? = null
        // Each poll reassigns item; the safe calls cover a list not yet inflated or a position not
        // yet bound, and only a shown row ends the wait.
        waitFor { item = root.findViewById<RecyclerView>(id)?.findViewHolderForAdapterPosition(position)?.itemView; item?.isShown == true }
        // The !! rests on waitFor returning only after the check above held.
        return item!!
    }

    /** A picture of one colour with a white disc, taken into the phone's gallery. */
    private fun photo(name: String, color: Int) {
        // 400×300 with a white disc of radius 80 centred at (200, 150), so the picture is not a
        // flat fill.
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        Canvas(bitmap).drawCircle(200f, 150f, 80f, Paint().apply { this.color = Color.WHITE })
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "$name.png")
            // RELATIVE_PATH files the image under DCIM/Camera in shared storage.
            put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
        }
        // insert returns null when the row cannot be made; the !! then fails the test at once.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        // PNG is lossless, so the quality argument of 100 is ignored and the colours are stored
        // exactly.
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aLeftCollageIsListedAsADraftAndReopensWithItsPictures() {
        val main = agreedHome()
        // A 200×100 red picture and a 100×100 blue one, so the reopened draft can be checked by
        // colour on each side.
        val (_, first) = openAndPick(home(main).llZypt, PuzzleActivity::class.java,
            picture("red", Color.RED, 200, 100), picture("blue", Color.BLUE, 100, 100))
        waitFor { first.mViewModel.projectDraft.collageList.size == 2 }
        first.onBackPressed() // leaves the editor, the draft saved
        waitFor { first.isFinishing }
        // The draft id is read only after the editor has finished, once leaving it has saved the
        // draft.
        val id = first.mViewModel.projectDraft.draft.id
        var drafts: List<Draft>? = null
        // The observer is attached for the rest of the run; drafts is refreshed on each change of
        // the draft list for this config's uuid.
        PuzzleSdkInit.getAllDraft(PuzzleSdkInit.config.uuid).observeForever { drafts = it }
        waitFor { drafts.orEmpty().any { it.id == id } }

        val draft = Robolectric.buildActivity(PuzzleActivity::class.java,
            PuzzleSdkInit.getDraftIdContracts().createIntent(app, PuzzleEditConfig(id))).setup().get()
        val preview = draft.findViewById<View>(R.id.videoView)
        // 720×720 is the bitmap the preview draws into; each poll clears it to black first, so a
        // stale frame cannot pass.
        val screen = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888)
        waitFor {
            screen.eraseColor(Color.BLACK)
            preview.draw(Canvas(screen))
            // Ten pixels left of the centre must be strongly red, meaning the red picture is back
            // and drawn on the left.
            Color.red(screen.getPixel(preview.width / 2 - 10, preview.height / 2)) > 200
        }
        // Ten pixels right of the centre must be strongly blue, so both pictures came back in
        // their places.
        assertTrue(Color.blue(screen.getPixel(preview.width / 2 + 10, preview.height / 2)) > 200)
    }

    @Test
    fun cropReturnsTheChosenRect() {
        agreedHome()
        val blue = picture("blue", Color.BLUE, 100, 100)
        // FUNC_CROP opens the crop screen in its plain cropping mode on the 100×100 blue picture.
        val intent = CropContracts().createIntent(app, CropConfig(CropType.FUNC_CROP, blue))
        val activity = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        idle()
        // The preview reports ready: the frame is set on the centre half of the picture.
        val crop = activity.findViewById<ProportionalCropView>(R.id.pcvView)
        crop.init(1f, RectF(0.25f, 0.25f, 0.75f, 0.75f), RectF(), MediaObject(blue))

        // Confirming through the menu item is what makes the screen set its result before the
        // checks read it.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.btnSure))
        // The contract turns the result intent back into the rect; the cast fails the test if
        // something else comes back.
        val rect = CropContracts().parseResult(Activity.RESULT_OK, shadowOf(activity).resultIntent) as RectF
        // A tolerance of 0.01 allows for float rounding as the rect passes through the view.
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
        // startedBy clicks export and returns the intent it started; the paywall comes up in place
        // of the export.
        val vip = startedBy(editor.findViewById(R.id.btnExport))
        assertEquals(OpenVIPActivity::class.java.name, vip.component!!.className)
        // The editor stays open, so the user returns to the collage after the paywall.
        assertFalse(editor.isFinishing)
    }

    @Test
    fun eachEntryOfTheCollageHomeOpensItsScreenByTouch() {
        val home = puzzleHome()
        tap(home, home.findViewById(R.id.btnFreePuzzle))
        // After each tap, startOf checks which screen was started; each entry is tested in turn on
        // the same home.
        startOf(home, PuzzleActivity::class.java)
        tap(home, home.findViewById(R.id.btnLongPicPuzzle))
        startOf(home, LongPictureActivity::class.java)
        tap(home, home.findViewById(R.id.btnNinePic))
        startOf(home, NinePicActivity::class.java)
        // the grid's template list lies over the page (over its own templates): a tapped template opens its details
        tap(home, home.findViewById(R.id.btnGogPuzzle))
        // The grid entry opens a template list in fragmentContainer, and its third row (position
        // 2) is tapped.
        tap(home, item(home.findViewById(R.id.fragmentContainer), R.id.rvCategory, 2))
        // The details screen is built from the recorded intent, so it carries what the tapped
        // template passed.
        val details = Robolectric.buildActivity(DetailsActivity::class.java, startOf(home, DetailsActivity::class.java).intent).setup().get()
        idle()
        // texts() gathers the screen's visible strings; one must name a grid of three.
        assertTrue(details.texts().any { it.contains("grid of three") })
    }

    @Test
    fun aSecondLongPressOnADraftEndsTheChoiceAndHidesDelete() {
        val main = agreedHome()
        val (_, editor) = openAndPick(home(main).llZypt, PuzzleActivity::class.java, picture("red", Color.RED, 200, 100))
        waitFor { editor.mViewModel.projectDraft.collageList.size == 1 }
        // Leaving the editor saves the draft, so the draft box opened next has a row to press.
        editor.onBackPressed() // leaves the editor, the draft saved
        waitFor { editor.isFinishing }
        val home = puzzleHome()
        tap(home, home.findViewById(R.id.btnDraftBox))
        val row = item(home.window.decorView, R.id.rvDraft, 0)
        // The row's window position is read once; both presses hit the same point.
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        val longPress = {
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                // The down time stays fixed while the event time moves on, so the up is seen as
                // the end of the same held press.
                home.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, at[0] + row.width / 2f, at[1] + row.height / 2f, 0))
                // Holding 1000 ms between down and up makes the gesture count as a long press, not
                // a tap.
                idle(if (action == MotionEvent.ACTION_DOWN) 1000 else 500)
            }
        }
        longPress() // multiple choice, this draft chosen, delete shown
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.btnDelete).visibility)
        longPress() // multiple choice ends
        assertEquals(View.GONE, home.findViewById<View>(R.id.btnDelete).visibility)
    }

    @Test
    fun theCollageHomeOpenedOverTheAppsHomeListsItsTemplates() {
        val home = puzzleHome() // the app's Home, with its own template list, stays open below
        // item returns only when the first template row is shown, so reaching the end of this call
        // is the check.
        item(home.findViewById(R.id.contentMenu), R.id.rvCategory, 0)
    }

    @Test
    fun startCreatingListsMyPicturesAndNextOpensTheEditorWithThemInTheChosenLayout() {
        val home = puzzleHome()
        // Three pictures go into the gallery before the album opens, so it has something to list.
        photo("red", Color.RED)
        photo("green", Color.GREEN)
        photo("blue", Color.BLUE)
        tap(home, home.findViewById(R.id.btnStartCreating))
        val started = startOf(home, AlbumActivity::class.java).intent
        val album = Robolectric.buildActivity(AlbumActivity::class.java, started).setup().get()
        // The first and third pictures are chosen; the layout row picked next decides how they are
        // placed.
        tap(album, item(album.window.decorView, R.id.rvAlbum, 0))
        tap(album, item(album.window.decorView, R.id.rvAlbum, 2))
        tap(album, item(album.window.decorView, R.id.rvPuzzle, 1)) // one above the other
        tap(album, album.findViewById(R.id.btnNext))
        // Next closes the album with its choice as the result.
        assertTrue(album.isFinishing)
        // Robolectric does not deliver results by itself, so the album's result is handed to the
        // home screen, which then starts the editor.
        shadowOf(home).receiveResult(started, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        val editor = Robolectric.buildActivity(PuzzleActivity::class.java, startOf(home, PuzzleActivity::class.java).intent).setup().get()
        // Only non-default entries count, so the check waits for the two chosen pictures and
        // ignores empty slots.
        waitFor { editor.mViewModel.projectDraft.collageList.count { !it.isDefault() } == 2 }

        editor.export(ExportConfig(ExportType.JPEG)) // what the export dialog starts, past the paywall
        waitFor { editor.isFinishing }
        // The result carries the exported image's path as a content Uri string.
        val path = PuzzleContracts().parseResult(Activity.RESULT_OK, shadowOf(editor).resultIntent)!!
        val image = app.contentResolver.openInputStream(Uri.parse(path))!!.use { BitmapFactory.decodeStream(it) }
        // With the pictures stacked, the upper quarter row must be red and the lower must be blue;
        // an 800 px image is sampled at rows 200 and 600, ten pixels in from the left.
        assertTrue(Color.red(image.getPixel(10, image.height / 4)) > 200 && Color.blue(image.getPixel(10, image.height / 4)) < 60)
        assertTrue(Color.blue(image.getPixel(10, image.height * 3 / 4)) > 200 && Color.red(image.getPixel(10, image.height * 3 / 4)) < 60)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the phone HomeFlowsTest's text job runs on
    fun aTextAddedInTheCollageEditorOpensItsStylePanel() {
        val (editor, menu) = newTextBox()
        editor.findViewById<EditText>(R.id.editInput).setText("Hello")
        // Confirming the text adds it to the draft's subtitle list.
        editor.findViewById<View>(R.id.inputSure).performClick()
        // Passing 0 restores the display height, as the keyboard going away would.
        keyboard(editor, 0)
        assertEquals(1, editor.mViewModel.projectDraft.subtitleList.size)

        menu.findViewById<View>(R.id.btnStyle).performClick()
        idle(500)
        // The colour picker only shows once the style panel is open for the added text.
        assertTrue(editor.findViewById<View>(R.id.colorStraw).isShown)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun theTextBoxShowsItsClearButtonOnlyWhileItHoldsText() {
        val (editor, menu) = newTextBox()
        val clear = editor.findViewById<View>(R.id.inputClear)
        editor.findViewById<EditText>(R.id.editInput).setText("Hello")
        // Lets the screen react to the new text before the clear button is checked.
        idle()
        assertTrue(clear.isShown)
        tap(editor, clear)
        // Tapping clear empties the box, and with it empty the button hides again.
        assertEquals("", editor.findViewById<EditText>(R.id.editInput).text.toString())
        assertFalse(clear.isShown)
    }

    @Test
    fun theAdjustPanelsMirrorButtonsFlipAPictureSideToSideAndUpsideDown() {
        val (editor, collage) = tappedPicture()
        tap(editor, editor.findViewById(R.id.btnAdjust))
        tap(editor, editor.findViewById(R.id.ivBgHorizontal))
        // The first mirror flips the picture side to side.
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, collage.mediaObject.flipType)
        tap(editor, editor.findViewById(R.id.ivBgVer))
        // The flips add up: mirroring the already flipped picture upside down gives the combined
        // type, not a plain vertical flip.
        assertEquals(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL, collage.mediaObject.flipType)
    }

    @Test
    fun aTurnedPictureKeepsItsAngleWhenItsCropChanges() {
        val (editor, collage) = tappedPicture()
        // The angle is set straight on the media object, as turning it in the adjust panel would
        // leave it.
        collage.mediaObject.showAngle = 30 // turned in the adjust panel
        tap(editor, editor.findViewById(R.id.btnCrop))
        // The crop screen's recorded intent is answered as if the user kept the top half of the
        // picture, rect (0, 0, 1, 0.5).
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivity, Activity.RESULT_OK, CropContracts.getIntent(RectF(0f, 0f, 1f, 0.5f)))
        idle()
        // Taking a new crop must not reset the picture's turn.
        assertEquals(30, collage.mediaObject.showAngle)
    }

    @Test
    fun theSizePickedInTheExportSizeDialogGoesOnWithTheExport() {
        val main = agreedHome()
        var exported: ExportConfig? = null
        // The export goes out as a local broadcast; this receiver keeps the config carried under
        // param_export_config.
        LocalBroadcastManager.getInstance(main).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                exported = intent.getParcelableExtra("param_export_config")
            }
        }, IntentFilter("action_export"))
        SdkHelper.onExport(main, ExportConfig(ExportType.JPEG)) // an export handed to the app (VIP function on)
        // The dialog that onExport opens is the latest one Robolectric has seen.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn2k).performClick()
        dialog.findViewById<View>(R.id.btnSave).performClick()
        idle()
        // The 2K choice sets the export's smallest side to 2160 px.
        assertEquals(2160, exported!!.smallestSide)
    }

    @Test
    fun aCanvasBackgroundIsExportedAsItsCanvas() {
        agreedHome()
        val background = Background()
        // A canvas with sort id "7" and network id "42" whose local file is a green picture.
        background.canvas = CanvasInfo(Sort("7"), NetworkData("paper", "42")).apply { localPath = picture("paper", Color.GREEN) }
        val root = File(app.cacheDir, "template").apply { mkdirs() }
        // moveFile places the canvas file under the template folder and must report success before
        // the JSON is written.
        assertTrue(background.moveFile(root.path, "Media"))
        // A round trip: the background is written as template JSON and read back against the same
        // folder.
        val read = Background.readTemplate2Json(root.path, background.toTemplate2Json()).canvas!!
        assertEquals("7", read.sort.id)
        // Both ids must survive the round trip unchanged.
        assertEquals("42", read.networkData.id)
    }

    @Test
    fun aFrameChangeMovesEachPictureWithItsAreaAndKeepsItsAngle() {
        agreedHome()
        val draft = ProjectDraft(Draft(System.currentTimeMillis(), app.cacheDir.path)).apply { asp = 1f }
        val left = AreaInfo(RectF(0f, 0f, 0.5f, 1f))
        val right = AreaInfo(RectF(0.5f, 0f, 1f, 1f))
        draft.areaList.addAll(listOf(left, right))
        // Each picture is tied to its area through the area's maskId.
        val uncropped = CollageMaterial(picture("red", Color.RED)).apply { areaMaskId = left.maskId }
        val turned = CollageMaterial(picture("blue", Color.BLUE)).apply { areaMaskId = right.maskId }
        // Only the right picture is fitted to its area and turned, so the test covers one
        // untouched and one turned picture.
        DataUtils.resetAreaCollageInfo(turned, right, 1f)
        turned.mediaObject.showAngle = 30
        draft.collageList.addAll(listOf(uncropped, turned))
        draft.frameData.outerBorder = 0.1f
        draft.frameData.outerValue = 1f // areas grow by 1 / (1 - 0.1 - 0.1) = 1.25 around the middle
        DataUtils.frameAdjust(draft)
        // The expected values are the left area scaled 1.25 about the canvas centre: left 0.5 + (0
        // − 0.5) × 1.25 = −0.125, bottom 0.5 + (1 − 0.5) × 1.25 = 1.125.
        assertEquals(-0.125f, uncropped.mediaObject.showRectF.left, 0.001f)
        assertEquals(1.125f, uncropped.mediaObject.showRectF.bottom, 0.001f)
        // Moving the turned picture with its area leaves its 30° angle as it was.
        assertEquals(30, turned.mediaObject.showAngle)
    }
}
