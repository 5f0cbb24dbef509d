/*
 * Drives the picture flow editor end to end under Robolectric with native graphics, on drafts made
 * through the crop screen by draftThroughCrop. openEditor builds PictureFlowActivity for a draft
 * id and waits until its FlowViewModel holds that draft. model, panel and closeMenu then read
 * state, find the menu container and leave a menu, and each step waits on the view or model state
 * it should lead to. The tests cover the home draft list, crop errors, preview pixels, each menu's
 * change after a reopen and in a still export, undo and redo, a refused export, and copy, move and
 * tap cases.
 */
package com.dalrivio.veflow

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.data.CollageInfo
import com.dalrivio.veflow.bean.data.MaskInfo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.bean.type.ProjectDraftBuild
import com.dalrivio.veflow.entry.FlowIDContracts
import com.dalrivio.veflow.entry.FlowPathContracts
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.FlowTestEnv.PICTURE_COLOR
import com.dalrivio.veflow.FlowTestEnv.colorAtCentre
import com.dalrivio.veflow.FlowTestEnv.draftThroughCrop
import com.dalrivio.veflow.FlowTestEnv.picture
import com.dalrivio.veflow.FlowTestEnv.screen
import com.dalrivio.veflow.FlowTestEnv.shown
import com.dalrivio.veflow.FlowTestEnv.stroke
import com.dalrivio.veflow.FlowTestEnv.tapMaterial
import com.dalrivio.veflow.FlowTestEnv.waitFor
import com.dalrivio.veflow.ui.activity.CropActivity
import com.dalrivio.veflow.ui.activity.HomeActivity
import com.dalrivio.veflow.ui.activity.PictureFlowActivity
import com.dalrivio.veflow.ui.fragment.home.DraftFragment
import com.dalrivio.veflow.widget.DragView
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.lannovo.album.api.AlbumContracts
import com.selledex.palmpuzzle.MyApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The picture flow editor's jobs, on drafts made in the test, with the app's own set-up and the
 * material server's stand-in. The engine's licence stand-in refuses, so the SDK's draft-id
 * contract is null and the editor is started by its own intent.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FlowJobsTest {
    private val app = ApplicationProvider.getApplicationContext<MyApplication>()

    private companion object {
        // The colour painted into the overlay picture, so pixel checks can tell the overlay from
        // PICTURE_COLOR.
        const val OVERLAY_COLOR = 0xFFE02020.toInt()
        /** The colour of the sticker picture the server's stand-in serves ("dot"). */
        const val STICKER_COLOR = 0xFF3C8CFF.toInt()
    }

    @Before
    fun setUp() = FlowTestEnv.start(app)

    @After
    fun tearDown() = FlowTestEnv.stop()

    /**
     * Returns only once the model shows the draft's id, so callers can read its state at once.
     */
    private fun openEditor(id: Long): PictureFlowActivity {
        val editor = Robolectric.buildActivity(
            PictureFlowActivity::class.java, PictureFlowActivity.newInstance(app, id)
        ).setup().get()
        waitFor("the draft in the editor") { model(editor).shortVideo.draft.id == id }
        return editor
    }

    /**
     * ViewModelProvider hands back the same FlowViewModel for the activity each time, so every
     * call sees the live state.
     */
    private fun model(editor: PictureFlowActivity) = ViewModelProvider(editor)[FlowViewModel::class.java]

    private fun panel(editor: PictureFlowActivity): View = editor.findViewById(R.id.fragmentMenu)

    /** Leaves the open menu the way its OK button does, sub-panels first. */
    private fun closeMenu(editor: PictureFlowActivity) {
        // Makes up to three back presses, each only while the panel is still visible. Each is
        // followed by a waitFor whose condition already holds, which gives posted work a turn.
        // Nested sub-panels need more than one back press.
        repeat(3) {
            if (panel(editor).visibility == View.VISIBLE) editor.onBackPressed()
            waitFor("the panel's answer") { true }
        }
        // The message names the fragment still in fragmentMenu, showing which panel did not close.
        waitFor("the main menu after ${editor.supportFragmentManager.findFragmentById(R.id.fragmentMenu)}") {
            editor.findViewById<View>(R.id.mainMenu).visibility == View.VISIBLE
        }
    }

    @Test
    fun homeListsLocalDraftsAndCropMakesANewDraftFromAPicture() {
        val id = draftThroughCrop(app, picture(app))
        assertTrue(id > 0)
        // queryDraft blocks on the database, so it runs off the main thread as the SDK asks.
        val draft = runBlocking(Dispatchers.IO) { FlowSdkInit.queryDraft(id) }
        // The draft's folder must hold cover.jpg.
        assertTrue(File(draft.localpath, "cover.jpg").exists())

        val home = Robolectric.buildActivity(
            HomeActivity::class.java, FlowSdkInit.getHomeContracts().createIntent(app, null)
        ).setup().get()
        waitFor("the draft page") { home.findViewById<ViewPager2?>(R.id.viewpager)?.adapter != null }
        // The drafts are on page 1; false skips the scroll animation.
        home.findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(1, false)
        // Waits until the DraftFragment's list has exactly the one draft and its first row is laid
        // out, so the click below has a view to hit.
        waitFor("the listed draft") {
            home.supportFragmentManager.fragments.filterIsInstance<DraftFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.rvDraft)?.takeIf { it.adapter?.itemCount == 1 }
                ?.findViewHolderForAdapterPosition(0) != null
        }
        // The listed draft opens in the editor, which closes at once, before any menu is used.
        home.supportFragmentManager.fragments.filterIsInstance<DraftFragment>().first().requireView()
            .findViewById<RecyclerView>(R.id.rvDraft).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The home screen starts the editor for result. Building the editor from that intent shows
        // it is the listed draft that opens.
        val editor = Robolectric.buildActivity(PictureFlowActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        waitFor("the draft in the editor") { model(editor).shortVideo.draft.id == id }
        editor.findViewById<View>(R.id.btnClose).performClick()
        waitFor("the editor to close") { editor.isFinishing }
    }

    @Test
    fun aFileThatIsNoPictureEndsTheCropWithItsMessage() {
        // Text is saved under a .png name, so only its content shows it is no picture.
        val notes = File(app.cacheDir, "notes_not_a_picture.png").apply { writeText("some notes") }
        val crop = Robolectric.buildActivity(
            CropActivity::class.java, FlowPathContracts().createIntent(app, notes.path)
        ).setup().get()
        waitFor("the crop screen to close") { crop.isFinishing }
        // The crop screen must end itself and leave flow_format_error as the latest toast.
        assertEquals(app.getString(R.string.flow_format_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thePreviewShowsThePictureInTheCroppedProportionAndTheFlowMenuDrawsAPathOnIt() {
        // The last proportion of the crop screen's row (2:1) gives the draft its ratio.
        val editor = openEditor(draftThroughCrop(app, picture(app), R.id.rbProportion21))
        // A 2:1 crop gives the draft an aspect of 2.
        assertEquals(2f, model(editor).shortVideo.asp)
        val preview = editor.findViewById<View>(R.id.zoomContainer)
        // Waits for layout and for the centre pixel to be the picture's colour.
        waitFor("the picture in the preview") { preview.height > 0 && colorAtCentre(editor, preview) == PICTURE_COLOR }

        editor.onMenu(editor.findViewById(R.id.menuAnim))
        waitFor("the flow panel") { panel(editor).findViewById<View?>(R.id.btnSports) != null }
        // A stroke over the preview in the flow menu draws one path.
        stroke(preview)
        waitFor("the drawn path") { model(editor).shortVideo.trackInfo.size == 1 }
        closeMenu(editor)
        // Leaving the menu keeps the path.
        assertEquals(1, model(editor).shortVideo.trackInfo.size)
    }

    @Test
    fun eachMenuOpensWithItsItemsAndItsChangeIsInTheReopenedDraft() {
        // The licence stand-in refuses: the SDK gives no draft-id contract.
        assertNull(FlowSdkInit.getDraftIdContracts())
        val id = draftThroughCrop(app, picture(app))
        val editor = openEditor(id)
        // The overlay picture that the overlay menu picks, painted in OVERLAY_COLOR.
        val overlay = picture(app, "overlay.png", OVERLAY_COLOR).path
        fun add(panel: View) = panel.findViewById<View>(R.id.btnAdd).performClick()
        // Each menu with what a user does in it and what the draft then holds.
        val menus = listOf<Triple<Int, (View) -> Unit, (FlowViewModel) -> Boolean>>(
            Triple(R.id.menuEffect, { tapMaterial(it, "plain") }, { it.shortVideo.effectInfo?.networkData?.name == "plain" }),
            Triple(R.id.menuAnimIn, { tapMaterial(it, "fade") }, { it.shortVideo.mediaInfo.getAnimSize() == 1 }),
            // On a draft without subtitles the panel adds one itself, whose text the user types.
            Triple(R.id.menuSubtitle, {
                // The subtitle panel adds the subtitle itself on opening; the text is typed only
                // once it exists.
                waitFor("the new subtitle") { model(editor).shortVideo.subtitleList.size == 1 }
                editor.findViewById<View>(R.id.llInput).findViewById<EditText>(R.id.editInput).setText("Hello")
            }, { it.shortVideo.subtitleList.singleOrNull()?.captionExtObject?.text == "Hello" }),
            Triple(R.id.menuSubtitleTemplate, { add(it); tapMaterial(it, "hello") }, { it.shortVideo.subtitleTemplateList.size == 1 }),
            Triple(R.id.menuSticker, { add(it); tapMaterial(it, "dot") }, { it.shortVideo.stickerList.size == 1 }),
            // Contrast picked in its tab, the slider moved: its value alone changes.
            Triple(R.id.menuToning, { it.findViewById<View>(R.id.btnContrast).performClick(); stroke(it.findViewById(R.id.sliderBar)) },
                { it.shortVideo.toningInfo?.run { contrastValue != 0f && brightnessValue == 0f } == true }),
            Triple(R.id.menuMosaic, { add(it) }, { it.shortVideo.mosaicList.size == 1 }),
            Triple(R.id.menuAudio, { tapMaterial(it, "silence") }, { it.shortVideo.musicList.size == 1 }),
            Triple(R.id.menuParticle, { it.findViewById<View>(R.id.menuParticle).performClick(); tapMaterial(it, "spark") },
                { it.shortVideo.particleInfo?.networkData?.name == "spark" }),
            Triple(R.id.menuPip, {
                add(it)
                // btnAdd starts the album for result, and the test answers it with RESULT_OK and
                // the overlay's path.
                val album = shadowOf(editor).nextStartedActivityForResult
                shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, AlbumContracts.getIntent(arrayListOf(overlay)))
            }, { it.shortVideo.collageList.size == 1 }),
            Triple(R.id.menuFilter, { tapMaterial(it, "plain") }, { it.shortVideo.filterInfo?.networkData?.name == "plain" }),
            // The segmentation stand-in finds no sky, and the panel says so; a sky video from the server is kept
            // with its size all the same.
            Triple(R.id.menuReplace, {
                // The toast saying no sky was found must show before the material is picked.
                waitFor("the word that no sky is found") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.flow_not_sky) }
                tapMaterial(it, "blue")
            }, { it.shortVideo.mediaInfo.skyInfo?.run { networkData.name == "blue" && getMedia()?.width == 64 } == true }),
        )
        // The menus whose change the preview (and the still) then shows: where and in which colour.
        fun Bitmap.at(rect: RectF) = getPixel((width * rect.centerX()).toInt(), (height * (rect.top + rect.height() * 0.1f)).toInt())
        // Only menus in this map are checked in the preview and in the still; each check gets the
        // frame and the model.
        val shows = mapOf<Int, (Bitmap, FlowViewModel) -> Boolean>(
            R.id.menuSubtitle to { frame, vm ->
                val text = vm.shortVideo.subtitleList.single().captionExtObject
                // the words' middle, inside the frame the panel draws round them
                val area = RectF(text.showRectF).apply { inset(width() / 4, height() / 4) }
                ((frame.height * area.top).toInt() until (frame.height * area.bottom).toInt()).any { y ->
                    ((frame.width * area.left).toInt() until (frame.width * area.right).toInt()).any { x -> frame.getPixel(x, y) == text.captionItem.textColor }
                }
            },
            R.id.menuSticker to { frame, vm -> frame.at(vm.shortVideo.stickerList.single().showRectF) == STICKER_COLOR },
            R.id.menuPip to { frame, vm -> frame.at(vm.shortVideo.collageList.single().mediaObject.showRectF) == OVERLAY_COLOR },
        )
        val preview = editor.findViewById<View>(R.id.zoomContainer)
        // Each menu runs on the same editor, so the changes pile up in one draft.
        for ((menu, use, changed) in menus) {
            // The menu's resource name labels each wait's message.
            val name = app.resources.getResourceEntryName(menu)
            // The undo count before the menu, so the step it adds can be seen.
            val steps = model(editor).undoSize
            editor.onMenu(editor.findViewById(menu))
            // The panel must be visible and have its fragment's views before it is used.
            waitFor("the $name panel") { panel(editor).visibility == View.VISIBLE && (panel(editor) as ViewGroup).childCount > 0 }
            screen(editor)
            use(panel(editor))
            waitFor("the change from $name") { changed(model(editor)) }
            // The bitmap that shown returns for the preview is polled until the menu's check
            // holds.
            shows[menu]?.let { drawn -> waitFor("$name in the preview") { drawn(shown(editor, preview, model(editor).shortVideo.asp), model(editor)) } }
            // Adjust, mosaic and overlay keep no undo step.
            if (menu !in listOf(R.id.menuToning, R.id.menuMosaic, R.id.menuPip)) {
                // Every other menu must add at least one undo step.
                waitFor("the undo step of $name") { model(editor).undoSize > steps }
            }
            // Each menu is left before the next one opens.
            closeMenu(editor)
        }

        editor.findViewById<View>(R.id.btnClose).performClick()
        waitFor("the editor to close") { editor.isFinishing }
        // After the close, a fresh editor reads the draft back, and every menu's change must hold
        // on its model.
        val reopened = openEditor(id)
        val again = model(reopened)
        waitFor("the changes read back") { menus.all { (_, _, changed) -> changed(again) } }
        // The still snapshot shows the picture and the same layers.
        reopened.export(ExportConfig(ExportType.PNG))
        // The export ends by setting a result intent, whose uri FlowIDContracts reads back.
        waitFor("the exported picture") { shadowOf(reopened).resultIntent != null }
        val uri = FlowIDContracts().parseResult(Activity.RESULT_OK, shadowOf(reopened).resultIntent)
        // The uri is turned into a file path and decoded as a bitmap.
        val still = BitmapFactory.decodeFile(com.dalrivio.common.utils.UriUtils.getAbsolutePath(app, uri!!))
        // A point at 1/20 of the width and height, near the top-left corner, must be the picture's
        // colour.
        assertEquals(PICTURE_COLOR, still.getPixel(still.width / 20, still.height / 20))
        // The same layer checks as in the preview, now run on the still with the reopened model.
        assertTrue(shows.values.all { drawn -> drawn(still, again) })
    }

    @Test
    fun undoRedoAndTheHistoryPopup() {
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        editor.onMenu(editor.findViewById(R.id.menuSubtitle))
        val vm = model(editor)
        // Opening the subtitle menu adds a subtitle and one undo step.
        waitFor("the new subtitle") { vm.shortVideo.subtitleList.size == 1 }
        waitFor("one undo step") { vm.undoSize == 1 }

        editor.findViewById<View>(R.id.btnUndo).performClick()
        // Undo removes the subtitle and moves the step to reductionSize; btnRevoke then restores
        // it.
        waitFor("the undone subtitle") { vm.shortVideo.subtitleList.isEmpty() && vm.reductionSize == 1 }
        editor.findViewById<View>(R.id.btnRevoke).performClick()
        waitFor("the redone subtitle") { vm.shortVideo.subtitleList.size == 1 && vm.undoSize == 1 }

        // A long press on undo opens the history popup, which is read from the private field by
        // reflection.
        editor.findViewById<View>(R.id.btnUndo).performLongClick()
        val popup = PictureFlowActivity::class.java.getDeclaredField("mHistoryPopup")
            .apply { isAccessible = true }.get(editor) as PopupWindow
        assertTrue(popup.isShowing)
        // One row for the one step.
        assertEquals(1, popup.contentView.findViewById<RecyclerView>(R.id.rvUndo).adapter?.itemCount)
    }

    @Test
    fun theVideoExportEndsWithTheLicenceRefusal() {
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        editor.findViewById<View>(R.id.btnExport).performClick()
        // The engine refuses the video export; the user is told so and the editor stays open.
        waitFor("the refused export") {
            // Waits until the status is back at ProjectDraftBuild and a toast exists.
            model(editor).shortVideoStatue.value == ProjectDraftBuild && ShadowToast.getTextOfLatestToast() != null
        }
        // The failure text is followed by the code -401.
        assertEquals(app.getString(com.lannovo.R.string.common_export_failed) + " -401", ShadowToast.getTextOfLatestToast())
        // The editor stays open and sets no result.
        assertTrue(!editor.isFinishing && shadowOf(editor).resultIntent == null)
    }

    @Test
    fun anExposureChangeAloneLeavesTheToningResettable() {
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        val vm = model(editor)
        editor.onMenu(editor.findViewById(R.id.menuToning))
        waitFor("the toning panel") { panel(editor).findViewById<View?>(R.id.btnExposure) != null }
        panel(editor).findViewById<View>(R.id.btnExposure).performClick()
        stroke(panel(editor).findViewById(R.id.sliderBar))
        // Only exposure changes; contrast stays 0.
        waitFor("the exposure change") { vm.shortVideo.toningInfo?.run { exposureValue != 0f && contrastValue == 0f } == true }
        closeMenu(editor)
        // Reopened, the panel offers to reset the exposure.
        editor.onMenu(editor.findViewById(R.id.menuToning))
        waitFor("the toning panel again") { panel(editor).visibility == View.VISIBLE && panel(editor).findViewById<View?>(R.id.btnReset) != null }
        // btnReset must be enabled when exposure is the only change.
        assertTrue(panel(editor).findViewById<View>(R.id.btnReset).isEnabled)
    }

    @Test
    fun aCopiedMosaicKeepsTheStrengthAndPlaceTheUserGaveIt() {
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        val vm = model(editor)
        editor.onMenu(editor.findViewById(R.id.menuMosaic))
        waitFor("the mosaic panel") { panel(editor).findViewById<View?>(R.id.btnAdd) != null }
        panel(editor).findViewById<View>(R.id.btnAdd).performClick()
        waitFor("the new mosaic") { vm.shortVideo.mosaicList.size == 1 }
        val mosaic = vm.shortVideo.mosaicList.single()
        // The strength before the slider stroke.
        val strength = mosaic.markObject.value
        stroke(panel(editor).findViewById(R.id.sliderBas))
        // The same mosaic object changes in place.
        waitFor("the strength change") { mosaic.markObject.value != strength }
        panel(editor).findViewById<View>(R.id.btnCopy).performClick()
        waitFor("the copy") { vm.shortVideo.mosaicList.size == 2 }
        // The copy is added after the original, at index 1, and must carry its strength and
        // rectangle.
        val copy = vm.shortVideo.mosaicList[1]
        assertEquals(mosaic.markObject.value, copy.markObject.value)
        assertEquals(mosaic.showRectF, copy.showRectF)
    }

    @Test
    fun aCopiedOverlayKeepsAMaskOfItsOwn() {
        // The overlay's mask gets feather 0.3 before it is copied.
        val collage = CollageInfo(picture(app, "overlay.png", OVERLAY_COLOR).path)
        collage.maskInfo = MaskInfo(NetworkData("圆形", "1", "round.zip")).apply { feather = 0.3f }
        // onCopy must give the copy its own MaskInfo, so changing the copy's feather leaves the
        // original at 0.3.
        val copy = collage.onCopy()
        assertEquals(0.3f, copy.maskInfo!!.feather, 0f)
        copy.maskInfo!!.feather = 0.6f
        assertEquals(0.3f, collage.maskInfo!!.feather, 0f)
        // After moveDraft into the cache folder, the copy's draft JSON holds its own feather, 0.6,
        // as mask.featherStep.
        assertTrue(copy.moveDraft(app.cacheDir.path, "Media"))
        assertEquals(0.6, copy.toDraftJson()!!.getJSONObject("mask").getDouble("featherStep"), 0.001)
    }

    @Test
    fun aMovedFlowPathIsBackInItsPlaceWhenTheMoveIsTakenBack() {
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        val vm = model(editor)
        val preview = editor.findViewById<View>(R.id.zoomContainer)
        // The preview must have a size before a stroke can draw on it.
        waitFor("the preview") { preview.height > 0 }
        editor.onMenu(editor.findViewById(R.id.menuAnim))
        waitFor("the flow panel") { panel(editor).findViewById<View?>(R.id.btnSports) != null }
        stroke(preview)
        waitFor("the drawn path") { vm.shortVideo.trackInfo.size == 1 }
        // One average y per path, taken from its points.
        fun heights() = vm.shortVideo.trackInfo.map { track -> track.pointFList.map { it.y }.average() }
        val drawn = heights()
        // A tap on the path selects it; a drag from there moves it down.
        val start = SystemClock.uptimeMillis()
        // Each event comes 20 ms per step after the same down time. It is placed at the preview's
        // horizontal centre, with y as a fraction of the preview's height.
        fun send(action: Int, y: Float, step: Int) =
            preview.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * step, action, preview.width * 0.5f, preview.height * y, 0))
        // Steps 0 and 1 are a tap that selects the path.
        send(MotionEvent.ACTION_DOWN, 0.5f, 0)
        send(MotionEvent.ACTION_UP, 0.5f, 1)
        send(MotionEvent.ACTION_DOWN, 0.5f, 2)
        // Steps 3 to 12 move from 0.52 to 0.7 of the height in 0.02 steps, and the up at step 13
        // ends at 0.7.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, 0.5f + 0.02f * step, 2 + step)
        send(MotionEvent.ACTION_UP, 0.7f, 13)
        // The single path's average y must rise more than 0.1 above where it was drawn.
        waitFor("the moved path") { heights().singleOrNull()?.let { it > drawn.single() + 0.1 } == true }

        editor.findViewById<ViewGroup>(R.id.playContainer).findViewById<View>(R.id.btnRevoke).performClick()
        // After btnRevoke inside playContainer, the heights must match the drawn ones exactly.
        waitFor("the path back in its place") { heights() == drawn }
    }

    @Test
    fun aSecondMosaicIsAddedBesideTheFirst() {
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        editor.onMenu(editor.findViewById(R.id.menuMosaic))
        waitFor("the mosaic panel") { panel(editor).findViewById<View?>(R.id.btnAdd) != null }
        panel(editor).findViewById<View>(R.id.btnAdd).performClick()
        waitFor("the first mosaic") { model(editor).shortVideo.mosaicList.size == 1 }
        // Back closes the style row of the new (still selected) mosaic; add then makes another.
        editor.onBackPressed()
        panel(editor).findViewById<View>(R.id.btnAdd).performClick()
        waitFor("the second mosaic") { model(editor).shortVideo.mosaicList.size == 2 }
    }

    @Test
    fun theInAnimationKeepsTheDurationSetOnTheSlider() {
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        editor.onMenu(editor.findViewById(R.id.menuAnimIn))
        waitFor("the animation panel") { panel(editor).findViewById<View?>(R.id.sliderDuration) != null }
        // Reads the draft's current in-animation on each call.
        fun anim() = model(editor).shortVideo.mediaInfo.getAnim(AnimType.TYPE_IN)
        tapMaterial(panel(editor), "fade")
        waitFor("the in-animation") { anim() != null }
        val slider = panel(editor).findViewById<ExtSlider>(R.id.sliderDuration)
        // The slider must be laid out before a stroke over it can move it.
        waitFor("the duration bar") { slider.isShown && slider.width > 0 }
        stroke(slider)
        val first = anim()
        // The duration after the slider stroke.
        val chosen = first!!.animDuration
        // The same animation picked again takes the duration the slider shows.
        tapMaterial(panel(editor), "fade")
        // A new animation object, told apart by identity, shows the material was applied again.
        waitFor("the animation applied again") { anim() !== first }
        // The reapplied animation keeps the slider's duration, within 0.001.
        assertEquals(chosen, anim()!!.animDuration, 0.001f)
    }

    @Test
    fun aDoubleTapOnTheCaptionAfterAPauseOpensItsEditPanel() {
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        editor.onMenu(editor.findViewById(R.id.menuSubtitle))
        waitFor("the new subtitle") { model(editor).shortVideo.subtitleList.size == 1 }
        val top = panel(editor).findViewById<View>(R.id.topFragment)
        // The new subtitle opens its edit panel in topFragment.
        waitFor("the edit panel") { top.visibility == View.VISIBLE }
        editor.findViewById<View>(R.id.llInput).findViewById<EditText>(R.id.editInput).setText("Hello")
        editor.onBackPressed()
        waitFor("the edit panel closed") { top.visibility != View.VISIBLE }
        val preview = editor.findViewById<ViewGroup>(R.id.zoomContainer)
        // The preview holds exactly one DragView, the caption's frame.
        val drag = (0 until preview.childCount).map { preview.getChildAt(it) }
            .filterIsInstance<DragView>().single()
        waitFor("the caption's frame") { !drag.showRect.isEmpty }
        // One finger tap on the middle of the selected caption's frame.
        fun tap() {
            // showRect is offset by the DragView's left and top to give the tap point in the
            // preview's coordinates.
            val x = drag.left + drag.showRect.centerX()
            val y = drag.top + drag.showRect.centerY()
            val now = SystemClock.uptimeMillis()
            preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
            preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
            // A condition that already holds gives posted work a turn after each tap.
            waitFor("the tap") { true }
        }
        // A single tap, a pause, then a double tap.
        tap()
        // The pause keeps the first tap from pairing with the next one into a double tap.
        Thread.sleep(400)
        tap()
        tap()
        // Only the double tap that follows must reopen the edit panel.
        waitFor("the edit panel after the double tap") { top.visibility == View.VISIBLE }
    }
}
