/*
 * Runs a drawing screen that paints doodles over a video preview, built by a VirtualVideo into
 * videoView, while DrawingViewModel holds the draft, the brush and fill settings, the undo state
 * and the normalized global view rect. Touch gestures are sorted at touch-down into painting,
 * picture-in-picture moves or whole-canvas pan and zoom, and each one writes back into the
 * ViewModel. The ViewModel's LiveData drives the screen: draft status triggers loading the video
 * or exiting, undo state toggles buttons, and global rect changes move both the video and the
 * doodle layer. The first prepared playback records the preview size and runs onFirstLoad. Exiting
 * and exporting render images on Dispatchers.IO, then switch back to the main thread to leave the
 * screen.
 */
package com.lannovo.doodle.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.config.ExportConfig
import com.lannovo.doodle.bean.config.ExportType
import com.lannovo.doodle.bean.data.CollageInfo
import com.lannovo.doodle.bean.data.DoodleInfo
import com.lannovo.doodle.bean.info.DoodleUndo
import com.lannovo.doodle.bean.info.MenuInfo
import com.lannovo.doodle.bean.info.RulerInfo
import com.lannovo.doodle.bean.jump.DrawingConfig
import com.lannovo.doodle.bean.type.DraftType
import com.lannovo.doodle.bean.type.DrawingMenu
import com.lannovo.doodle.bean.type.GestureType
import com.lannovo.doodle.bean.type.ProjectDraftBuild
import com.lannovo.doodle.bean.type.ProjectDraftError
import com.lannovo.doodle.bean.type.ProjectDraftExit
import com.lannovo.doodle.bean.type.ProjectDraftExport
import com.lannovo.doodle.bean.type.ProjectDraftFirst
import com.lannovo.doodle.helper.DoodlePopupHelper
import com.lannovo.doodle.helper.ExportHelper
import com.lannovo.doodle.helper.MenuDrawingHelper
import com.lannovo.doodle.helper.SdkHelper
import com.lannovo.doodle.helper.TemplateHelper
import com.lannovo.doodle.listener.OnDrawingListener
import com.lannovo.doodle.listener.OnPopupListener
import com.lannovo.doodle.manager.DataManager
import com.lannovo.doodle.manager.DoodleManager
import com.lannovo.doodle.manager.ValueManager
import com.lannovo.doodle.ui.contracts.OpenDocumentContracts
import com.lannovo.doodle.ui.fragment.doodle.ColorFragment
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.viewmodel.DrawingViewModel
import com.lannovo.doodle.widget.DoodleView
import com.lannovo.doodle.widget.RulerView
import com.lannovo.doodle.widget.dialog.ExportDialog
import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidStateException
import com.alvaza.models.AspectRatioFitMode
import com.alvaza.models.MediaObject
import com.alvaza.models.Scene
import com.dalrivio.common.bean.LimitArea
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.helper.log
import com.dalrivio.common.helper.ZoomAnimatorHelper
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.fileNotExists
import com.dalrivio.common.utils.UriUtils
import kotlinx.android.synthetic.main.doodle_activity_drawing.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Besides the activity lifecycle, this supplies the BaseExportActivity hooks (layout, permissions,
 * contracts, editorVideo, editorView, exportVideo) and receives menu callbacks through changeMenu
 * and onMenuInfo.
 */
class DrawingActivity : BaseExportActivity(), OnDrawingListener, OnPopupListener {

    companion object {
        /**
         * Extra key shared by newInstance, which writes the DrawingConfig, and mDraft, which reads
         * it back.
         */
        private const val PARAM_DATA = "param_drawing"

        @JvmStatic
        fun newInstance(context: Context, info: DrawingConfig): Intent {
            return Intent(context, DrawingActivity::class.java).apply {
                putExtra(PARAM_DATA, info)
            }
        }
    }

    /**
     * Null when the intent carries no config; init then starts a new doodle at a 9:16 aspect.
     */
    private val mDraft by bindExtra<DrawingConfig>(PARAM_DATA)

    /**
     * ViewModelProvider(this) returns the same ViewModel while this activity's scope lives, so
     * brushConfig and draft data survive a recreation.
     */
    internal val mViewModel: DrawingViewModel by lazy {
        ViewModelProvider(this).get(DrawingViewModel::class.java)
    }

    /**
     * One VirtualVideo for the whole screen: loadVideo resets and rebuilds it on each draft load
     * or rebuild, and onDestroy releases it.
     */
    private val mVirtualVideo = VirtualVideo()

