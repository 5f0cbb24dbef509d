/*
 * Runs the picture flow editing screen: it loads a draft by id, renders it into a VirtualVideo
 * preview inside a zoomable container, and drives undo and redo, pan and zoom, playback and
 * export. FlowViewModel is the hub. The draft LiveData sets the draft, shortVideoStatue then
 * chooses what runs next (a full loadVideo, a DataManager update, an exit or an export result),
 * and globalLiveData pushes the visible rectangle back into the video view. mVirtualVideo and
 * videoView are shared by the preview, TemplateHelper and anything that calls getEditorVideo or
 * getEditorView. Export works on a copy of the draft, on an IO coroutine.
 */
package com.dalrivio.veflow.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.lannovo.analyzer.ModelAssetHelper
import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.ui.ExtTextView
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.exception.InvalidStateException
import com.alvaza.models.Watermark
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.bean.LimitArea
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.helper.ExportHelper
import com.dalrivio.common.helper.ZoomAnimatorHelper
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.ui.dialog.ExportDialog
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.ms2s
import com.dalrivio.engine.EngineManager
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.type.ProjectDraftBuild
import com.dalrivio.veflow.bean.type.ProjectDraftEffect
import com.dalrivio.veflow.bean.type.ProjectDraftError
import com.dalrivio.veflow.bean.type.ProjectDraftExit
import com.dalrivio.veflow.bean.type.ProjectDraftExport
import com.dalrivio.veflow.bean.type.ProjectDraftFirst
import com.dalrivio.veflow.bean.type.ProjectDraftFlow
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.entry.FlowIDContracts
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.helper.MenuHelper
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.listener.OnFlowListener
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.SegmentationViewModel
import com.dalrivio.veflow.widget.ZoomLayout
import com.dalrivio.veflow.widget.dialog.HistoryPopup
import kotlinx.android.synthetic.main.flow_activity_picture_flow.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.max

class PictureFlowActivity : BaseExportActivity(), OnFlowListener {
    private lateinit var mMenuHelper: MenuHelper
    /**
     * Read from the intent extra PARAM_ID. A missing extra leaves the default -1, which makes init
     * show an error and finish.
     */
    private val mDraft: Long by bindExtra(PARAM_ID, -1L)
    internal val mViewModel by lazy { ViewModelProvider(this)[FlowViewModel::class.java] }
    internal val mSegmentationViewModel by lazy {
        ViewModelProvider(this)[SegmentationViewModel::class.java]
    }

    /**
     * Starts as MP4. The config dialog's onConfig replaces it, and btnExport exports with whatever
     * is stored here.
     */
    private var mExportConfig = ExportConfig(ExportType.MP4)
    /**
     * One VirtualVideo is reused across reloads: loadVideo resets it before each build, and
     * onDestroy releases it.
     */
    private val mVirtualVideo = VirtualVideo()
    private var mDialogExport: ExportDialog? = null
    /**
     * Replaced on every long-press. It is kept as a field so the popup's own click callback can
     * dismiss it.
     */
    internal var mHistoryPopup: HistoryPopup? = null

    /**
     * CommonUtils.checkExternalPermission receives the new list and fills it, so the result holds
     * whatever that call adds.
     */
    override suspend fun initPermissions(): List<Permission> {
        return ArrayList<Permission>().apply {
            CommonUtils.checkExternalPermission(this@PictureFlowActivity, this)
        }
    }

    override fun init() {
        // A negative id can only be the default, meaning no draft was passed in.
        if (mDraft < 0) {
            onToast(getString(R.string.flow_unknown_error))
            finish()
            return
        }
        // The draft is applied only while the current draft's createTime is not positive. Once a
        // real draft is set, later emissions from this LiveData are ignored instead of reloading.
        mViewModel.getDraftId(mDraft).observe(this) { draft ->
            if (draft != null && mViewModel.shortVideo.draft.createTime <= 0) {
                showLoading()
                mViewModel.setDraft(draft)
            }
        }
        initView()
        DragHelper.init(this, root)
        initVideo()
        initViewModel()
        // mMenuHelper is lateinit and assigned last here. onBackPressed and onMenu dereference it,
        // so they need init to have completed.
        mMenuHelper = MenuHelper(this, supportFragmentManager, root)
    }

