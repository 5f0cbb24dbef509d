/*
 * Runs the collage editor screen. It loads a draft into PuzzleViewModel, plays it through a shared
 * VirtualVideo in the VirtualVideoView, and routes touches through a ZoomLayout, a DragView and,
 * for non-free drafts, a PuzzleItemView. Those touches select, move, swap or delete materials and
 * record undo entries. LiveData observers rebuild the preview, apply pan and zoom from globalShow,
 * change the aspect ratio and exit, while export copies the draft and renders it off the main
 * thread. init must find a config, and the preview's first prepared callback plus RefreshFirst
 * decide which editing layer is installed.
 */
package com.lannovo.puzzle.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.selledex.callback.HomeFunctionCallBack
import com.selledex.commondialog.CommonUtil
import com.bravotra.baselib.util.PermissionAllCommonUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.CollageUndo
import com.lannovo.puzzle.bean.info.DraftUndo
import com.lannovo.puzzle.bean.info.UndoInfo
import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.bean.jump.PuzzleEditConfig
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.bean.type.DraftType
import com.lannovo.puzzle.bean.type.RefreshBuild
import com.lannovo.puzzle.bean.type.RefreshError
import com.lannovo.puzzle.bean.type.RefreshExit
import com.lannovo.puzzle.bean.type.RefreshFirst
import com.lannovo.puzzle.bean.type.RefreshProportion
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.DragHelper
import com.lannovo.puzzle.helper.GlobalMenuPuzzleHelper
import com.lannovo.puzzle.helper.SdkHelper
import com.lannovo.puzzle.listener.OnExtDragListener
import com.lannovo.puzzle.listener.OnPuzzleListener
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.manager.KeyboardManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.ui.base.BaseExportActivity
import com.lannovo.puzzle.ui.fragment.sheet.MakeTemplateFragment
import com.lannovo.puzzle.utils.DataUtils
import com.lannovo.puzzle.viewmodel.PuzzleViewModel
import com.lannovo.puzzle.widget.DragView
import com.lannovo.puzzle.widget.PuzzleItemView
import com.lannovo.puzzle.widget.ZoomLayout
import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.exception.InvalidStateException
import com.alvaza.models.MediaRefreshType
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.bean.LimitArea
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.helper.ExportHelper
import com.dalrivio.common.helper.ZoomAnimatorHelper
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.ui.dialog.ExportDialog
import com.dalrivio.common.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * Acts as the puzzle listener and as a BaseExportActivity, supplying the editor video and view
 * that the export base works with.
 */