    /**
     * Only one picker is registered. An album contract from SdkHelper wins when present; otherwise
     * the system document picker is used. onMenuInfo launches whichever launcher is non-null,
     * checking mAlbumContracts first.
     */
    override fun initRegisterContract() {
        val albumContracts = SdkHelper.getAlbumContracts()
        if (albumContracts != null) {
            mAlbumContracts =
                registerForActivityResult(albumContracts) {
                    // Only the first picked item becomes the picture-in-picture; a null or empty
                    // result changes nothing.
                    if (it != null && it.size > 0) {
                        addCollageInfo(it[0])
                    }
                }
        } else {
            // 创建 启动器
            mAlbum2Contracts =
                registerForActivityResult(
                    OpenDocumentContracts()
                ) { result: Intent? ->
                    if (result != null) {
                        // 获取 Uri
                        val uri = result.data ?: return@registerForActivityResult
                        // 持久化
                        val takeFlags = result.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        // 将权限缓存
                        contentResolver.takePersistableUriPermission(uri, takeFlags)
                        // 获取 path
                        val path = UriUtils.getAbsolutePath(this, uri) ?: return@registerForActivityResult
                        // 绑定
                        addCollageInfo(path)
                    }
                }
        }
    }

    /**
     * At most one of these two launchers is non-null after initRegisterContract.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void>? = null
    private var mAlbum2Contracts: ActivityResultLauncher<Array<String>?>? = null

    /**
     * Both helpers are lateinit and assigned only in init, so touch, back and menu handlers that
     * use them rely on init having run first.
     */
    private lateinit var mMenuHelper: MenuDrawingHelper
    lateinit var mPopupHelper: DoodlePopupHelper

    /**
     * The empty list goes to CommonUtils.checkExternalPermission and is then returned unchanged,
     * so whatever that call adds is the whole request.
     */
    override suspend fun initPermissions(): List<Permission> {
        val permissions = arrayListOf<Permission>()
        CommonUtils.checkExternalPermission(this, permissions)
        return permissions
    }

    override fun getLayoutId(): Int {
        return R.layout.doodle_activity_drawing
    }

    override fun init() {
        // 根据传入参数初始化涂鸦
        val data = mDraft
        if (data != null) {
            // A negative draftId means a new draft. Any other id loads the stored draft through
            // LiveData; a null result is ignored, so the screen waits with no draft set.
            if (data.draftId < 0) {
                // 新草稿
                mViewModel.initDoodle(this, data.asp)
            } else {
                // 旧草稿
                mViewModel.getDraftId(data.draftId).observe(this) {
                    if (it != null) {
                        mViewModel.setDraft(it)
                    }
                }
            }
        } else {
            // Fallback when no config was passed: a new doodle at width/height 9/16 = 0.5625.
            mViewModel.initDoodle(this, 9.0F / 16.0F)
        }

        // 初始化View部分代码
        initView()

        // 初始化视频播放相关代码
        initVideo()

        // 初始化菜单
        mMenuHelper = MenuDrawingHelper(this, supportFragmentManager, root)

        // 初始化弹窗
        mPopupHelper = DoodlePopupHelper(this, mViewModel)

        // 初始化ViewModel相关事件
        initViewModel()

        // The base brush is loaded only when none exists yet, so a retained ViewModel keeps its
        // current brush instead of being reset.
        lifecycleScope.launch {
            if (mViewModel.brushConfig == null) {
                mViewModel.brushConfig = DoodleManager.getBaseConfig(this@DrawingActivity)
            }
        }
    }