    private fun initView() {
        btnClose.setOnClickListener {
            onBackPressed()
        }
        btnExport.setOnClickListener {
            export(mExportConfig)
        }
        btnConfig.setOnClickListener {
            onExportConfig()
        }
        // The toggle follows videoView.isPlaying, not the play button's own state.
        playView.setOnClickListener {
            if (videoView.isPlaying) {
                onVideoPause()
            } else {
                onVideoStart()
            }
        }
        btnUndo.setOnClickListener {
            // Steps back one history entry. The callback gets null on failure; otherwise the value
            // is appended to the undo toast.
            mViewModel.onClickAddUndo(1) {
                if (it == null) {
                    onToast(getString(R.string.flow_unknown_error))
                } else {
                    onToast(getString(R.string.flow_undo) + " " + it)
                }
            }
        }
        // A long-press lists historyList in a popup. A picked index goes to onUndo, which turns
        // the absolute index into a number of undo or redo steps.
        btnUndo.setOnLongClickListener {
            mHistoryPopup = HistoryPopup(
                this, mViewModel.historyList,
                object : HistoryPopup.OnClickHistoryListener {
                    override fun onClickUndo(index: Int) {
                        mHistoryPopup?.dismiss()
                        onUndo(index)
                    }
                })
            // The popup is shifted 90dp left and 225dp up from the anchor, converted to pixels.
            mHistoryPopup?.showAsDropDown(
                btnUndo,
                -CommonUtils.dip2px(90f),
                -CommonUtils.dip2px(225f)
            )
            // Returning true consumes the long-press, so the normal one-step click does not also
            // fire.
            true
        }
        btnRevoke.setOnClickListener {
            mViewModel.onClickReduction(1) {
                if (it == null) {
                    onToast(getString(R.string.flow_unknown_error))
                } else {
                    onToast(getString(R.string.flow_reduction) + " " + it)
                }
            }
        }
        // Redo shares the same history popup and index handling as the undo button.
        btnRevoke.setOnLongClickListener {
            mHistoryPopup = HistoryPopup(
                this, mViewModel.historyList,
                object : HistoryPopup.OnClickHistoryListener {
                    override fun onClickUndo(index: Int) {
                        mHistoryPopup?.dismiss()
                        onUndo(index)
                    }
                })
            mHistoryPopup?.showAsDropDown(
                btnRevoke,
                -CommonUtils.dip2px(90f),
                -CommonUtils.dip2px(225f)
            )
            true
        }
        // The listener keeps its own state across gestures. oldRectF is the visible rectangle
        // captured at touch-down, and tempRectF is reused scratch space.
        zoomContainer.setListener(object : ZoomLayout.OnZoomListener {
            var time: Long = 0L
            val oldRectF = RectF()
            val tempRectF = RectF()
            val animator = ZoomAnimatorHelper()
            val limitArea = LimitArea()
            // Stopping the animator first keeps a running settle animation from overwriting the
            // rectangle this gesture starts from.
            override fun onTouchDown(pointer: Int, down: PointF) {
                animator.stop()
                oldRectF.set(mViewModel.globalShow)
            }

            override fun onTouchMove(moveX: Float, moveY: Float) {
                // Each move starts again from the touch-down snapshot, so moveX and moveY act as
                // the total shift since touch-down. For example, oldRectF (0,0,1,1) moved by
                // (0.1,0.2) becomes (0.1,0.2,1.1,1.2), which limitRectF then clamps.
                tempRectF.set(oldRectF)
                tempRectF.offset(moveX, moveY)
                limitArea.limitRectF(tempRectF)
                mViewModel.setGlobalShow(tempRectF)
            }

            override fun onTouchUp() {
                // a second tap within 300ms resets the zoom
                time = if (System.currentTimeMillis() - time < 300) {
                    mViewModel.resetGlobal()
                    // Resetting the time to 0 stops a third quick tap from counting as another
                    // double tap.
                    0L
                } else {
                    System.currentTimeMillis()
                }
                tempRectF.set(mViewModel.globalShow)
                // The rectangle animates from its current value within limitArea, and each frame
                // is pushed through setGlobalShow.
                animator.animStart(
                    tempRectF,
                    limitArea,
                    object : ZoomAnimatorHelper.AnimatorListener {
                        override fun onProgress(showRectF: RectF) {
                            mViewModel.setGlobalShow(showRectF)
                        }
                    })
            }

            override fun onZoom(center: PointF, zoom: Float, moveX: Float, moveY: Float) {
                // Zoom is also computed from the touch-down snapshot, using the preview aspect
                // ratio, and then clamped like a pan.
                val rectF =
                    limitArea.zoomArea(ValueManager.previewAsp, oldRectF, center, zoom, moveX, moveY)
                limitArea.limitRectF(rectF)
                mViewModel.setGlobalShow(rectF)
            }

            override fun onSizeSuccess() {
                mViewModel.refreshGlobal()
            }
        })
        initMenuLayout()
        // The key "PictureFlow" is the same one onDestroy unregisters. While the keyboard is
        // visible, the play control is hidden.
        DragHelper.registerKeyboardListener(
            "PictureFlow",
            object : DragHelper.OnKeyboardListener {
                override fun onShow() {
                    playView.visibility = View.INVISIBLE
                }

                override fun onHide() {
                    playView.visibility = View.VISIBLE
                }
            })
    }