class PuzzleActivity : BaseExportActivity(R.layout.puzzle_activity_puzzle), OnPuzzleListener {
    /**
     * Read from the launching intent under PARAM_DATA; when absent, init shows an error toast and
     * finishes before any view or video is set up.
     */
    private val mPuzzleConfig: PuzzleEditConfig? by bindExtra(PARAM_DATA)
    /**
     * Scoped to this activity through ViewModelProvider, so draft, selection and undo state live
     * in the view model rather than in these fields.
     */
    internal val mViewModel by lazy {
        ViewModelProvider(this)[PuzzleViewModel::class.java]
    }
    /**
     * One preview engine for the whole screen: loadVideo resets and rebuilds it, DataManager calls
     * patch it in place after edits, and onDestroy releases it.
     */
    private var mVirtualVideo = VirtualVideo()
    private lateinit var mMenuHelper: GlobalMenuPuzzleHelper
    /**
     * Stays null when SdkHelper offers no album contract; clickMaterial and initFirstLoad then
     * never open the album.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void>? = null
    private var mDialogExport: ExportDialog? = null
    /**
     * Registers the album picker result handler, which turns the returned selection into collage
     * materials and one undo entry.
     */
    override fun initRegisterContract() {
        val contracts = SdkHelper.albumContracts ?: return
        mAlbumContracts = registerForActivityResult(contracts) {
            // A null result, such as a cancelled picker, changes nothing.
            it ?: return@registerForActivityResult
            val project = mViewModel.projectDraft
            // Collage and shape state are snapshotted before any change so the CollageUndo below
            // can restore the pre-add draft.
            val undo0 = project.collageCopy()
            val undo1 = project.shapeCopy()
            // mTemplateAreaInfo is the empty area last tapped in clickMaterial, so picked images
            // can be placed into that area.
            val list = DataUtils.addCollageList(it, mTemplateAreaInfo, project)
            val type = project.draftType
            // Nothing was added. A free draft that still has no collage is abandoned:
            // RefreshExit(null, true) reaches exitEdit with deleteDraft set, for example when the
            // album is cancelled right after opening an empty free puzzle.
            if (list.size <= 0) {
                if (type == DraftType.FUNC_FREE && project.collageList.isEmpty()) {
                    mViewModel.onRefresh(RefreshExit(null, true))
                }
                return@registerForActivityResult
            }
            // Standard and mask drafts rebuild the whole preview through RefreshBuild; every other
            // type inserts the new collages into the running VirtualVideo.
            if (type == DraftType.FUNC_STANDARD || type == DraftType.FUNC_MASK) {
                mViewModel.onRefresh(RefreshBuild)
            } else {
                // Sorted by descending level before insertion; a single item needs no sort.
                if (list.size > 1) {
                    list.sortByDescending { any ->
                        any.level
                    }
                }
                DataManager.addTemplateCollage(mVirtualVideo, project, list)
            }
            // Each added collage's path is also tracked in pathList, which clickDeleteMaterial
            // trims again on delete.
            list.forEach { any ->
                project.pathList.add(any.path)
            }
            // Both snapshots go into one undo step labelled with the collage string.
            mViewModel.onModifyDraft(
                CollageUndo(
                    getString(R.string.puzzle_collage),
                    undo0,
                    undo1
                )
            )
            // Writes the current material back through the selectMaterial setter after the draft
            // has changed.
            mViewModel.selectMaterial = mViewModel.material
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The explicit super call runs the base class's initRegisterContract, not the override
        // above.
        super.initRegisterContract()
    }

    /**
     * The permission list is filled by CommonUtils.checkExternalPermission; nothing else is
     * requested here.
     */
    override suspend fun initPermissions(): List<Permission> {
        val list = arrayListOf<Permission>()
        CommonUtils.checkExternalPermission(this, list)
        return list
    }

    /**
     * Set-up order matters: the draft is initialised before the views and the video listener, and
     * mMenuHelper and mDragView, which are both used by the observers, exist before initViewModel
     * attaches them.
     */
    override fun init() {
        val config = mPuzzleConfig
        if (config == null) {
            onToast(getString(R.string.puzzle_unknown_error))
            finish()
            return
        }
        // Loading stays visible until a preview-prepared callback, a ratio change or an error
        // hides it.
        showLoading()
        mViewModel.initDraft(this, config.draftId, config.info)
        initView()
        initVideo()
        DragHelper.init(this, findViewById<CoordinatorLayout>(R.id.root))
        KeyboardManager.init(this)
        mMenuHelper = GlobalMenuPuzzleHelper(
            this,
            supportFragmentManager,
            findViewById<CoordinatorLayout>(R.id.root)
        )
        initViewModel()
    }

    /**
     * lateinit and created in initView; onDestroy checks isInitialized because init can finish
     * early without creating it.
     */
    private lateinit var mDragView: DragView
    private fun initView() {
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            onBackPressed()
        }
        // Export first passes the permission gate. TextUtils.isEmpty is true for a null or empty
        // exportPath, so a missing config or path opens the export settings dialog instead of
        // exporting directly.
        findViewById<Button>(R.id.btnExport).setOnClickListener {
            val config = mPuzzleConfig
            PermissionAllCommonUtils.getPermission(
                this, true, false, false, false, false, false
            ) {
                if (TextUtils.isEmpty(config?.exportPath)) {
                    onExportConfig()
                } else {
                    ExportClickAction(config, this).invoke()
                }
            }
        }
        findViewById<ShapeableImageView>(R.id.btnConfig).setOnClickListener {
            onExportConfig()
        }
        findViewById<MaterialButton>(R.id.btnTemplate).setOnClickListener {
            val dialogFragment = MakeTemplateFragment.newInstance()
            dialogFragment.show(supportFragmentManager, "make")
        }
        // Selection is cleared before undo or redo runs, and the callback shows the result toast.
        findViewById<ImageView>(R.id.btnRevoke).setOnClickListener {
            mViewModel.selectMaterial = null
            mViewModel.onClickRevoke(callBack = RevokeToastCallback(this))
        }
        findViewById<ImageView>(R.id.btnReduction).setOnClickListener {
            mViewModel.selectMaterial = null
            mViewModel.onClickReduction(callBack = ReductionToastCallback(this))
        }
        findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
            clickAddCollage()
        }
        // Pans and zooms the whole preview by rewriting mViewModel.globalShow. Every move and zoom
        // is computed from oldRectF, the rectangle captured at touch down, not from the previous
        // move event.
        findViewById<ZoomLayout>(R.id.dragGroup).setListener(object : ZoomLayout.OnZoomListener {
            private val oldRectF = RectF()
            private val tempRectF = RectF()
            private val animator = ZoomAnimatorHelper()
            private val limitArea = LimitArea()
            private var time: Long = 0
            override fun onTouchDown(num: Int, down: PointF) {
                animator.stop()
                // Stops any running settle animation and snapshots the rectangle that later moves
                // are offset from.
                oldRectF.set(mViewModel.globalShow)
                isMove = false
            }

            // Tells a tap apart from a gesture: any move or zoom sets it, and only an up without
            // one counts as a tap.
            private var isMove = false
            override fun onTouchMove(moveX: Float, moveY: Float) {
                isMove = true
                //拖拽 导致的手势
                if (DragHelper.isDragWorking()) {
                    return
                }
                // The offset is applied to a copy of the down-time rectangle and clamped by
                // limitArea before it is published.
                tempRectF.set(oldRectF)
                tempRectF.offset(moveX, moveY)
                limitArea.limitRectF(tempRectF)
                mViewModel.globalShow = tempRectF
            }

            override fun onTouchUp(up: PointF) {
                // Two taps within 300 ms reset the global view. Taps at 1000 and 1200 ms give 200
                // < 300, so the view resets and time goes back to 0, which keeps a third tap from
                // also counting. Taps at 1000 and 1400 ms only restart the timer. Either way the
                // tap also selects a material.
                if (!isMove) {
                    if (System.currentTimeMillis() - time < 300) {
                        time = 0
                        mViewModel.resetGlobal()
                    } else {
                        time = System.currentTimeMillis()
                    }
                    clickMaterial(up.x, up.y)
                }
                isMove = false
                // After every lift, including a tap, the current rectangle is animated back inside
                // limitArea.
                tempRectF.set(mViewModel.globalShow)
                animator.animStart(tempRectF, limitArea, GlobalShowAnimatorListener(this@PuzzleActivity))
            }

            override fun onZoom(center: PointF, zoom: Float, moveX: Float, moveY: Float) {
                isMove = true
                //拖拽 导致的手势
                if (DragHelper.isDragWorking()) {
                    return
                }
                // The zoomed rectangle is derived from the down-time rectangle, the preview aspect
                // and the gesture centre, then clamped.
                val rectF = limitArea.zoomArea(ValueManager.previewAsp, oldRectF, center, zoom, moveX, moveY)
                limitArea.limitRectF(rectF)
                mViewModel.globalShow = rectF
            }

            override fun onSizeSuccess() {
                //拖拽 导致的手势
                if (DragHelper.isDragWorking()) {
                    return
                }
                // Refreshes the global view once the layout size is known, unless a drag is
                // running.
                mViewModel.refreshGlobal(1)
            }
        })
        findViewById<ZoomLayout>(R.id.dragGroup).setInterceptListener(object : ZoomLayout.OnInterceptListener {
            // Passes only when no material drag is active and there is either no PuzzleItemView
            // (free drafts) or it is not busy with its own gesture.
            override fun isIntercept(ev: MotionEvent): Boolean {
                val itemView = mPuzzleItemView
                return !DragHelper.isDragWorking() && (itemView == null || itemView.isNotWorking())
            }
        })
        // The container receives no touches and only mirrors the zoom through setZoom in the
        // globalLiveData observer.
        findViewById<ZoomLayout>(R.id.zoomContainer).enabledTouch = false
        // Created in code at full size, added on top of dragGroup's children and handed to
        // DragHelper, which drives its frame and level state.
        mDragView = DragView(this, null)
        mDragView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        findViewById<ZoomLayout>(R.id.dragGroup).addView(mDragView)
        DragHelper.initDragView(mDragView)
        mDragView.setListener(object : DragView.OnDragListener {
            // Reused buffer for the normalised rectangle in onRectChange, so moves allocate
            // nothing.
            private val mShowRectF = RectF()
            private var clickNum = 0
            private var undoInfo: UndoInfo? = null
            private var time: Long = 0
            // Double events count toward a layer switch: the first one (time 0) or one arriving
            // within 500 ms of the last raises clickNum, and the second switches to the next
            // stacked material under the point. Coordinates are divided by preview width and
            // height to get 0..1 values. A single click selects normally and clears the timer.
            override fun onClick(isDouble: Boolean, x: Float, y: Float) {
                if (isDouble) {
                    if (System.currentTimeMillis() - time < 500 || time == 0L) {
                        clickNum++
                        if (clickNum >= 2) {
                            clickNum = 0
                            val any = mViewModel.material
                            // Subtitles are left out of layer cycling by double tap.
                            if (any != null && any !is SubtitleMaterial) {
                                clickMaterial(x / width, y / height, any.markId)
                            }
                        }
                    } else {
                        clickNum = 0
                    }
                    time = System.currentTimeMillis()
                } else {
                    clickMaterial(
                        x / width,
                        y / height
                    )
                    time = 0
                }
            }

            override fun onDelete() {
                onClickDelete()
            }

            override fun onAlign(align: Int) {

            }

            // The undo snapshot is taken before deletion so it holds the material as it was;
            // onModifyDraft then records it.
            private fun onClickDelete() {
                //删除
                undoInfo = DataUtils.dragUndo(
                    getString(R.string.puzzle_undo_delete),
                    mViewModel.projectDraft,
                    mViewModel.material
                )
                clickDeleteMaterial()
                mViewModel.onModifyDraft(undoInfo)
            }

            override fun onClickOther(position: Int) {

            }

            // Moves selection to the next entry of mLevelMutableList after the current one. With
            // [A, B, C] and B selected, the backward walk sets temp to C and then matches B, so C
            // is chosen; with C selected temp is null and it wraps to A. A selection that is not
            // in the list leaves everything as it is. Fewer than two entries just turns the level
            // button off.
            override fun onLevel() {
                //选择下一个图层
                if (mLevelMutableList.size <= 1) {
                    DragHelper.setLevel(false)
                    return
                }
                val any = mViewModel.material
                if (any != null) {
                    //有选择图层
                    var i = mLevelMutableList.size - 1
                    var temp: BaseMaterial? = null
                    while (i >= 0) {
                        val level = mLevelMutableList[i]
                        if (level.markId == any.markId) {
                            mViewModel.selectMaterial = temp ?: mLevelMutableList[0]
                            break
                        } else {
                            temp = level
                            i--
                        }
                    }
                } else {
                    //无选择图层
                    mViewModel.selectMaterial = mLevelMutableList[0]
                }
            }

            override fun onEdit() {
                clickEditMaterial()
                DragHelper.setLevel(false)
            }

            // A null rectangle only ends level mode. Otherwise the pixel rectangle is normalised
            // by preview size, clamped by dragBorder, applied with its angle to the selected
            // material, then pushed to the sticker layer and redrawn.
            override fun onRectChange(rectF: RectF?, angle: Float): Boolean {
                if (rectF == null) {
                    DragHelper.setLevel(false)
                    return true
                }
                mShowRectF[rectF.left / width, rectF.top / height, rectF.right / width] =
                    rectF.bottom / height
                mShowRectF.set(DragHelper.dragBorder(mShowRectF))
                mViewModel.material?.refreshShow(mShowRectF, angle)
                DataManager.updateSticker(mVirtualVideo, mViewModel.stickerInfo, true)
                findViewById<VirtualVideoView>(R.id.videoView).refresh()
                DragHelper.refreshFrame()
                DragHelper.setLevel(false)
                return true
            }

            // Commits the snapshot taken at touch down, if any, and marks the draft modified.
            override fun onTouchUp() {
                DragHelper.closeDragBorder()
                mViewModel.onModifyDraft(undoInfo)
                if (undoInfo != null) {
                    mViewModel.mIsModify = true
                }
                undoInfo = null
            }

            // A snapshot is taken only while mIsModify is false; while it stays true, further
            // drags add no undo entry of their own.
            override fun onTouchDown() {
                undoInfo = if (mViewModel.mIsModify) {
                    //当前已经有撤销数据了
                    null
                } else {
                    //当前缺少撤销数据
                    DataUtils.dragUndo(
                        getString(R.string.puzzle_undo_adjust),
                        mViewModel.projectDraft,
                        mViewModel.material
                    )
                }
            }

            override fun getWidth(): Float = ValueManager.previewWidth
            override fun getHeight(): Float = ValueManager.previewHeight
            // Scale is the width of globalShow, the normalised visible rectangle.
            override fun getScale(): Float = mViewModel.globalShow.width()
        })
        CommonUtil.noScreenshots(window)
    }

    private fun initViewModel() {
        // Dispatches the view model's refresh events; null events are ignored.
        mViewModel.shortVideoStatue.observe(this) {
            it ?: return@observe
            // The first refresh installs the menu and preview and, for non-free drafts, the
            // PuzzleItemView.
            if (it is RefreshFirst) {
                initFirstLoad()
            } else if (it is RefreshError) {
                onToast(it.msg)
                if (it.exit) finish()
            } else if (it is RefreshBuild) {
                loadVideo()
                mViewModel.selectMaterial = null
                mDragView.setAreaList(mViewModel.projectDraft.areaList.toList())
            } else if (it is RefreshExit) {
                exitEdit(it.path, it.deleteDraft)
            } else if (it is RefreshProportion) {
                modifyRatio(it.asp)
            }
        }
        // Undo and redo buttons are re-enabled from the view model's stacks on every undo change.
        mViewModel.undoLiveData.observe(this) {
            findViewById<ImageView>(R.id.btnRevoke).isEnabled = mViewModel.isRevoke()
            findViewById<ImageView>(R.id.btnReduction).isEnabled = mViewModel.isReduction()
        }

        // Value 0 applies globalShow to the live preview: left and top are fractions, so with left
        // 0.25 and videoWidth 1000 the view is offset by 250, and the width is used as the scale.
        // Value 2 follows a ratio change: the scale is reset, the preview is rebuilt and the
        // loading started by modifyRatio ends. Any other value does nothing here.
        mViewModel.globalLiveData.observe(this) {
            when (it) {
                0 -> {
                    //不切换比例 及时更新
                    val rectF = mViewModel.globalShow
                    val videoView = findViewById<VirtualVideoView>(R.id.videoView)
                    videoView.setPositionAndScale(
                        (rectF.left * videoView.videoWidth).toInt(),
                        (rectF.top * videoView.videoHeight).toInt(), rectF.width()
                    )
                    findViewById<ZoomLayout>(R.id.zoomContainer).setZoom(rectF)
                    findViewById<ZoomLayout>(R.id.dragGroup).setZoom(rectF)
                    mDragView.setGlobalScale(rectF.width())
                    DragHelper.refreshFrame()
                }
                2 -> {
                    //切换比例
                    val rectF = mViewModel.globalShow
                    findViewById<VirtualVideoView>(R.id.videoView).resetPositionAndScale()
                    findViewById<ZoomLayout>(R.id.zoomContainer).setZoom(rectF)
                    findViewById<ZoomLayout>(R.id.dragGroup).setZoom(rectF)
                    mDragView.setGlobalScale(rectF.width())
                    loadVideo()
                    findViewById<VirtualVideoView>(R.id.videoView).refresh()
                    hideLoading()
                }
                else -> {}
            }
        }
        // Runs on every selection change: it updates the menu, saves the draft during a drag,
        // binds subtitles to the preview and informs DragHelper.
        mViewModel.materialLiveData.observe(this) {
            try {
                mMenuHelper.editMenu(it)
                if (DragHelper.isDragWorking()) {
                    //拖拽 禁止刷新
                    mViewModel.saveDraft(true)
                }
                if (it is SubtitleMaterial) {
                    it.captionExtObject.setVirtualVideo(
                        mVirtualVideo,
                        findViewById<VirtualVideoView>(R.id.videoView)
                    )
                }
                DragHelper.selectedMaterial(it)
                // Only non-free drafts have a PuzzleItemView. A collage that sits in an area is
                // edited by it and the DragView is hidden; anything else hands touch back to the
                // DragView.
                val itemView = mPuzzleItemView
                if (itemView != null) {
                    if (it is CollageMaterial) {
                        val project = mViewModel.projectDraft
                        if (DataUtils.collageArea(project, it) != null) {
                            itemView.init(it)
                            mDragView.visibility = View.GONE
                            return@observe
                        }
                    }
                    itemView.init(null)
                    mDragView.visibility = View.VISIBLE
                }
            } finally {

            }
        }
    }

    /**
     * The playback listener reacts to every build of the preview, because loadVideo rebuilds the
     * same view.
     */
    private fun initVideo() {
        mVirtualVideo.enablePIPMode(true)
        findViewById<VirtualVideoView>(R.id.videoView).setOnPlaybackListener(object : PlayerControl.PlayerListener {
            private var first = true

            override fun onPlayerPrepared() {
                // The preview size is stored before anything that reads ValueManager, such as the
                // DragView size getters.
                ValueManager.setVideoSize(
                    findViewById<VirtualVideoView>(R.id.videoView).previewWidth,
                    findViewById<VirtualVideoView>(R.id.videoView).previewHeight
                )
                // Posted so it runs after the container has been laid out. Only the first prepared
                // callback takes the first-load branch.
                findViewById<ZoomLayout>(R.id.zoomContainer).post {
                    if (first) {
                        //首次加载默认
                        first = false
                        onFirstLoad()
                    } else {
                        onLoad()
                    }
                }
                // Zoom was disabled in loadVideo before the build and is re-enabled once the
                // preview is ready.
                findViewById<VirtualVideoView>(R.id.videoView).enableViewZoom(true)
                mViewModel.refreshGlobal()
            }

            private fun onFirstLoad() {
                val project = mViewModel.projectDraft
                if (project.isCloudDraft) {
                    // Cloud drafts additionally refresh the drag frame in a lifecycle-bound
                    // coroutine.
                    lifecycleScope.launch {
                        DragHelper.refreshFrame()
                    }
                }
                hideLoading()
            }

            private fun onLoad() {
                val project = mViewModel.projectDraft
                if (project.isCloudDraft) {
                    lifecycleScope.launch {
                        DragHelper.refreshFrame()
                    }
                }
                hideLoading()
            }

            override fun onPlayerCompletion() {

            }

            override fun onGetCurrentPosition(position: Float) {}
            // A failure on the first load leaves the editor through onBackPressed; later failures
            // only show the code in a toast. Returning true reports the error as handled.
            override fun onPlayerError(what: Int, extra: Int): Boolean {
                hideLoading()
                onToast("code:" + what + "  " + getString(R.string.puzzle_preview_error))
                if (first) {
                    //首次 直接结束
                    onBackPressed()
                }
                return true
            }
        })

        // For info code 2 the orientation is locked to portrait; the listener returns false for
        // every code.
        findViewById<VirtualVideoView>(R.id.videoView).setOnInfoListener { what, _, _ ->
            if (what == 2) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //竖屏
            }
            false
        }
    }

    /**
     * Installs the editing layer that matches the draft type. Free drafts use only the DragView
     * and open the album at once when empty. All other types get a PuzzleItemView beneath the
     * DragView for cropping and swapping collages inside template areas.
     */
    private fun initFirstLoad() {
        val project = mViewModel.projectDraft
        initMenuLayout()
        loadVideo()
        if (project.draftType == DraftType.FUNC_FREE) {
            if (project.collageList.isEmpty() && mAlbumContracts != null) {
                //自由拼图，无任何美图，直接弹出相册选择。
                clickAddCollage()
            }
        } else {
            mPuzzleItemView = PuzzleItemView(this, null)
            mPuzzleItemView!!.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            mPuzzleItemView!!.setListener(object : PuzzleItemView.OnDragListener {
                private var clickNum = 0
                private var undoInfo: UndoInfo? = null
                private var time: Long = 0
                // Turns a normalised crop into pixels of the selected collage's media. For example
                // (0.1, 0, 0.9, 1) on a 1000×800 image gives (100, 0, 900, 800), and only the
                // position is then refreshed. With no collage selected the selection is cleared.
                override fun onChange(rectF: RectF) {
                    val any = mViewModel.collage
                    if (any != null) {
                        val width = any.mediaObject.width
                        val height = any.mediaObject.height
                        any.mediaObject.clipRectF = RectF(
                            rectF.left * width, rectF.top * height,
                            rectF.right * width, rectF.bottom * height
                        )
                        any.mediaObject.refresh(MediaRefreshType.POSITION)
                    } else {
                        mViewModel.selectMaterial = null
                    }
                }

                // Same double-tap counting as the DragView listener, but the coordinates are
                // passed to clickMaterial as received.
                override fun onClickOther(isDouble: Boolean, x: Float, y: Float) {
                    if (isDouble) {
                        if (System.currentTimeMillis() - time < 500 || time == 0L) {
                            clickNum++
                            if (clickNum >= 2) {
                                clickNum = 0
                                val any = mViewModel.collage
                                if (any != null) {
                                    clickMaterial(x, y, any.markId)
                                }
                            }
                        } else {
                            clickNum = 0
                        }
                        time = System.currentTimeMillis()
                    } else {
                        clickMaterial(x, y)
                        time = 0
                    }
                }

                override fun onTouchDown() {
                    undoInfo = if (mViewModel.mIsModify) {
                        //当前已经有撤销数据了
                        null
                    } else {
                        //当前缺少撤销数据
                        DataUtils.dragUndo(
                            getString(R.string.puzzle_undo_adjust),
                            mViewModel.projectDraft,
                            mViewModel.material
                        )
                    }
                }

                override fun onTouchUp() {
                    mViewModel.onModifyDraft(undoInfo)
                    if (undoInfo != null) {
                        mViewModel.mIsModify = true
                    }
                    undoInfo = null
                }

                // Moves the dragged collage into the area containing the drop point. If that area
                // already holds another collage, the two trade areas. A drop on its own area does
                // nothing, and so does a collage with no area dropped on an occupied one. Together
                // these checks mean old is never null when temp is not.
                override fun onSwitchArea(x: Float, y: Float) {
                    val target = mViewModel.collage ?: return
                    val project = mViewModel.projectDraft
                    for (info in project.areaList) {
                        if (info.showRectF.contains(x, y)) {
                            val temp = DataUtils.areaFindCollage(project, info)
                            if (temp == target) {
                                //不需要交换
                                return
                            }

                            //交换区域,需要使用新的区域进行判断
                            val old = DataUtils.collageArea(project, target)
                            if (old == null && temp != null) {
                                //当前素材无区域且目标区域已有素材时不交换
                                return
                            }
                            //修改区域坐标
                            DataUtils.switchAreaCollage(target, info)
                            DataManager.updateMaterial(mVirtualVideo, target)
                            if (temp != null) {
                                DataUtils.switchAreaCollage(
                                    temp,
                                    old!!
                                )
                                DataManager.updateMaterial(mVirtualVideo, temp)
                            }
                            mViewModel.selectMaterial = target
                            return
                        }
                    }
                }
            })
            // Inserted at index 0, so it is drawn beneath the DragView that was added earlier.
            findViewById<ZoomLayout>(R.id.dragGroup).addView(mPuzzleItemView, 0)
            mDragView.setAreaList(
                project.areaList.toList(),
                object : OnExtDragListener {
                    override fun isExitMedia(info: AreaInfo): Boolean = DataUtils.isAreaCollage(
                        mViewModel.projectDraft,
                        info
                    )

                    // Restricts dragging to the selected collage's own area, or returns null when
                    // no collage is selected.
                    override fun limitShowArea(): RectF? {
                        val target = mViewModel.collage ?: return null
                        return DataUtils.collageArea(mViewModel.projectDraft, target)?.showRectF
                    }

                }
            )
        }
    }

    /**
     * Null for free drafts; created only in initFirstLoad.
     */
    private var mPuzzleItemView: PuzzleItemView? = null
    /**
     * Shows the menu entries for the draft type and picks how many button widths share the screen.
     * With a 1080-pixel screen and 5.5, each button gets 196 pixels after truncation. Every child
     * of llMenu is resized, visible or not, and each must be a RadioButton or the cast fails.
     */
    private fun initMenuLayout() {
        val temp = when (mViewModel.projectDraft.draftType) {
            DraftType.FUNC_STANDARD -> {
                findViewById<RadioButton>(R.id.menuLayout).isVisible = true
                findViewById<RadioButton>(R.id.menuFilter).isVisible = true
                findViewById<RadioButton>(R.id.menuBackground).isVisible = true
                findViewById<RadioButton>(R.id.menuFrame).isVisible = true
                findViewById<RadioButton>(R.id.menuText).isVisible = true
                findViewById<RadioButton>(R.id.menuSticker).isVisible = true
                findViewById<RadioButton>(R.id.menuProportion).isVisible = true
                5.5f
            }
            DraftType.FUNC_TEMPLATE -> {
                findViewById<RadioButton>(R.id.menuTemplate).isVisible = true
                findViewById<RadioButton>(R.id.menuFilter).isVisible = true
                findViewById<RadioButton>(R.id.menuText).isVisible = true
                findViewById<RadioButton>(R.id.menuLayers).isVisible = true
                findViewById<RadioButton>(R.id.menuSticker).isVisible = true
                5f
            }
            DraftType.FUNC_MASK -> {
                findViewById<RadioButton>(R.id.menuTemplate).isVisible = true
                findViewById<RadioButton>(R.id.menuFilter).isVisible = true
                findViewById<RadioButton>(R.id.menuBackground).isVisible = true
                findViewById<RadioButton>(R.id.menuText).isVisible = true
                findViewById<RadioButton>(R.id.menuSticker).isVisible = true
                5f
            }
            DraftType.FUNC_FREE -> {
                findViewById<ImageView>(R.id.btnAdd).isVisible = true
                findViewById<RadioButton>(R.id.menuFilter).isVisible = true
                findViewById<RadioButton>(R.id.menuBackground).isVisible = true
                findViewById<RadioButton>(R.id.menuText).isVisible = true
                findViewById<RadioButton>(R.id.menuSticker).isVisible = true
                findViewById<RadioButton>(R.id.menuLayers).isVisible = true
                findViewById<RadioButton>(R.id.menuProportion).isVisible = true
                6f
            }
        }
        val width = CoreUtils.getMetrics().widthPixels / temp
        val group = findViewById<RadioGroup>(R.id.llMenu)
        (0 until group.childCount).forEach {
            val radio = group.getChildAt(it) as RadioButton
            val layoutParams = radio.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = width.toInt()
            radio.layoutParams = layoutParams
            val drawables = radio.compoundDrawables
            // Only the top compound drawable is resized, to a square of menuIconSize.
            drawables[1]?.setBounds(0, 0, ValueManager.menuIconSize, ValueManager.menuIconSize)
            radio.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
        }
    }

    /**
     * 加载预览
     */
    private fun loadVideo() {
        // Rebuilds the preview from scratch: both the view and the VirtualVideo are reset, the
        // aspect ratio is applied to the video and to both zoom layouts, and the draft is loaded
        // before build. A missing scene is reported through the view model; a build failure only
        // hides loading and shows a toast.
        val project = mViewModel.projectDraft
        val scene = project.sceneInfo.scene;
        if (scene == null) {
            mViewModel.onError(getString(R.string.puzzle_unknown_error))
            return
        }
        val videoView = findViewById<VirtualVideoView>(R.id.videoView)
        videoView.enableViewZoom(false)
        videoView.reset()
        mVirtualVideo.reset()
        val color = ContextCompat.getColor(this, R.color.puzzle_main_background)
        videoView.setBackgroundColor(color)
        videoView.setViewBackgroundColor(color)
        mVirtualVideo.setPreviewAspectRatio(project.asp)
        videoView.setPreviewAspectRatio(1280, project.asp)
        findViewById<ZoomLayout>(R.id.dragGroup).setAspectRatio(project.asp)
        findViewById<ZoomLayout>(R.id.zoomContainer).setAspectRatio(project.asp)
        DataManager.loadShort(
            mVirtualVideo,
            project
        )
        try {
            mVirtualVideo.build(videoView)
        } catch (e: InvalidStateException) {
            e.printStackTrace()
            hideLoading()
            onToast(getString(R.string.puzzle_preview_error))
        }
    }

    /**
     * 点击 功能菜单
     */
    fun onMenu(view: View) {
        // Forwards the clicked view's id to the menu helper.
        mMenuHelper.clickLevelMenu(view.id)
    }

    /**
     * 选中素材,或者为空白区域选择图片
     */
    private fun clickMaterial(x: Float, y: Float, markId: String? = null) {
        // Runs behind the permission gate. Unless a drag is active, a tap on the first empty area
        // that contains it opens the album for that area, limited to the number of empty slots,
        // and stops there even when no album is available. Otherwise every material under the
        // point is collected into mLevelMutableList.
        PermissionAllCommonUtils.getPermission(
            this, true, false, false, false, false, false
        ) {
            if (!DragHelper.isDragWorking()) {
                for (info in mViewModel.projectDraft.areaList) {
                    if (!DataUtils.isAreaCollage(mViewModel.projectDraft, info) && info.isClick(x, y)) {
                        if (mAlbumContracts != null) {
                            mTemplateAreaInfo = info
                            val emptySize = DataUtils.getCollageEmptySize(mViewModel.projectDraft)
                            // Zero empty slots means no album request, only an error toast.
                            if (emptySize > 0) {
                                SdkHelper.onAlbumConfig(emptySize)
                                mAlbumContracts?.launch(null)
                            } else {
                                onToast(getString(R.string.puzzle_unknown_error))
                            }
                        }
                        return@getPermission
                    }
                }
            }
            mLevelMutableList.clear()
            val isFree = mViewModel.projectDraft.draftType == DraftType.FUNC_FREE
            for (any in mViewModel.projectDraft.getClickMaterialList(false, isFree)) {
                if (any.clickSelected(x, y)) {
                    mLevelMutableList.add(any)
                }
            }
            // Without markId the first hit is selected. With markId the entry after that material
            // is chosen, wrapping to the first, using the same walk as onLevel. No hits clears the
            // selection, unless markId was given, in which case the current material stays
            // selected.
            if (mLevelMutableList.isNotEmpty()) {
                if (markId == null) {
                    mViewModel.selectMaterial = mLevelMutableList[0]
                } else {
                    var i = mLevelMutableList.size - 1
                    var temp: BaseMaterial? = null
                    while (i >= 0) {
                        val level = mLevelMutableList[i]
                        if (level.markId == markId) {
                            mViewModel.selectMaterial = temp ?: mLevelMutableList[0]
                            break
                        }
                        temp = level
                        i--
                    }
                }
            } else if (markId == null) {
                mViewModel.selectMaterial = null
            } else {
                mViewModel.selectMaterial = mViewModel.material
            }
            // The level button is offered only when more than one material lies under the tap.
            DragHelper.setLevel(mLevelMutableList.size > 1)
        }
    }

    /**
     * 删除当前选中素材
     */
    private fun clickDeleteMaterial() {
        // Each of the selected collage, sticker and subtitle that is non-null is removed from the
        // preview and from its draft list by markId, stopping at the first match. A collage also
        // drops its path and its pictureList entry. Afterwards the menu goes home and the
        // selection is cleared.
        val project = mViewModel.projectDraft

        val collage = mViewModel.collage
        if (collage != null) {
            //拼图
            DataManager.deleteMaterial(mVirtualVideo, collage)
            findViewById<VirtualVideoView>(R.id.videoView).refresh()
            val collageIterator = project.collageList.iterator()
            while (collageIterator.hasNext()) {
                val temp = collageIterator.next()
                if (temp.markId == collage.markId) {
                    collageIterator.remove()
                    project.pathList.remove(temp.path)
                    break
                }
            }
            val iterator = project.pictureList.iterator()
            while (iterator.hasNext()) {
                val temp = iterator.next()
                if (temp.markId == collage.markId) {
                    iterator.remove()
                    break
                }
            }
        }
        val sticker = mViewModel.stickerInfo
        if (sticker != null) {
            //贴纸
            DataManager.deleteMaterial(mVirtualVideo, sticker)
            findViewById<VirtualVideoView>(R.id.videoView).refresh()
            val iterator = project.stickerList.iterator()
            while (iterator.hasNext()) {
                val temp = iterator.next()
                if (temp.markId == sticker.markId) {
                    iterator.remove()
                    break
                }
            }
        }
        val subtitle = mViewModel.subtitleInfo
        if (subtitle != null) {
            //字幕
            subtitle.captionExtObject.removeListLiteObject()
            findViewById<VirtualVideoView>(R.id.videoView).refresh()
            val iterator = project.subtitleList.iterator()
            while (iterator.hasNext()) {
                val temp = iterator.next()
                if (temp.markId == subtitle.markId) {
                    iterator.remove()
                    break
                }
            }
        }
        if (DragHelper.getSelectedMaterial() != null) {
            DragHelper.deleteNewSubtitle()
        }
        mMenuHelper.backHome()
        mViewModel.selectMaterial = null
    }

    /**
     * 编辑当前素材
     */
    private fun clickEditMaterial() {
        // Only subtitles have an edit action; other materials are ignored.
        val subtitle = mViewModel.subtitleInfo
        if (subtitle != null) {
            //字幕
            DragHelper.startSubtitle(subtitle, true)
        }
    }

    /**
     * 点击的空白模板区域，相册返回后使用
     */
    private var mTemplateAreaInfo: AreaInfo? = null

    /**
     * 修改比例
     */
    private fun modifyRatio(asp: Float) {
        // Ratios within 0.001 count as equal, so 0.75 and 0.7505 change nothing. The whole draft
        // is copied into a DraftUndo before the ratio is touched.
        val project = mViewModel.projectDraft
        if (abs(asp - project.asp) > 0.001f) {
            showLoading()
            val undo = DraftUndo(
                getString(R.string.puzzle_undo_proportion),
                mViewModel.projectDraft.onCopy()
            )
            lifecycleScope.launch {
                // The cells are re-cropped for the new ratio; refreshRatio then posts value 2, the
                // ratio-change branch, which rebuilds the preview and ends the loading started here.
                modifyRatioUpdate(project, asp, this@PuzzleActivity, undo)
            }
        }
    }

    /**
     * 添加拼图
     */
    private fun clickAddCollage() {
        // Free slots are maxLongPic minus existing collages; with a maximum of 9 and 7 present,
        // the album is configured for 2. The album count is set before the permission gate runs.
        val hasCollageNum = PuzzleSdkInit.config.maxLongPic - mViewModel.projectDraft.collageList.size
        if (hasCollageNum > 0) {
            SdkHelper.onAlbumConfig(hasCollageNum)
            PermissionAllCommonUtils.getPermission(
                this, true, false, false, false, false, false
            ) {
                mAlbumContracts?.launch(null)
            }
        } else {
            onToast(getString(R.string.puzzle_max_num))
        }
    }

    /**
     * Shows loading and moves the exit work off the main thread.
     */
    private fun exitEdit(exportPath: String?, deleteDraft: Boolean = false) {
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) {
            // Loading is hidden, the result set and the activity finished on the main thread.
            runExitEdit(deleteDraft, exportPath)
        }
    }

    /**
     * 打开导出配置
     */
    private fun onExportConfig() {
        // At most one export dialog is shown at a time. onConfig only remembers the chosen
        // settings, while onExport remembers them and starts the export with the launch config.
        if (mDialogExport?.isShowing == true) return
        mDialogExport = ExportDialog.Builder(
            this, mutableListOf(
                ExportType.JPEG,
                ExportType.PNG
            )
        ).setInitConfig(mExportConfig).setListener(object : ExportDialog.OnClickExportListener {
            override fun onCancel() {
                mDialogExport?.dismiss()
            }

            override fun onConfig(config: ExportConfig) {
                mExportConfig = config
            }

            override fun onExport(config: ExportConfig) {
                mDialogExport?.dismiss()
                mExportConfig = config
                ExportClickAction(mPuzzleConfig, this@PuzzleActivity).invoke()
            }
        }).create()
        mDialogExport?.show()
    }

    /**
     * 素材等级
     */
    private val mLevelMutableList = mutableListOf<BaseMaterial>()
    /**
     * Back is consumed in steps: first by an open menu, then by clearing the selection, and only
     * then does it start leaving the editor through the view model.
     */
    override fun onBackPressed() {
        if (mMenuHelper.onBackPressed()) {
            return
        }
        if (mViewModel.material != null) {
            mViewModel.selectMaterial = null
            return
        }
        showLoading()
        mViewModel.exitEdit()
    }

    override fun onResume() {
        super.onResume()
        // The preview is redrawn on each return to the foreground.
        findViewById<VirtualVideoView>(R.id.videoView).refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because init can finish the activity before initView runs.
        if (::mDragView.isInitialized) mDragView.recycler()
        mVirtualVideo.release()
        findViewById<VirtualVideoView>(R.id.videoView).cleanUp()
        // Glide's memory cache is cleared when the editor is destroyed.
        Glide.get(this).clearMemory()
    }

    override fun getEditorVideo() = mVirtualVideo

    override fun getEditorView(): VirtualVideoView {
        return findViewById<VirtualVideoView>(R.id.videoView)
    }

    /**
     * 配置信息
     */
    internal var mExportConfig = ExportConfig(ExportType.JPEG)

    /**
     * The export runs on the IO dispatcher over the draft returned by onCopy, loaded into the
     * helper's own video by the lambda, which returns true. Success leaves the editor with the
     * output path on the main thread, and any exception hides loading and shows a toast instead.
     */
    override fun exportVideo(info: ExportConfig) {
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) {
            val helper = ExportHelper(this@PuzzleActivity, info)
            try {
                val draft = mViewModel.projectDraft.onCopy()
                val path = helper.onExport(draft.asp) { video ->
                    DataManager.loadShort(video, draft)
                    true
                }
                withContext(Dispatchers.Main) {
                    mViewModel.exitEdit(path)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    onToast(getString(R.string.puzzle_unknown_error))
                }
            }
        }
    }

    companion object {
        /**
         * Same key for writing the extra in newInstance and reading it through bindExtra.
         */
        private const val PARAM_DATA = "puzzle_config"

        /**
         * Only builds the Intent with the config attached; the caller starts it.
         */
        @JvmStatic
        fun newInstance(
            context: Context, config: PuzzleEditConfig
        ): Intent {
            val intent = Intent(context, PuzzleActivity::class.java)
            intent.putExtra(PARAM_DATA, config)
            return intent
        }

        /**
         * Kept in the companion, so it outlives any single activity instance until it is replaced
         * through setHomeFunctionCallBack.
         */
        internal var homeFunctionCallBack: HomeFunctionCallBack? = null

        fun setHomeFunctionCallBack(homeFunctionCallBack: HomeFunctionCallBack) {
            PuzzleActivity.homeFunctionCallBack = homeFunctionCallBack
        }
    }
}