    private fun initView() {
        // 初始化菜单
        initMenu()
        // 添加手势操作
        doodleView.setListener(object : DoodleView.OnDoodleTouchListener {
            // The mode is picked at touch-down and governs every move, zoom and up event until the
            // next touch-down.
            var mode = GestureType.NONE
            // oldRectF is the snapshot taken at touch-down; each move copies it into tempRectF and
            // applies moveX/moveY, so the offsets are treated as totals since the gesture began,
            // not per-event deltas.
            val oldRectF = RectF()
            val tempRectF = RectF()
            private val animator = ZoomAnimatorHelper()
            private val limitArea = LimitArea()

            // Decision order: fill mode always forces GLOBAL. Otherwise, a touch inside the
            // picture-in-picture rect picks COLLAGE, one finger elsewhere picks DOODLE, and two
            // fingers outside the collage pick GLOBAL. Two fingers where the first lands on the
            // collage stay COLLAGE, so that gesture zooms the collage.
            override fun onTouchDown(num: Int, down: PointF, pressure: Float) {
                // Stops any running snap-back animation so it cannot overwrite the rect the new
                // gesture starts from.
                animator.stop()
                mode = GestureType.NONE
                // 填充模式下只允许全局拖动
                if (mViewModel.isFillColor) {
                    mode = GestureType.GLOBAL
                } else {
                    mMenuHelper.onCancel()
                    // 检测是否可以进入【拖动画中画】
                    mViewModel.shortVideo.collageInfo?.let {
                        if (it.mediaObject.showRectF.contains(down.x, down.y)) {
                            // 在画中画范围内了
                            mode = GestureType.COLLAGE
                            oldRectF.set(it.mediaObject.showRectF)
                        }
                    }
                    if (num == 1 && mode == GestureType.NONE) {
                        // 没有拖动画中画 设置为普通涂鸦模式
                        mode = GestureType.DOODLE
                        // The doodle is sized to the current preview before the stroke's first
                        // point is recorded.
                        mViewModel.initDoodle(editorView.previewWidth, editorView.previewHeight)
                        mViewModel.doodleInfo?.startPaint(down, pressure, System.currentTimeMillis())
                        // Returning here skips the GLOBAL check below, so a one-finger stroke
                        // never pans.
                        return
                    }
                }
                // && binds tighter than ||, so this reads (num == 2 && mode == NONE) || mode ==
                // GLOBAL, which also covers the fill-mode case set above.
                if (num == 2 && mode == GestureType.NONE || mode == GestureType.GLOBAL) {
                    // 全局拖动 + 缩放
                    mode = GestureType.GLOBAL
                    // Snapshot of the normalized global rect that later moves and zooms are
                    // measured from.
                    oldRectF.set(mViewModel.globalShow)
                }
            }

            override fun onTouchMove(move: PointF, moveX: Float, moveY: Float, pressure: Float) {
                // 判断当前手势操作
                when (mode) {
                    // If doodleInfo is null, move points are dropped for this stroke.
                    GestureType.DOODLE -> {
                        // 普通模式
                        (mViewModel.doodleInfo ?: return).painting(
                            move,
                            pressure,
                            System.currentTimeMillis()
                        )
                    }
                    // The collage rect is clamped with restrictedArea, while global pans use
                    // limitRectF.
                    GestureType.COLLAGE -> {
                        // 画中画相关信息
                        val collageInfo = mViewModel.shortVideo.collageInfo ?: return
                        // 更新坐标
                        tempRectF.set(oldRectF)
                        // 更新坐标
                        tempRectF.offset(moveX, moveY)
                        // 约束区域
                        limitArea.restrictedArea(tempRectF)
                        // 更新显示值
                        collageInfo.mediaObject.showRectF = tempRectF
                        // refresh() pushes the new showRectF to the rendered media.
                        collageInfo.mediaObject.refresh()
                    }
                    // Pans are applied live through setGlobalShow, which fires globalLiveData and
                    // so moves both the video and the doodle views.
                    GestureType.GLOBAL -> {
                        // 全局模式
                        tempRectF.set(oldRectF)
                        // 全局更新坐标
                        tempRectF.offset(moveX, moveY)
                        // 全局区域约束
                        limitArea.limitRectF(tempRectF)
                        // 更新数据
                        mViewModel.setGlobalShow(tempRectF)
                    }
                    else -> {}
                }
            }

            // Only DOODLE and GLOBAL gestures need finishing work; collage changes are left as
            // they are at release.
            override fun onTouchUp() {
                if (mode == GestureType.DOODLE) {
                    // 结束绘制
                    mViewModel.doodleInfo?.endPaint()
                    // 记录结果
                    mViewModel.freshUndoLiveData()
                    // Each finished stroke refreshes undo state and saves the draft, so a stroke
                    // is persisted as soon as the finger lifts.
                    mViewModel.saveDraft()
                } else if (mode == GestureType.GLOBAL) {
                    // 矫正画幅
                    tempRectF.set(mViewModel.globalShow)
                    // Animates from the released global rect back toward the area limitArea
                    // allows; each frame goes through setGlobalShow, so the observer keeps the
                    // video and doodle layers in step.
                    animator.animStart(tempRectF, limitArea, object : ZoomAnimatorHelper.AnimatorListener {
                        override fun onProgress(rectF: RectF) {
                            mViewModel.setGlobalShow(rectF)
                        }
                    })
                }
            }

            // Zoom is computed from the touch-down snapshot (oldRectF) and the preview aspect, not
            // from the previous zoom event, so it does not build up across events.
            override fun onZoom(center: PointF, zoom: Float, moveX: Float, moveY: Float) {
                // 缩放
                if (mode == GestureType.COLLAGE) {
                    // 图片缩放
                    mViewModel.shortVideo.collageInfo?.let {
                        val showRectF = limitArea.zoomArea(
                            ValueManager.previewAsp,
                            oldRectF,
                            center,
                            zoom,
                            moveX,
                            moveY
                        )
                        // The zoomed collage rect is applied as returned, without a limitRectF
                        // pass.
                        it.mediaObject.showRectF = showRectF
                        it.mediaObject.refresh()
                    }
                } else if (mode == GestureType.GLOBAL) {
                    // 全局缩放
                    val showRectF =
                        limitArea.zoomArea(
                            ValueManager.previewAsp,
                            oldRectF,
                            center,
                            zoom,
                            moveX,
                            moveY
                        )
                    // Only the global rect is clamped after zooming.
                    limitArea.limitRectF(showRectF)
                    mViewModel.setGlobalShow(showRectF)
                }
            }

            // A tap acts only in fill mode. Setting mode to FILL leaves later move and up events
            // with nothing to do.
            override fun onSingleTapConfirmed(x: Float, y: Float) {
                // 普通涂鸦没有被选中时 并不可以绘制
                // 属于填充模式
                if (mViewModel.isFillColor) {
                    mode = GestureType.FILL
                    // The fill color is added to the recent colors before filling, then undo state
                    // is refreshed and the draft saved, the same order as after a stroke.
                    mViewModel.addRecentColor()
                    mViewModel.doodleInfo?.fillColor(x, y, mViewModel.color)
                    mViewModel.freshUndoLiveData()
                    mViewModel.saveDraft()
                }
            }

        })
        // 设置监听生命周期
        lifecycle.addObserver(doodleView)
        // Ruler changes are written into the draft's rulerInfo; onFirstLoad pushes the saved
        // rulerInfo back into the view.
        rulerView.listener = object : RulerView.OnRulerListener {
            override fun onChange(rulerInfo: RulerInfo) {
                mViewModel.shortVideo.rulerInfo.setValue(rulerInfo)
            }
        }
    }