    private fun initViewModel() {
        // Every status change pauses playback first, and then the status decides whether to
        // rebuild, update in place, finish or return a result.
        mViewModel.shortVideoStatue.observe(this) { statue ->
            onVideoPause()
            when (statue) {
                is ProjectDraftFlow -> {
                    // A fresh flow is applied to the existing video in place by
                    // DataManager.uploadFlow. Otherwise the video is rebuilt in flow mode.
                    if (statue.fresh) {
                        DataManager.uploadFlow(
                            mVirtualVideo,
                            videoView,
                            mViewModel.shortVideo
                        )
                    } else {
                        loadVideo(true)
                    }
                }
                is ProjectDraftFirst -> {
                    // First load shows the loading indicator before the full build, which also
                    // registers the engine extras.
                    showLoading()
                    loadVideo()
                }
                is ProjectDraftError -> {
                    onToast(statue.msg)
                    finish()
                }
                is ProjectDraftBuild -> {
                    loadVideo()
                }
                is ProjectDraftEffect -> {
                    DataManager.uploadEffect(
                        mVirtualVideo,
                        videoView,
                        mViewModel.shortVideo
                    )
                }
                is ProjectDraftMusic -> {
                    // A music change is the only status that restarts playback after the initial
                    // pause.
                    DataManager.uploadMusic(mVirtualVideo, videoView, mViewModel.shortVideo)
                    onVideoStart()
                }
                is ProjectDraftExit -> {
                    // Temporary files are cleared before the loading indicator is hidden and the
                    // screen closes.
                    FlowPathUtils.clearTemporary()
                    hideLoading()
                    finish()
                }
                is ProjectDraftExport -> {
                    // The exported path goes back to the caller as a RESULT_OK intent, and
                    // temporary files are then cleared.
                    setResult(RESULT_OK, FlowIDContracts.getIntent(mViewModel.exportPath))
                    FlowPathUtils.clearTemporary()
                    finish()
                }
                else -> {}
            }
        }
        mViewModel.undoLiveData.observe(this) {
            // Button state is read from the ViewModel's sizes, not from the emitted value.
            btnUndo.isEnabled = mViewModel.undoSize > 0
            btnRevoke.isEnabled = mViewModel.reductionSize > 0
        }
        mViewModel.globalLiveData.observe(this) {
            // Only the value 0 applies the rectangle. globalShow is scaled by the video's pixel
            // size: a left of 0.25 on a 1080-pixel-wide video gives an x of 270, and width() is
            // passed as the third argument.
            if (it != null && it == 0) {
                val globalShow = mViewModel.globalShow
                videoView.setPositionAndScale(
                    (globalShow.left * videoView.videoWidth).toInt(),
                    (globalShow.top * videoView.videoHeight).toInt(),
                    globalShow.width()
                )
                zoomContainer.setZoom(globalShow)
                // After the view and zoom container move, DragHelper redraws its frame against the
                // new position.
                DragHelper.refreshFrame()
            }
        }

        mViewModel.mPlayControl.observe(this) {
            // -2 starts playback and any other negative value pauses. A non-negative value is a
            // position in milliseconds, converted with ms2s before seeking.
            if (it != null && it == -2) {
                onVideoStart()
            } else {
                if (it!! < 0) {
                    onVideoPause()
                } else {
                    videoView.seekTo(ms2s(it))
                }
            }
        }
    }

