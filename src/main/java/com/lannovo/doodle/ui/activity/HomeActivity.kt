/*
 * Home screen of the doodle feature, whose menu buttons start free drawing, copy a picture from
 * the album into a new draft, open coloring or teaching line art, or show the draft list in a
 * secondary fragment. Result launchers chain the screens: a line art pick opens drawing, a drawing
 * result opens share, and a share result either opens the draft list or closes the secondary
 * fragment. HomeViewModel keeps the artboard button's draft count current, and UploadDraftHelper
 * progress is fed into BackupViewModel. At start, a pending unfinished draft prompts the user to
 * continue or give up.
 */
package com.lannovo.doodle.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.lannovo.doodle.R
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.bean.config.ExportConfig
import com.lannovo.doodle.bean.config.ExportType
import com.lannovo.doodle.bean.data.CollageInfo
import com.lannovo.doodle.bean.jump.DrawingConfig
import com.lannovo.doodle.bean.jump.LineArtConfig
import com.lannovo.doodle.bean.jump.ShareConfig
import com.lannovo.doodle.bean.type.LineArtType
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.helper.ExportHelper
import com.lannovo.doodle.helper.SdkHelper
import com.lannovo.doodle.helper.UploadDraftHelper
import com.lannovo.doodle.listener.OnDraftListener
import com.lannovo.doodle.manager.ValueManager
import com.lannovo.doodle.ui.contracts.DrawingContracts
import com.lannovo.doodle.ui.contracts.LineArtContracts
import com.lannovo.doodle.ui.contracts.ShareContracts
import com.lannovo.doodle.ui.fragment.home.DraftFragment
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.viewmodel.BackupViewModel
import com.lannovo.doodle.viewmodel.HomeViewModel
import com.lannovo.doodle.widget.MenuView
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.UriUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeActivity : BaseExportActivity(), OnDraftListener {

    /**
     * Both view models are scoped to this activity and are created on first access in initModel or
     * initUpload.
     */
    private val mHomeViewModel by lazy { ViewModelProvider(this).get(HomeViewModel::class.java) }
    private val mBackupViewModel by lazy { ViewModelProvider(this)[BackupViewModel::class.java] }
    /**
     * Assigned in initUpload, which init runs before registering it as a lifecycle observer;
     * reversing that order would throw on the uninitialized property.
     */
    private lateinit var mUploadDraftHelper: UploadDraftHelper

    /**
     * 当前二级Fragment
     */
    private var mCurrentFragment: BaseFragment? = null

    /**
     * Nullable because SdkHelper.getAlbumContracts may return null, in which case the copy
     * painting button launches nothing.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void>? = null
    private lateinit var mDrawingContracts: ActivityResultLauncher<DrawingConfig>
    private lateinit var mLineArtContracts: ActivityResultLauncher<LineArtConfig>
    private lateinit var mShareContracts: ActivityResultLauncher<ShareConfig>
    /**
     * Every launcher used by clicks and by the other results is assigned here, so the lateinit
     * ones must exist before any user action.
     */
    override fun initRegisterContract() {
        super.initRegisterContract()
        mShareContracts = registerForActivityResult(ShareContracts()) {
            // An artboard result shows the draft list unless it is already current; any other
            // result closes the current secondary fragment, or does nothing when there is none.
            if (ShareContracts.isArtboard(it)) {
                if (mCurrentFragment !is DraftFragment) {
                    changeMenuFragment(DraftFragment.newInstance())
                }
            } else {
                onCancel(mCurrentFragment ?: return@registerForActivityResult)
            }
        }

        mDrawingContracts = registerForActivityResult(DrawingContracts()) {
            it?.let {
                // If the returned Uri cannot be resolved to a path, the drawing is neither toasted
                // nor shared.
                val path = UriUtils.getAbsolutePath(this, it)
                path?.let {
                    onToast(it)
                    onClickShare(ShareConfig(path))
                }
            }
        }
        SdkHelper.getAlbumContracts()?.let {
            // Only the first selected item is copied; an empty or null selection is ignored.
            mAlbumContracts = registerForActivityResult(it) {
                if (!it.isNullOrEmpty()) {
                    copyPainting(it[0])
                }
            }
        }
        mLineArtContracts = registerForActivityResult(LineArtContracts()) {
            // Negative results are treated as no selection; zero or more is passed on to start
            // drawing.
            if (it >= 0) {
                mDrawingContracts.launch(DrawingConfig(it))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.doodle_activity_home
    }

    override fun init() {
        initView()
        initModel()
        initUpload()
        lifecycle.addObserver(mUploadDraftHelper)
        undoneDraft()
    }

    private fun initView() {
        findViewById<MenuView>(R.id.btnFree)
                .setOnClickListener {
                    // 0.5625 is the same aspect value that copyPainting stores in
                    // drawingDraft.asp.
                    mDrawingContracts.launch(DrawingConfig(-1, 0.5625f))
                }
        findViewById<MenuView>(R.id.btnCopyPainting)
                .setOnClickListener {
                    mAlbumContracts?.launch(null)
                }
        findViewById<MenuView>(R.id.btnColor)
                .setOnClickListener {
                    mLineArtContracts.launch(LineArtConfig("line_art", LineArtType.COLORING))
                }
        findViewById<MenuView>(R.id.btnTeaching)
                .setOnClickListener {
                    mLineArtContracts.launch(LineArtConfig("line_art", LineArtType.TEACHING))
                }
        findViewById<MenuView>(R.id.btnArtboard)
                .setOnClickListener {
                    changeMenuFragment(DraftFragment.newInstance())
                }
    }

    private fun initModel() {
        // A null list leaves the label untouched; an empty one shows the plain label, otherwise
        // the label includes the draft count.
        mHomeViewModel.draftLiveData.observe(this, {
            if (it != null) {
                val name = if (it.isNotEmpty()) {
                    getString(R.string.doodle_menu_my_artboard_num, it.size)
                } else {
                    getString(R.string.doodle_menu_my_artboard)
                }
                this.findViewById<MenuView>(R.id.btnArtboard).setName(name)
            }
        })
    }

    private fun initUpload() {
        mUploadDraftHelper = UploadDraftHelper(this)
        // A null value is handled as the end of an upload: drafts and the cloud list for the
        // current uuid are refreshed and the progress is cleared.
        mUploadDraftHelper.progress.observe(this, {
            if (it != null) {
                mBackupViewModel.refreshProgress(it)
            } else {
                mHomeViewModel.freshDraft()
                mBackupViewModel.freshCloud(DoodleSdkInit.doodleConfig.uuid)
                //清除备份进度
                mBackupViewModel.refreshProgress()
            }
        })
        // Each emission starts an upload of the view model's current uploadList, not of the
        // emitted value.
        mBackupViewModel.uploadLiveData.observe(this, {
            mUploadDraftHelper.startUpload(mBackupViewModel.uploadList)
        })
    }

    override fun onCancel(fragment: BaseFragment) {
        hideFragment(fragment)
    }

    override fun onClickDraft(draftId: Long) {
        mDrawingContracts.launch(DrawingConfig(draftId))
    }

    override fun onClickExport() {
        export(ExportConfig(ExportType.PNG))
    }

    internal fun onClickShare(config: ShareConfig) {
        mShareContracts.launch(config)
    }

    /**
     * Builds a new draft on the IO dispatcher, using the current time in milliseconds as the
     * folder name and as the initial id, then saves its JSON and a cover copy, inserts it, and
     * opens it in drawing.
     */
    private fun copyPainting(path: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            val id = System.currentTimeMillis()
            val localpath = DoodlePathUtils.getDraftPath(id.toString()) ?: return@launch
            val draft = Draft(id, localpath)
            draft.author = DoodleSdkInit.doodleConfig.uuid
            val drawingDraft = ProjectDraft(draft)
            val urls = ValueManager.getDefaultDoodle(this@HomeActivity)
            val mediaObject = MediaObject(urls[0])
            mediaObject.isClearImageDefaultAnimation = true
            // If the scene cannot be built, the error is toasted and the draft is still saved
            // without it.
            try {
                val mediaInfo = drawingDraft.mediaInfo
                val scene = VirtualVideo.createScene()
                scene.addMedia(mediaObject)
                mediaInfo.scene = scene
                drawingDraft.mediaInfo.setBackground(Color.WHITE)
            } catch (e: InvalidArgumentException) {
                onToast(e.toString())
            }
            drawingDraft.asp = 0.5625f
            drawingDraft.collageInfo = CollageInfo(path)
            val collageInfo = drawingDraft.collageInfo
            // Keeps the picture's own aspect within the 0.5625 canvas, with the longer relative
            // side at 0.3: for 1000x500, asp is 2, so the rect is 0.3 by 0.3*0.5625/2 = 0.084375;
            // for 500x1000, asp is 0.5, so the rect is 0.3*0.5/0.5625 ≈ 0.267 by 0.3.
            collageInfo?.mediaObject?.let {
                it.clipRectF =
                    RectF(0f, 0f, it.width.toFloat(), it.height.toFloat())
                val asp = it.width.toFloat() / it.height
                if (asp > drawingDraft.asp) {
                    it.showRectF = RectF(0f, 0f, 0.3f, 0.3f * drawingDraft.asp / asp)
                } else {
                    it.showRectF = RectF(0f, 0f, 0.3f * asp / drawingDraft.asp, 0.3f)
                }
            }
            drawingDraft.saveDraftJson()
            // Uri strings are resolved to an absolute path before the picture is copied as
            // cover.jpg into the draft folder.
            if (UriUtils.isUri(path)) {
                FileUtils.syncCopyFile(
                    File(
                        UriUtils.getAbsolutePath(this@HomeActivity, path)
                            ?: ""
                    ), File(
                        drawingDraft.draft.localpath,
                        "cover.jpg"
                    ), null
                )
            } else {
                FileUtils.syncCopyFile(
                    File(path),
                    File(drawingDraft.draft.localpath, "cover.jpg"), null
                )
            }
            // Insertion happens only after the JSON and the cover are written, and the returned id
            // replaces the time-based one.
            val draftId = DoodleSdkInit.draftSource.insertDraft(drawingDraft.draft)
            draft.id = draftId
            // Launchers must be used on the main thread, hence the switch back from IO.
            withContext(Dispatchers.Main) {
                mDrawingContracts.launch(DrawingConfig(drawingDraft.draft.id))
            }
        }
    }

    /**
     * 未完成草稿
     */
    private fun undoneDraft() {
        // An id above -1 means an unfinished draft exists: continuing opens it in drawing, and
        // giving up clears it through cancelUndoneDraft.
        val draftId = DoodleSdkInit.undoneDraft()
        if (draftId > -1) {
            OptionsDialog.create(
                this,
                getString(R.string.doodle_continue_edit),
                getString(R.string.doodle_continue_edit_prompt),
                getString(R.string.doodle_give_on),
                getString(R.string.doodle_give_up), true, true, object : PopupDialogListener {
                    override fun onDialogSure() {
                        onClickDraft(draftId)
                    }

                    override fun onDialogCancel() {
                        DoodleSdkInit.cancelUndoneDraft()
                    }
                }, null
            ).show()
        }
    }

    /**
     * The check is by instance, and DraftFragment.newInstance builds a new one each time, so
     * callers such as the share result check the type themselves. hideFragment undoes the
     * visibility and background changes made here.
     */
    private fun changeMenuFragment(f: BaseFragment) {
        if (mCurrentFragment == f) return
        mCurrentFragment = f
        supportFragmentManager.beginTransaction()
            .replace(R.id.topFragment, f)
            .commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.root).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.doodle_main_background
            )
        )
    }

    /**
     * 关闭二级fragment
     */
    private fun hideFragment(f: BaseFragment) {
        // Restores the home background, and removes the fragment only while the container is
        // visible, so a second call does not remove it again.
        findViewById<RelativeLayout>(R.id.root)
            .setBackgroundResource(R.drawable.doodle_ic_home)
        if (findViewById<FrameLayout>(R.id.fragmentContainer).visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.GONE
            supportFragmentManager.beginTransaction()
                .remove(f)
                .commitAllowingStateLoss()
        }
        findViewById<FrameLayout>(R.id.topFragment).removeAllViews()
        // The field is cleared only when the hidden fragment is the current one.
        if (mCurrentFragment == f) mCurrentFragment = null
    }

    override fun onBackPressed() {
        // While the container is shown, the fragment decides: a return of -1 closes it and any
        // other value keeps it open. Otherwise the default back handling runs.
        if (findViewById<FrameLayout>(R.id.fragmentContainer).visibility == View.VISIBLE) {
            if (mCurrentFragment?.onBackPressed() == -1)
                hideFragment(mCurrentFragment ?: return)
        } else {
            super.onBackPressed()
        }
    }

    override fun exportVideo(info: ExportConfig) {
        // With no current draft nothing is exported; otherwise the project is rebuilt from its
        // saved JSON and registrations before the PNG export runs on IO.
        val draft = mHomeViewModel.currentDraft.value ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            val project = ProjectDraft(draft)
            project.recoverDraftJson()
            project.restoreRegistered()
            try {
                // The export result is cast to String; a failed cast or any export error is caught
                // and toasted on the main thread.
                val path = ExportHelper(this@HomeActivity, info, project).onExportPng() as String
                withContext(Dispatchers.Main) {
                    onToast(path)
                    onClickShare(ShareConfig(path))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onToast(e.toString()) }
            }
        }
    }

    /**
     * Builds an explicit intent for this screen; the caller starts it.
     */
    companion object {
        @JvmStatic
        fun newInstance(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }
    }
}