    private fun initMenu() {
        btnClose.setOnClickListener { onBackPressed() }
        btnSave.setOnClickListener { onClickExport() }
        btnMore.setOnClickListener { mPopupHelper.showMorePopup(mViewModel.shortVideo, btnMore) }
        btnRevoke.setOnClickListener { mViewModel.onClickRevoke() }
        btnReduction.setOnClickListener { mViewModel.onClickReduction() }
        btnDelete.setOnClickListener { onDeleteAlert() }
        // The layer popup opens first, then thumbnails are generated in the background and pushed
        // into it one by one.
        btnLayer.setOnClickListener {
            mPopupHelper.showLayerPopup(btnLayer)
            doodleThumbnail()
        }
    }

    private fun initViewModel() {
        // First load sets up the menus and then loads the video; Build only reloads. Exit and
        // Export both go through exitDoodle, and Error shows the message and closes the screen.
        mViewModel.shortVideoStatue.observe(this) {
            when (it) {
                is ProjectDraftFirst -> {
                    // 初始化
                    initDraftType()
                    // 加载视频
                    loadVideo()
                }
                is ProjectDraftError -> {
                    // 涂鸦加载失败
                    onToast(it.msg)
                    finish()
                }
                is ProjectDraftBuild -> {
                    // 加载视频
                    loadVideo()
                }
                is ProjectDraftExit -> {
                    // 退出涂鸦
                    exitDoodle()
                }
                is ProjectDraftExport -> {
                    // 发布退出
                    exitDoodle()
                }
                else -> {}
            }
        }
        // The delete button follows the revoke state, so clearing is offered only when there is
        // something to undo.
        mViewModel.undoLiveData.observe(this) {
            btnRevoke.isEnabled = mViewModel.isRevoke
            btnReduction.isEnabled = mViewModel.isReduction
            btnDelete.isEnabled = btnRevoke.isEnabled
        }
        // Null or any non-zero value selects the custom brush size; only an explicit 0 sets the
        // doodle view size to 0F.
        mViewModel.paramLiveData.observe(this) {
            // 参数修改
            doodleView.size = if (it == null || it != 0) {
                mViewModel.customizeParam.size
            } else {
                0F
            }
        }
        // The global rect holds fractions of the video: its left and top are scaled to pixels and
        // its width is the scale. For example, left 0.1 with videoWidth 1000 becomes an x of 100.
        mViewModel.globalLiveData.observe(this) {
            val rect = mViewModel.globalShow
            // 视频进行变换
            videoView.setPositionAndScale(
                (rect.left * videoView.videoWidth).toInt(),
                (rect.top * videoView.videoHeight).toInt(),
                rect.width()
            )
            // The doodle layer gets the same rect so strokes stay aligned with the transformed
            // video.
            doodleView.setGlobalShow(rect)
        }
    }