    private fun initVideo() {
        videoView.setOnPlaybackListener(object : PlayerControl.PlayerListener {
            // first makes onFirstLoad run once per listener, even though the player prepares again
            // on each rebuild.
            private var first = true

            override fun onPlayerPrepared() {
                // Posting to zoomContainer defers the first-load restore until after the current
                // layout pass.
                zoomContainer.post {
                    if (first) {
                        first = false
                        onFirstLoad()
                    }
                }
                // View zoom was turned off in loadVideo and comes back only once the player is
                // prepared.
                videoView.enableViewZoom(true)
                mViewModel.refreshGlobal(0)
            }

            override fun onPlayerCompletion() {
                onVideoPause()
                playView.progress = 0f
            }

            override fun onGetCurrentPosition(position: Float) {
                // Progress is a fraction of the total duration: position 3 on a duration of 6
                // shows 0.5.
                playView.progress = position / mVirtualVideo.duration
            }

            override fun onPlayerError(what: Int, extra: Int): Boolean {
                hideLoading()
                onToast("code:" + what + "  " + getString(R.string.flow_preview_error))
                // An error before the first successful prepare leaves the screen through the
                // normal back path.
                if (first) {
                    onBackPressed()
                }
                return true
            }
        })
        videoView.setOnInfoListener { what, _, _ ->
            when {
                // Info code 2 locks the activity to portrait. Returning false leaves the event
                // unconsumed.
                what == 2 -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                else -> {}
            }
            false
        }
    }

    private fun initMenuLayout() {
        // The work is posted so menuAnim has been attached before it is measured.
        menuAnim.post {
            val topDrawable: Drawable? = menuAnim.compoundDrawables[1]
            topDrawable?.setBounds(0, 0, ValueManager.menuIconSize, ValueManager.menuIconSize)
            // The drawables are set again so the new bounds take effect.
            menuAnim.setCompoundDrawables(
                menuAnim.compoundDrawables[0],
                menuAnim.compoundDrawables[1],
                menuAnim.compoundDrawables[2],
                menuAnim.compoundDrawables[3]
            )
            menuAnim.measure(0, 0)
            val measureWidth = menuAnim.measuredWidth
            val number = 10
            // This is the gap if 10 items share the screen width with 11 equal gaps. With a
            // 1080-pixel screen and 90-pixel items, it is (1080 - 900) / 11 = 16 by integer
            // division.
            val remain = (CoreUtils.getMetrics().widthPixels - measureWidth * number) / (number + 1)
            val px = CoreUtils.dip2px(this@PictureFlowActivity, 4f)
            // The gap never drops below 4dp, even when the items overflow the width and remain
            // goes negative.
            val spacing = max(px, remain)
            val margin = FlowUtils.increaseDistance(number, measureWidth, 0f, spacing.toFloat()).toInt()
            val childCount = llMenu.childCount
            for (index in 0 until childCount) {
                val view = llMenu.getChildAt(index) as ExtTextView
                val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                // The first child gets no left margin; every later child gets the same computed
                // margin.
                layoutParams.setMargins(if (index == 0) 0 else margin, 0, 0, 0)
                view.layoutParams = layoutParams
                val iconDrawable: Drawable? = view.compoundDrawables[1]
                iconDrawable?.setBounds(0, 0, ValueManager.menuIconSize, ValueManager.menuIconSize)
                view.setCompoundDrawables(
                    view.compoundDrawables[0],
                    view.compoundDrawables[1],
                    view.compoundDrawables[2],
                    view.compoundDrawables[3]
                )
            }
        }
    }

