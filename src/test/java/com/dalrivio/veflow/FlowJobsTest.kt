package com.dalrivio.veflow

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.veflow.bean.type.ProjectDraftBuild
import com.dalrivio.veflow.entry.FlowIDContracts
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.FlowTestEnv.draftThroughCrop
import com.dalrivio.veflow.FlowTestEnv.picture
import com.dalrivio.veflow.FlowTestEnv.waitFor
import com.dalrivio.veflow.ui.activity.HomeActivity
import com.dalrivio.veflow.ui.activity.PictureFlowActivity
import com.dalrivio.veflow.ui.fragment.CollageFragment
import com.dalrivio.veflow.ui.fragment.FilterFragment
import com.dalrivio.veflow.ui.fragment.ParticleFragment
import com.dalrivio.veflow.ui.fragment.StickerFragment
import com.dalrivio.veflow.ui.fragment.SubtitleFragment
import com.dalrivio.veflow.ui.fragment.home.DraftFragment
import com.dalrivio.veflow.ui.fragment.music.MusicListFragment
import com.dalrivio.veflow.viewmodel.FlowViewModel
import okhttp3.mockwebserver.MockWebServer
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
import org.robolectric.annotation.Config
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The picture flow editor's jobs, on drafts made in the test. The engine's licence stand-in
 * refuses, so the SDK's draft-id contract is null and the editor is started by its own intent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlowJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = FlowTestEnv.start(app)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun openEditor(id: Long): PictureFlowActivity {
        val editor = Robolectric.buildActivity(
            PictureFlowActivity::class.java, PictureFlowActivity.newInstance(app, id)
        ).setup().get()
        waitFor("the draft in the editor") { model(editor).shortVideo.draft.id == id }
        return editor
    }

    private fun model(editor: PictureFlowActivity) = ViewModelProvider(editor)[FlowViewModel::class.java]

    private fun addSubtitle(editor: PictureFlowActivity) {
        // On a draft without subtitles the panel adds one itself once laid out, as its add button does.
        editor.onMenu(editor.findViewById(R.id.menuSubtitle))
        waitFor("the new subtitle") { model(editor).shortVideo.subtitleList.size == 1 }
    }

    @Test
    fun homeListsLocalDraftsAndCropMakesANewDraftFromAPicture() {
        val id = draftThroughCrop(app, picture(app))
        assertTrue(id > 0)
        // queryDraft blocks on the database, so it runs off the main thread as the SDK asks.
        val draft = runBlocking(Dispatchers.IO) { FlowSdkInit.queryDraft(id) }
        assertTrue(File(draft.localpath, "cover.jpg").exists())

        val home = Robolectric.buildActivity(
            HomeActivity::class.java, FlowSdkInit.getHomeContracts().createIntent(app, null)
        ).setup().get()
        waitFor("the draft page") { home.findViewById<ViewPager2?>(R.id.viewpager)?.adapter != null }
        home.findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(1, false)
        waitFor("the listed draft") {
            home.supportFragmentManager.fragments.filterIsInstance<DraftFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.rvDraft)?.adapter?.itemCount == 1
        }
    }

    @Test
    fun editorOpensADraftAndEachMenuOpensItsPanelAndChangesTheDraft() {
        // The licence stand-in refuses: the SDK gives no draft-id contract.
        assertNull(FlowSdkInit.getDraftIdContracts())
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        val panels = listOf(
            R.id.menuSticker to StickerFragment::class.java, R.id.menuSubtitle to SubtitleFragment::class.java,
            R.id.menuFilter to FilterFragment::class.java, R.id.menuPip to CollageFragment::class.java,
            R.id.menuAudio to MusicListFragment::class.java, R.id.menuParticle to ParticleFragment::class.java
        )
        for ((menu, panel) in panels) {
            editor.onMenu(editor.findViewById(menu))
            waitFor(panel.simpleName) { panel.isInstance(editor.supportFragmentManager.findFragmentById(R.id.fragmentMenu)) }
        }
        val draft = model(editor).shortVideo
        // The particle panel puts the bundled default particle on the draft.
        waitFor("the default particle") { draft.particleInfo != null }
        addSubtitle(editor)
        assertEquals(1, draft.subtitleList.size)
    }

    @Test
    fun undoRedoAndTheHistoryPopup() {
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        addSubtitle(editor)
        val vm = model(editor)
        waitFor("one undo step") { vm.undoSize == 1 }

        editor.findViewById<View>(R.id.btnUndo).performClick()
        waitFor("the undone subtitle") { vm.shortVideo.subtitleList.isEmpty() && vm.reductionSize == 1 }
        editor.findViewById<View>(R.id.btnRevoke).performClick()
        waitFor("the redone subtitle") { vm.shortVideo.subtitleList.size == 1 && vm.undoSize == 1 }

        editor.findViewById<View>(R.id.btnUndo).performLongClick()
        val popup = PictureFlowActivity::class.java.getDeclaredField("mHistoryPopup")
            .apply { isAccessible = true }.get(editor) as PopupWindow
        assertTrue(popup.isShowing)
        assertEquals(1, popup.contentView.findViewById<RecyclerView>(R.id.rvUndo).adapter?.itemCount)
    }

    @Test
    fun aSavedDraftReopensWithItsChanges() {
        val id = draftThroughCrop(app, picture(app))
        val editor = openEditor(id)
        addSubtitle(editor)
        model(editor).exitFlow()
        waitFor("the saved draft") { editor.isFinishing }

        val again = openEditor(id)
        waitFor("the subtitle read back") { model(again).shortVideo.subtitleList.size == 1 }
    }

    @Test
    fun exportWritesAStillImageAndTheVideoPathEndsWithTheEnginesFailure() {
        val editor = openEditor(draftThroughCrop(app, picture(app)))
        editor.export(ExportConfig(ExportType.PNG))
        waitFor("the exported picture") { shadowOf(editor).resultIntent != null }
        val uri = FlowIDContracts().parseResult(Activity.RESULT_OK, shadowOf(editor).resultIntent)
        val path = com.dalrivio.common.utils.UriUtils.getAbsolutePath(app, uri!!)
        assertTrue(path != null && File(path).length() > 0)

        val second = openEditor(draftThroughCrop(app, picture(app, "second.png")))
        second.export(ExportConfig(ExportType.MP4))
        // The engine refuses the video export; the editor rebuilds its preview and stays open.
        waitFor("the failed export") { model(second).shortVideoStatue.value == ProjectDraftBuild }
        assertTrue(!second.isFinishing && shadowOf(second).resultIntent == null)
    }
}