    private fun initVideo() {
        videoView.setOnPlaybackListener(object : PlayerControl.PlayerListener {
            // Cleared on the first prepare, so onFirstLoad runs once per activity even though each
            // loadVideo prepares the player again.
            var first = true
            // Called after each build. The posted block runs after layout, so container has real
            // measured sizes when they are stored as the preview size.
            override fun onPlayerPrepared() {
                // 准备完成
                pflVideo.post {
                    // 屏幕大小
                    ValueManager.setPreviewSize(container.width.toFloat(), container.height.toFloat())
                    // 首次加载
                    if (first) {
                        first = false
                        // Sets undo state, restores the ruler and checks the cloud template once,
                        // and hides the loading indicator.
                        onFirstLoad()
                    }
                    // 更新画中画尺寸
                    DataManager.updateMediaPeak(
                        mVirtualVideo,
                        mViewModel.shortVideo.collageInfo?.mediaObject
                    )
                }
                // Re-enables the view zoom that loadVideo turned off, then re-applies the global
                // rect to the freshly built preview.
                videoView.enableViewZoom(true)
                mViewModel.refreshGlobal()
            }

            // An error during the first load leaves the screen through the normal back path; later
            // errors only show a toast. Returning true marks the error as handled.
            override fun onPlayerError(what: Int, extra: Int): Boolean {
                hideLoading()
                onToast("code:$what  ${getString(R.string.doodle_preview_error)}")
                if (first) {
                    onBackPressed()
                }
                return true
            }

            override fun onGetCurrentPosition(position: Float) {}
            override fun onPlayerCompletion() {}
        })
        // When the player reports info code 2 the screen is locked to portrait; returning false
        // leaves the event unhandled.
        videoView.setOnInfoListener { what, _, _ ->
            if (what == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
            false
        }

    }

    /**
     * Each menu item gets screen width divided by the column count, minus 12 dp. For example, with
     * 1080 px, 6 columns and 12 dp equal to 36 px, each item is 180 − 36 = 144 px wide.
     */
    private fun initMenuLayout(size: Float) {
        val rwidth = CoreUtils.getMetrics().widthPixels / size - CoreUtils.dpToPixel(12f)
        for (i in 0 until llMenu.childCount) {
            val child = llMenu.getChildAt(i)
            val layoutParams = child.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = rwidth.toInt()
            child.layoutParams = layoutParams
        }
    }

    /**
     * Draft kinds are checked in order: a fill-only draft shows only the color fragment, a
     * teaching draft shows 4 menu columns without brush, background or ruler, and anything else
     * shows all 6 columns and the ruler.
     */
    private fun initDraftType() {
        val shortVideo = mViewModel.shortVideo
        when {
            shortVideo.isFill -> {
                // 只有颜色填充功能
                if (mViewModel.customizeParam.color == Color.BLACK) {
                    // 没有颜色
                    mViewModel.customizeParam.color = Color.RED
                    // Black is treated as "no color chosen": red is set as the starting color and
                    // randomColor is switched on.
                    mViewModel.customizeParam.randomColor = true
                }
                // 显示菜单
                menuContainer.visibility = View.VISIBLE
                // commitAllowingStateLoss lets this run from a LiveData callback even when the
                // activity state has already been saved.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.menuContainer, ColorFragment.newInstance())
                    .commitAllowingStateLoss()
            }
            shortVideo.isTeaching -> {
                mainMenu.visibility = View.VISIBLE
                menuBrush.visibility = View.GONE
                menuBackground.visibility = View.GONE
                menuRuler.visibility = View.GONE
                initMenuLayout(4.0F)
            }
            else -> {
                // 显示所有
                initMenuLayout(6.0F)
                mainMenu.visibility = View.VISIBLE
                rulerView.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Rebuilds the whole preview from the current draft; it runs on the First and Build statuses.
     */
    private fun loadVideo() {
        val shortVideo = mViewModel.shortVideo
        // Without a scene there is nothing to build, so the error is routed through the ViewModel,
        // whose Error status shows a toast and finishes.
        if (shortVideo.mediaInfo.scene == null) {
            // 动态参数错误
            mViewModel.onError(getString(R.string.doodle_unknown_error))
            return
        }
        // View zoom stays off until onPlayerPrepared turns it back on, so gestures cannot move a
        // preview that is still being rebuilt.
        videoView.enableViewZoom(false)
        videoView.reset()
        mVirtualVideo.reset()
        val color = ContextCompat.getColor(this, R.color.doodle_main_background)
        videoView.setBackgroundColor(color)
        videoView.setViewBackgroundColor(color)
        videoView.setPreviewAspectRatio(1280, shortVideo.asp)
        pflVideo.setAspectRatio(shortVideo.asp.toDouble())
        // Loads the draft's media into mVirtualVideo; this must happen after the reset and before
        // build.
        DataManager.loadShort(mVirtualVideo, shortVideo)
        // A build failure is printed, hides the loading indicator and shows a toast.
        try {
            mVirtualVideo.build(videoView)
        } catch (e: InvalidStateException) {
            e.printStackTrace()
            hideLoading()
            onToast(getString(R.string.doodle_preview_error))
        }
    }

    private fun onFirstLoad() {
        mViewModel.freshUndoLiveData()
        rulerView.setRulerInfo(mViewModel.shortVideo.rulerInfo)
        // 预览时 检测云端模板
        val shortVideo = mViewModel.shortVideo
        // A cloud draft is restored from its template once. The flag is then cleared and the draft
        // saved, so later loads skip the restore.
        if (shortVideo.isCloudDraft) {
            lifecycleScope.launch {
                TemplateHelper.firstRestore(
                    this@DrawingActivity,
                    shortVideo,
                    editorVideo,
                    editorView
                )
                shortVideo.isCloudDraft = false
                mViewModel.saveDraft(false)
            }
        }
        // The loading indicator is hidden right away, without waiting for the cloud restore
        // coroutine above.
        hideLoading()
    }

    /**
     * isFill is cleared first, so only a menuFill click leaves fill mode on. The erase tool loads
     * its config asynchronously, and every other tool restores the default brush.
     */
    fun onMenu(view: View) {
        // 点击取消模式
        mViewModel.isFill = false
        // 切换刷子工具
        mMenuHelper.clickLevelMenu(view.id)
        // 操作菜单点击
        when (view.id) {
            R.id.menuErase -> {
                // 像素橡皮
                lifecycleScope.launch {
                    mViewModel.eraseConfig = DoodleManager.getEraseConfig(this@DrawingActivity)
                }
            }
            R.id.menuFill -> {
                // 颜色填充 设置
                mViewModel.isFill = true
            }
            else -> {
                // 刷子 设置默认刷子
                mViewModel.recoverBrush()
            }
        }
    }

    /**
     * Kept so a second export tap does not open another dialog while one is showing.
     */
    private var mDialogExport: ExportDialog? = null

    private fun onClickExport() {
        if (mDialogExport?.isShowing == true) {
            return
        }
        mDialogExport = ExportDialog.Builder(this)
            .setListener(object : ExportDialog.OnClickExportListener {
                override fun onCancel() {
                    mDialogExport?.dismiss()
                }

                override fun onClickExport(info: ExportConfig) {
                    mDialogExport?.dismiss()
                    // The dialog closes before export starts; exportVideo later receives the
                    // chosen config.
                    export(info)
                }
            })
            .create()
        mDialogExport?.show()
    }

    /**
     * Each doodle is rendered on IO. Items that are not re-rendered reach freshLayer as null, and
     * collection runs on the main dispatcher of lifecycleScope, since flowOn only moves the
     * upstream work.
     */
    private fun doodleThumbnail() {
        // 更新缩略图
        lifecycleScope.launch {
            mViewModel.shortVideo.doodleList.asFlow()
                .map { if (onDoodlePng(it)) it else null }
                .flowOn(Dispatchers.IO)
                .collect {
                    mPopupHelper.freshLayer(it)
                }
        }
    }

    /**
     * Renders one doodle over the default background into a temporary PNG and stores that path in
     * markCover. It returns false when no temporary path is available, or when the doodle is
     * unchanged and the file already exists; otherwise it returns true once rendering was
     * attempted, whether or not the snapshot succeeded.
     */
    suspend fun onDoodlePng(info: DoodleInfo): Boolean {
        val markPath =
            "Doodle_" + info.markName.hashCode() + "_" + System.currentTimeMillis() + ".png"
        // 获取缓存地址
        val path = DoodlePathUtils.getTemporaryPath(markPath) ?: return false
        if (!info.isRevise && !path.fileNotExists()) {
            // 不需要生成
            return false
        }
        // 初始化
        val virtualVideo = VirtualVideo()
        // 背景
        val bm = ValueManager.getDefaultDoodle(this)
        // The default doodle pair supplies the scene media (bm[0]) and an aspect-expanding
        // background (bm[1]); the doodle is added as a copy, so rendering does not share the
        // layer's own object.
        val scene: Scene = VirtualVideo.createScene()
        scene.addMedia(bm[0])
        val backgroundObject = MediaObject(bm[1])
        backgroundObject.aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING
        scene.background = backgroundObject
        virtualVideo.addScene(scene)
        virtualVideo.addDoodle(info.doodle.copy())

        // 封面尺寸
        virtualVideo.setPreviewAspectRatio(ValueManager.previewAsp)
        var coverWidth: Int
        var coverHeight: Int
        // The shorter side is fixed at 360 px. For example, aspect 0.5625 gives 360×640, and
        // aspect 16/9 gives 640×360.
        if (ValueManager.previewAsp > 1) {
            coverWidth = (360 * ValueManager.previewAsp).toInt()
            coverHeight = 360
        } else {
            coverWidth = 360
            coverHeight = (360 / ValueManager.previewAsp).toInt()
        }
        val bitmap = Bitmap.createBitmap(coverWidth, coverHeight, Bitmap.Config.ARGB_8888)
        // Only a successful snapshot writes the file, updates markCover and clears isRevise, so a
        // failed render is retried on the next call.
        if (virtualVideo.getSnapshot(this@DrawingActivity, 0f, bitmap, true)) {
            BitmapUtils.saveBitmapToFile(bitmap, 100, path)
            info.markCover = path
            info.isRevise = false
        }
        // The temporary VirtualVideo and bitmap are released on every path after rendering.
        virtualVideo.release()
        bitmap.recycle()
        return true
    }

    private fun onDeleteAlert() {
        // 删除所有涂鸦效果
        OptionsDialog.create(
            this@DrawingActivity,
            getString(R.string.doodle_kind_tips),
            getString(R.string.doodle_reset_tips),
            true,
            true,
            object : PopupDialogListener {
                override fun onDialogSure() {
                    // 保存记录
                    val undo = saveUndo()
                    // Only the active doodle layer is cleared; other layers remain.
                    mViewModel.doodleInfo?.apply {
                        // 清空所有路径
                        clearData()
                    }
                    // 操作列表更新
                    mViewModel.onModifyDraft(undo)
                    // 刷新操作
                    mViewModel.freshUndoLiveData()
                }

                override fun onDialogCancel() {
                }
            }
        ).show()
    }

    /**
     * Fits the picked image inside a 0.3 × 0.3 box of the preview and keeps its shape. With
     * preview aspect 0.5625, a 1000×500 image (aspect 2) gets 0.3 × 0.084, and a 500×1000 image
     * (aspect 0.5) gets 0.267 × 0.3.
     */
    private fun addCollageInfo(path: String) {
        // 设置 画中画
        val collageInfo = CollageInfo(path)
        val asp = collageInfo.mediaObject.width.toFloat() / collageInfo.mediaObject.height
        if (asp > ValueManager.previewAsp) {
            collageInfo.mediaObject.showRectF = RectF(
                0F,
                0F,
                0.3F,
                0.3F * ValueManager.previewAsp / asp
            )
        } else {
            collageInfo.mediaObject.showRectF = RectF(
                0F,
                0F,
                0.3F * asp / ValueManager.previewAsp,
                0.3F
            )
        }
        // The collage is stored in the draft and the ViewModel refresh is asked to show it.
        mViewModel.shortVideo.collageInfo = collageInfo
        mViewModel.onRefresh()
    }

    /**
     * Each layer is copied with onCopy, so later edits to live layers do not change this undo
     * snapshot.
     */
    private fun saveUndo(): DoodleUndo {
        val doodleInfos = arrayListOf<DoodleInfo>()
        mViewModel.shortVideo.doodleList.forEach {
            doodleInfos.add(it.onCopy())
        }
        return DoodleUndo(getString(R.string.doodle_clear_layer), doodleInfos)
    }

    /**
     * The base export class works on these, so they point at this screen's single VirtualVideo and
     * its preview view.
     */
    override val editorVideo: VirtualVideo
        get() = mVirtualVideo
    override val editorView: VirtualVideoView
        get() = videoView

    /**
     * Exports a PNG on IO from a copy of the draft, so edits made during export do not affect it.
     * Results and errors are shown on the main thread; an exception without a message only hides
     * the loading indicator.
     */
    override fun exportVideo(info: ExportConfig) {
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val path = ExportHelper(
                    this@DrawingActivity,
                    info,
                    mViewModel.shortVideo.onCopy()
                ).onExportPng()
                withContext(Dispatchers.Main) {
                    hideLoading()
                    onToast(path)
                    // the exported path goes back to the caller: exitDrawing(path) -> setResult
                    ExportVideoTask(this@DrawingActivity, path).run()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    e.message?.let { onToast(it) }
                }
            }
        }
    }

    /**
     * Menu visibility changes are not handled on this screen.
     */
    override fun changeMenu(show: Boolean) {

    }

    /**
     * Menu ids are compared against DrawingMenu constant names.
     */
    override fun onMenuInfo(info: MenuInfo) {
        when (info.id) {
            // Resets the global view and puts the collage back at the default 0.3 box size used by
            // addCollageInfo, then writes the change straight into mVirtualVideo instead of going
            // through a ViewModel refresh.
            DrawingMenu.CORRECTION.name -> {
                // 重置画幅
                mViewModel.resetGlobal()
                // 重置画中画
                mViewModel.shortVideo.collageInfo?.let {
                    val asp = it.mediaObject.width.toFloat() / it.mediaObject.height
                    it.mediaObject.showRectF = if (asp > ValueManager.previewAsp) {
                        RectF(
                            0F,
                            0F,
                            0.3F,
                            0.3F * ValueManager.previewAsp / asp
                        )
                    } else {
                        RectF(
                            0F,
                            0F,
                            0.3F * asp / ValueManager.previewAsp,
                            0.3F
                        )
                    }
                    DataManager.updateCollage(mVirtualVideo, it)
                    DataManager.updateMediaPeak(mVirtualVideo, it.mediaObject)
                }
            }
            // Acts as a toggle: with no collage it opens whichever picker was registered,
            // otherwise it removes the collage from the preview and the draft and saves.
            DrawingMenu.COPY_PAINTING.name -> {
                // 画中画
                val collageInfo = mViewModel.shortVideo.collageInfo
                if (collageInfo == null) {
                    if (mAlbumContracts != null) {
                        mAlbumContracts?.launch(null)
                    } else {
                        mAlbum2Contracts?.launch(arrayOf("image/*"))
                    }
                } else {
                    DataManager.deleteCollage(editorVideo, collageInfo)
                    editorView.refresh()
                    mViewModel.shortVideo.collageInfo = null
                    mViewModel.saveDraft()
                }
            }
            // Showing or hiding the source video applies only to teaching drafts; other draft
            // types ignore this item.
            DrawingMenu.VISIBLE.name -> {
                // 原视频显示/隐藏
                val info = mViewModel.shortVideo
                if (info.type == DraftType.TEACHING) {
                    // 教程视频特殊处理
                    val isHide = !info.mediaInfo.isHide
                    info.mediaInfo.setMediaHide(isHide)
                }
            }
        }
    }

    /**
     * Regenerates cover.jpg in the draft folder on IO, deleting the old file first. A cover
     * failure is only logged, so leaving still goes ahead, and the temporary thumbnail files are
     * cleared before switching to the main thread to finish.
     */
    private fun exitDoodle() {
        // 显示加载
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) {
            mViewModel.shortVideo.let {
                // 保存缩略图
                val coverPath = DoodlePathUtils.getFilePath(it.draft.localpath, "cover.jpg")
                if (coverPath != null) {
                    FileUtils.deleteAll(coverPath)
                    val exportHelper =
                        ExportHelper(
                            this@DrawingActivity,
                            ExportConfig(
                                ExportType.PNG,
                                360
                            ), it.onCopy()
                        )
                    try {
                        exportHelper.onSaveCoverPng(coverPath)
                    } catch (e: Exception) {
                        e.log()
                    }
                }
            }
            // 移除缓存文件
            DoodlePathUtils.clearTemporary()
            withContext(Dispatchers.Main) {
                // sets the exported path as the result (if any), then finishes
                ExitDoodleAction(this@DrawingActivity).run()
            }
        }
    }

    /**
     * Open menus and popups take the back press first. Otherwise the loading indicator is shown
     * and the ViewModel is asked to exit, and leaving happens when its Exit status reaches the
     * observer in initViewModel.
     */
    override fun onBackPressed() {
        if (mMenuHelper.onBackPressed()) {
            return
        }
        if (mPopupHelper.onBackPressed()) {
            return
        }
        showLoading()
        mViewModel.exitDrawing()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the preview each time the screen comes back to the foreground.
        videoView.refresh()
    }

    /**
     * Releases the shared VirtualVideo, cleans up the preview view and clears Glide's memory
     * cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVirtualVideo.release()
        videoView.cleanUp()
        Glide.get(this).clearMemory()
    }
}