    /**
     * Rebuilds the whole preview. flow chooses between DataManager.loadFlow, with extras released,
     * and loadShort, with extras registered again.
     */
    private fun loadVideo(flow: Boolean = false) {
        val shortVideo = mViewModel.shortVideo
        val mediaObject = shortVideo.mediaInfo.scene
        // Without a scene there is nothing to build, so the error is reported through the
        // ViewModel instead.
        if (mediaObject == null) {
            mViewModel.onError(getString(R.string.flow_unknown_error))
            return
        }

        // Zoom is disabled and the view reset so no frame from the old build is shown while
        // rebuilding.
        videoView.enableViewZoom(false)
        videoView.reset()

        mVirtualVideo.reset()
        videoView.setBackgroundColor(Color.BLACK)
        videoView.setViewBackgroundColor(ContextCompat.getColor(this, R.color.flow_main_background))
        videoView.setAutoRepeat(true)
        // The same aspect ratio goes to the VirtualVideo, the view and the zoom container so their
        // sizes agree.
        mVirtualVideo.setPreviewAspectRatio(shortVideo.asp)
        videoView.setPreviewAspectRatio(shortVideo.asp)
        zoomContainer.setAspectRatio(shortVideo.asp)
        // Preview length is fixed at 6 before loading. Export overwrites duration only on its own
        // copy of the draft.
        shortVideo.duration = 6f
        if (flow) {
            EngineManager.releaseExtra()
            DataManager.loadFlow(mVirtualVideo, shortVideo)
        } else {
            registerExtra(mViewModel.shortVideo)
            DataManager.loadShort(mVirtualVideo, shortVideo)
        }
        try {
            // If build throws InvalidStateException, no preview is shown: the loading is hidden
            // and the preview error shown.
            mVirtualVideo.build(videoView)
        } catch (e: InvalidStateException) {
            e.printStackTrace()
            hideLoading()
            onToast(getString(R.string.flow_preview_error))
        }
    }

    /**
     * Releases any previous extras, then works in a coroutine. With a matting config and a media
     * object, extraMedia starts, passing whether sky info exists. Otherwise the model is
     * downloaded if the ViewModel allows it; if not, loading is hidden and a toast is shown.
     */
    private fun registerExtra(shortVideo: ProjectDraft) {
        EngineManager.releaseExtra()
        lifecycleScope.launch {
            EngineManager.getMattingConfig()?.apply config@{
                shortVideo.mediaInfo.mediaObject?.apply {
                    EngineManager.extraMedia(
                        this,
                        shortVideo.mediaInfo.skyInfo != null,
                        this@config,
                        EngineExtraListener(this@PictureFlowActivity)
                    )
                    // Returning here skips the model download branch entirely.
                    return@launch
                }
            }
            if (mSegmentationViewModel.isCancelDownloadModel()) {
                mSegmentationViewModel.addDownModel()
                val assetHelper = ModelAssetHelper()
                assetHelper.checkModel(false)
                // A successful download sends ProjectDraftFirst again, which shows loading and
                // runs loadVideo, and that calls registerExtra again with the model now present.
                startDownModel(assetHelper, { _, _ ->
                    mViewModel.onRefresh(ProjectDraftFirst)
                }, ModelDownloadFailAction(this@PictureFlowActivity))
            } else {
                hideLoading()
                onToast("Model file does not exist")
            }
        }
    }

    /**
     * A cloud draft is restored once onto the built editor. The flag is then cleared before
     * saving, so this check does not run the restore again.
     */
    private fun onFirstLoad() {
        val shortVideo = mViewModel.shortVideo
        if (shortVideo.isCloudDraft) {
            lifecycleScope.launch {
                TemplateHelper.firstRestore(
                    this@PictureFlowActivity,
                    shortVideo,
                    getEditorVideo(),
                    getEditorView()
                )
                shortVideo.isCloudDraft = false
                mViewModel.saveDraft(false)
            }
        }
    }

    /**
     * Wraps the download callbacks with the loading UI. A progress of 0.5 shows "50.0 %". A
     * completion missing either path counts as a failure.
     */
    internal fun startDownModel(
        helper: ModelAssetHelper, callbackSuccess: (String, String) -> Unit,
        callbackFail: () -> Unit
    ) {
        helper.startDownload(this, object : ModelAssetHelper.Callback {
            override fun begin() {
                showLoading(getString(com.lannovo.R.string.common_downloading), true, true)
            }

            override fun failed() {
                hideLoading()
                callbackFail()
            }

            override fun progress(progress: Float) {
                showLoading(String.format("%.1f %%", progress * 100), true, true)
            }

            override fun complete(binPath: String?, paramPath: String?) {
                hideLoading()
                if (binPath != null && paramPath != null) {
                    callbackSuccess(binPath, paramPath)
                } else {
                    callbackFail()
                }
            }
        })
    }

    /**
     * Forwards the clicked view's id to MenuHelper.
     */
    fun onMenu(view: View) {
        mMenuHelper.clickLevelMenu(view.id)
    }

    internal fun onUndo(index: Int) {
        // Converts a history index into a step count relative to undoSize. With undoSize 5, index
        // 2 gives -3 (undo 3 steps), index 7 gives 2 (redo 2 steps), and index 5 does nothing.
        val diff = index - mViewModel.undoSize
        if (diff < 0) {
            mViewModel.onClickAddUndo(abs(diff)) {
                if (it == null) {
                    onToast(getString(R.string.flow_unknown_error))
                } else {
                    onToast(getString(R.string.flow_undo) + " " + it)
                }
            }
        } else if (diff > 0) {
            mViewModel.onClickReduction(diff) {
                if (it == null) {
                    onToast(getString(R.string.flow_unknown_error))
                } else {
                    onToast(getString(R.string.flow_reduction) + " " + it)
                }
            }
        }
    }

    override fun getEditorVideo(): VirtualVideo? {
        return mVirtualVideo
    }

    override fun getEditorView(): VirtualVideoView? {
        return videoView
    }

    /**
     * Pause, start and stop keep three things in step: the player, the play button icon and
     * mPlayStatue. mPlayStatue is set with postValue, so it is delivered asynchronously on the
     * main thread.
     */
    override fun onVideoPause() {
        videoView.pause()
        playView.playStatue = false
        mViewModel.mPlayStatue.postValue(false)
    }

    override fun onVideoStart() {
        videoView.start()
        playView.playStatue = true
        mViewModel.mPlayStatue.postValue(true)
    }

    private fun onVideoStop() {
        videoView.stop()
        playView.playStatue = false
        mViewModel.mPlayStatue.postValue(false)
    }

    private fun onExportConfig() {
        // Returns early so a second tap cannot open another dialog on top of a visible one.
        if (mDialogExport?.isShowing == true) {
            return
        }
        val types = mutableListOf(ExportType.MP4, ExportType.GIF, ExportType.WEBP)
        mDialogExport = ExportDialog.Builder(this, types)
            .setInitConfig(mExportConfig)
            .setListener(object : ExportDialog.OnClickExportListener {
                override fun onCancel() {
                    mDialogExport?.dismiss()
                }

                // Stores the choice without exporting; btnExport uses it later.
                override fun onConfig(config: ExportConfig) {
                    mExportConfig = config
                }

                override fun onExport(config: ExportConfig) {
                    mDialogExport?.dismiss()
                    export(config)
                }
            })
            .create()
        mDialogExport?.show()
    }

    /**
     * Pauses the preview, then exports a copy of the draft so setting duration and the other
     * export changes never touch the preview. The build lambda returns whether the export should
     * proceed normally.
     */
    override fun exportVideo(info: ExportConfig) {
        onVideoPause()
        val shortVideo = mViewModel.shortVideo.onCopy()
        lifecycleScope.launch(Dispatchers.IO) {
            val helper = ExportHelper(this@PictureFlowActivity, info)
            try {
                val path = helper.onExport(shortVideo.asp) {
                    shortVideo.duration = info.duration
                    DataManager.loadShort(it, shortVideo)
                    val config = FlowSdkInit.getFlowConfig()
                    // A watermark is added only when the export asks for one, the flow config
                    // enables it and a path is set.
                    if (info.watermark && config.enabledWatermark && config.watermarkPath != "") {
                        val watermark = Watermark(config.watermarkPath)
                        watermark.gravity = config.watermarkGravity
                        watermark.xAdj = (config.watermarkAdjX).toFloat()
                        watermark.yAdj = (config.watermarkAdjY).toFloat()
                        it.setWatermark(watermark)
                    }
                    val isSuccess = DataManager.registerExtra(shortVideo)
                    // A successful registration is normal. A failed one is still acceptable when
                    // the draft has no sky info, and counts as a failure, with a toast, when it
                    // does.
                    var isNormal = isSuccess
                    if (!isNormal) {
                        if (shortVideo.mediaInfo.skyInfo != null) {
                            isNormal = false
                        } else {
                            isNormal = true
                        }
                    }
                    if (!isNormal) {
                        onToast(getString(R.string.flow_model_fail))
                    }
                    isNormal
                }
                // On success the path goes to exitFlow. Any exception instead rebuilds the preview
                // through ProjectDraftBuild, and the message is shown on the main thread.
                mViewModel.exitFlow(path)
            } catch (e: Exception) {
                mViewModel.onRefresh(ProjectDraftBuild)
                withContext(Dispatchers.Main) {
                    e.message?.let { onToast(it) }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_activity_picture_flow
    }

    override fun onBackPressed() {
        // An open menu level consumes back first. Otherwise the screen shows loading, stops
        // playback and asks the ViewModel to exit, which ends in ProjectDraftExit.
        if (mMenuHelper.onBackPressed()) {
            return
        }
        showLoading()
        onVideoStop()
        mViewModel.exitFlow()
    }

    override fun onResume() {
        super.onResume()
        // The preview is refreshed when returning to the screen; onPause pauses it.
        videoView.refresh()
    }

    override fun onPause() {
        super.onPause()
        onVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters with the same key used in initView, and releases the video, the view,
        // Glide's memory cache and the engine extras.
        DragHelper.unRegisterKeyboardListener("PictureFlow")
        mVirtualVideo.release()
        videoView.cleanUp()
        Glide.get(this).clearMemory()
        EngineManager.releaseExtra()
    }

    companion object {
        private const val PARAM_ID = "param_id"

        @JvmStatic
        fun newInstance(context: Context, draftId: Long): Intent {
            val intent = Intent(context, PictureFlowActivity::class.java)
            intent.putExtra(PARAM_ID, draftId)
            return intent
        }
    }
}
