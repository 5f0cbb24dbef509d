/*
 * Lets the user pick one image, preview it, crop it, cut the rendered picture into slices and save
 * each slice as its own image file. init launches the album picker, and the picked path seeds or
 * replaces the first collage in the view model's draft. The view model's status LiveData then
 * drives loadVideo, which rebuilds the VirtualVideo preview from that draft. Drags on the overlay
 * write a clip rectangle back into the collage material. On export, exportVideo renders a separate
 * copy of the draft, splits the bitmap by the draft's areas and returns the saved paths in the
 * activity result.
 */
package com.lannovo.puzzle.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.os.Environment
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.selledex.callback.HomeFunctionCallBack
import com.selledex.commondialog.CommonUtil
import com.selledex.util.SCConfig
import com.selledex.util.UserUtil
import com.google.android.material.imageview.ShapeableImageView
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.bean.type.RefreshBuild
import com.lannovo.puzzle.bean.type.RefreshError
import com.lannovo.puzzle.bean.type.RefreshExit
import com.lannovo.puzzle.bean.type.RefreshFirst
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.SdkHelper
import com.lannovo.puzzle.listener.OnNinePicMenuListener
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.ui.base.BaseExportActivity
import com.lannovo.puzzle.ui.fragment.NinePicFragment
import com.lannovo.puzzle.utils.MediaStoreUtils
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.UriUtils
import com.lannovo.puzzle.viewmodel.NinePicViewModel
import com.lannovo.puzzle.widget.PuzzleItemView
import com.lannovo.puzzle.widget.ZoomLayout
import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.exception.InvalidStateException
import com.alvaza.models.MediaRefreshType
import com.alvaza.models.Watermark
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.ui.dialog.ExportDialog
import com.dalrivio.common.utils.CommonUtils
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 切图并导出多张图片
 */
class NinePicActivity :
    BaseExportActivity(R.layout.puzzle_activity_nine_pic),
    OnNinePicMenuListener {

    companion object {
        @JvmStatic
        fun newInstance(context: Context): Intent {
            return Intent(context, NinePicActivity::class.java)
        }

        /**
         * Must be set before a non-VIP user taps export; reading an unset lateinit throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var homeFunctionCallBack: HomeFunctionCallBack
        fun setHomeFunctionCallBack(homeFunctionCallBack: HomeFunctionCallBack) {
            Companion.homeFunctionCallBack = homeFunctionCallBack
        }
    }

    private var mAlbumContracts: ActivityResultLauncher<Void>? = null
    private var mDialogExport: ExportDialog? = null
    /**
     * Scoped to this activity, so the fragment menu and the album callback read and write the same
     * draft.
     */
    internal val mNinePicViewModel: NinePicViewModel by lazy {
        ViewModelProvider(this)[NinePicViewModel::class.java]
    }

    private lateinit var mNinePicFragment: NinePicFragment
    private lateinit var mDragView: PuzzleItemView
    /**
     * The live preview engine; it is reset on each loadVideo and released in onDestroy. Export
     * renders with its own instance.
     */
    private var mVirtualVideo = VirtualVideo()
    /**
     * Starts as JPEG; the config dialog replaces it through onConfig, and the export button always
     * reads the current value.
     */
    private var mExportConfig = ExportConfig(ExportType.JPEG);
    var PE_WORKS_PATH: String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + "/palmpuzzle"

    override fun initRegisterContract() {
        // 替换图片
        val albumContracts = SdkHelper.albumContracts

        albumContracts?.let {
            // The picker result decides whether the activity stays open. A null result always
            // finishes. A non-empty result with a resolvable path either seeds an empty draft or
            // replaces the first collage. Any result still stays open if the draft already holds a
            // collage, so cancelling a replace keeps the current image, while cancelling the first
            // pick closes the screen.
            mAlbumContracts = registerForActivityResult(it) { result ->
                var error = true
                if (result != null) {
                    if (result.isNotEmpty()) {
                        val uri = result[0]
                        val path = UriUtils.getAbsolutePath(this, uri)
                        if (path != null) {
                            if (mNinePicViewModel.draft.collageList.isEmpty()) {
                                mNinePicViewModel.initDraft(this, path)
                            } else {
                                mNinePicViewModel.draft.collageList[0].replace(path)
                                mNinePicViewModel.onRefresh()
                                // mDragView is created in initView, which init runs right after
                                // launching the picker, so it exists by the time a result is
                                // delivered.
                                mDragView.init(mNinePicViewModel.draft.collageList[0]);
                            }
                            error = false
                        }
                    }
                    if (mNinePicViewModel.draft.collageList.isNotEmpty()) {
                        error = false
                    }
                }
                if (error) {
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Activity result launchers have to be registered before the activity is started, so this
        // runs ahead of super.onCreate.
        super.initRegisterContract()
        super.onCreate(savedInstanceState)
    }

    override suspend fun initPermissions(): MutableList<Permission> {
        val list = mutableListOf<Permission>()
        // Fills the list in place with whatever external storage permissions the helper finds are
        // needed.
        CommonUtils.checkExternalPermission(this, list);
        return list
    }

    override fun init() {
        SdkHelper.onAlbumConfig(1)
        // The picker opens before the views are built; its result arrives asynchronously, after
        // initView and initViewModel have run.
        mAlbumContracts?.launch(null)
        initView()
        initVideo()
        initViewModel()
        initMenu()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            onBackPressed()
        }

        findViewById<Button>(R.id.btnExport).setOnClickListener {

            SCConfig.hdEventClick("功能入口", "趣味切图", null, "保存成功", "保存")

            // VIP status is checked first: non-VIP users are sent to the VIP screen, and VIP users
            // who are not logged in are sent to login.
            if (UserUtil.isUserVip()){
                if (UserUtil.isLogin()){
                    export(mExportConfig)
                }else{
                    UserUtil.startLogin(this@NinePicActivity)
                }
            }else{
                homeFunctionCallBack.openVipActivity()
            }
        }
        findViewById<ShapeableImageView>(R.id.btnConfig).setOnClickListener {
            onExportConfig()
        }
        findViewById<ImageView>(R.id.btnReplace).setOnClickListener {
            SdkHelper.onAlbumConfig(1)
            mAlbumContracts?.launch(null)
        }
        val mDragGroup = findViewById<ZoomLayout>(R.id.dragGroup)
        // Touch handling on the zoom container is switched off, leaving the drag view inside it to
        // handle touches.
        mDragGroup.enabledTouch = false

        val puzzleItemView = PuzzleItemView(this, null).apply {
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
        }
        mDragView = puzzleItemView

        mDragView.enabledFrame = false
        mDragView.setListener(object : PuzzleItemView.OnDragListener {
            override fun onTouchDown() {}
            override fun onTouchUp() {}
            override fun onClickOther(defaultSelected: Boolean, x: Float, y: Float) {}
            // clip arrives as fractions of the media size and is scaled to pixels. For example, a
            // left of 0.25 on an 800-pixel-wide image becomes 200. The preview is then refreshed
            // for position only. Drags are ignored until the view model has a collage material.
            override fun onChange(clip: RectF) {
                val dragMaterial = mNinePicViewModel.collageMaterial ?: return
                dragMaterial.mediaObject.run {
                    val w = getWidth()
                    val h = getHeight()
                    setClipRectF(
                        RectF(
                            clip.left * w,
                            clip.top * h,
                            clip.right * w,
                            clip.bottom * h
                        )
                    )
                    refresh(MediaRefreshType.POSITION)
                }
            }

            override fun onSwitchArea(x: Float, y: Float) {}
        })

        findViewById<ZoomLayout>(R.id.dragGroup).addView(mDragView);
        CommonUtil.noScreenshots(window)
    }

    private fun initViewModel() {
        // Every status is delivered on the main thread through the LiveData observer, so view
        // updates here need no thread switch.
        mNinePicViewModel.shortVideoStatue.observe(this) { statue ->
            when (statue) {
                is RefreshFirst -> {
                    //第一次加载
                    if (mNinePicViewModel.draft.collageList.isNotEmpty())
                        // The overlay is bound before loadVideo, so the drag frame matches the
                        // first collage when the preview appears.
                        mDragView.init(mNinePicViewModel.draft.collageList[0])
                    loadVideo()
                }
                is RefreshError -> {
                    onToast(statue.msg)
                    if (statue.exit) finish()
                }
                is RefreshBuild -> {
                    loadVideo()
                }
                is RefreshExit -> {
                    finish()
                }
                else -> {}
            }
        }
    }

    private fun initVideo() {
        mVirtualVideo.enablePIPMode(true)
        findViewById<VirtualVideoView>(R.id.videoView).setOnPlaybackListener(object : PlayerControl.PlayerListener {
            // Stays true until the player is prepared, so only an error during the first load
            // closes the screen. Later errors just show a toast.
            var first = true

            override fun onGetCurrentPosition(position: Float) {
            }

            override fun onPlayerPrepared() {
                first = false
            }

            override fun onPlayerError(what: Int, extra: Int): Boolean {
                hideLoading()
                onToast(
                    "code:" + what + "  "
                            + getString(R.string.puzzle_preview_error)
                )
                if (first) {
                    onBackPressed()
                }
                return true
            }

            override fun onPlayerCompletion() {
            }
        })
        findViewById<VirtualVideoView>(R.id.videoView).setOnInfoListener { what, extra, `object` ->
            if (what == 2) {
                // For info code 2 the screen is locked to portrait.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            false
        }
    }

    private fun initMenu() {
        mNinePicFragment = NinePicFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentMenu, mNinePicFragment)
            .commitAllowingStateLoss()
    }

    /**
     * Rebuilds the whole preview from the current draft. Without a scene it reports an error
     * through the view model and touches nothing. Otherwise it resets both the view and the
     * engine, so nothing from a previous build remains. It then gives the same aspect ratio to the
     * engine, the view and the drag overlay, so the overlay lines up with the preview, and loads
     * the draft.
     */
    private fun loadVideo() {
        val draft = mNinePicViewModel.draft
        if (draft.sceneInfo.scene == null) {
            val string = getString(R.string.puzzle_unknown_error)
            mNinePicViewModel.onError(string)
            return
        }

        findViewById<VirtualVideoView>(R.id.videoView).reset()
        mVirtualVideo.reset()

        val color = ContextCompat.getColor(this, R.color.puzzle_main_background)
        findViewById<VirtualVideoView>(R.id.videoView).setBackgroundColor(color)
        findViewById<VirtualVideoView>(R.id.videoView).setViewBackgroundColor(color)

        mVirtualVideo.setPreviewAspectRatio(draft.asp)
        findViewById<VirtualVideoView>(R.id.videoView).setPreviewAspectRatio(1280, draft.asp)

        findViewById<ZoomLayout>(R.id.dragGroup).setAspectRatio(draft.asp)
        DataManager.loadShort(mVirtualVideo, draft)
        // A failed build leaves the preview empty and shows the preview error.
        try {
            mVirtualVideo.build(findViewById<VirtualVideoView>(R.id.videoView))
        } catch (e: InvalidStateException) {
            e.printStackTrace()
            onToast(getString(R.string.puzzle_preview_error))
        }
    }

    /**
     * Exposes the preview engine and view to the base export activity.
     */
    override val editorVideo: VirtualVideo get() {
        return mVirtualVideo
    }

    override val editorView: VirtualVideoView get() {
        return findViewById<VirtualVideoView>(R.id.videoView)
    }


    private fun onExportConfig() {
        // Keeps a second dialog from opening on top of one that is already showing.
        if (mDialogExport != null && mDialogExport!!.isShowing) {
            return
        }
        val types = mutableListOf(
            ExportType.JPEG, ExportType.PNG
        )
        mDialogExport = ExportDialog.Builder(this, types)
            .setInitConfig(mExportConfig)
            .setListener(object : ExportDialog.OnClickExportListener {
                override fun onCancel() {
                    mDialogExport?.dismiss()
                }

                override fun onConfig(config: ExportConfig) {
                    // Only stores the choice. The dialog stays open, and the next tap on the
                    // export button uses this config.
                    mExportConfig = config

                }

                override fun onExport(config: ExportConfig) {
                    mDialogExport?.dismiss()
                    // Exports with the config passed from the dialog, which may differ from the
                    // stored mExportConfig.
                    export(config)
                }

            })
            .create()
        mDialogExport?.show()
    }


    /**
     * Renders the frame at time 0 from a copy of the draft in a separate VirtualVideo, leaving the
     * live preview untouched. A watermark is added only when the export config asks for it, the
     * SDK config enables it and a watermark path is set. If the snapshot fails, the bitmap is
     * recycled and null is returned. The temporary engine is released either way.
     */
    private fun getSnapshot(config: ExportConfig): Bitmap? {
        val newDraft = mNinePicViewModel.draft.onCopy()

        val sdkConfig = PuzzleSdkInit.getConfig()
        val vv = VirtualVideo()
        DataManager.loadShort(vv, newDraft)
        if (config.watermark && sdkConfig.enabledWatermark && sdkConfig.watermarkPath != "") {
            val watermark = Watermark(sdkConfig.watermarkPath)
            watermark.setGravity(sdkConfig.watermarkGravity)
            watermark.setXAdj(sdkConfig.watermarkAdjX.toFloat())
            watermark.setYAdj(sdkConfig.watermarkAdjY.toFloat())
            vv.setWatermark(watermark)
        }
        //获取截图分辨率
        val width: Int
        val height: Int
        // smallestSide sets the shorter edge. At asp 1.5 and 1080, height is 1080 and width is
        // 1620. At asp 0.75, width is 1080 and height is 1440. An asp of exactly 1.0 takes the
        // else branch and gives 1080 by 1080.
        if (newDraft.asp > 1.0f) {
            height = config.smallestSide
            width = (height * newDraft.asp).toInt()
        } else {
            width = config.smallestSide
            height = (width / newDraft.asp).toInt()
        }

        var bitmap: Bitmap? =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        vv.setPreviewAspectRatio(newDraft.asp)
        if (!vv.getSnapshot(this, 0f, bitmap, true)) {
            bitmap?.recycle()
            bitmap = null
        }
        vv.release()
        return bitmap
    }

    /**
     * Maps each area to a pixel rectangle of the snapshot and cuts it out. If any edge falls below
     * zero or beyond the image, null is returned for the whole set, never a partial list. An empty
     * area list gives an empty list. Offsets and sizes are truncated to whole pixels.
     */
    private fun splitSnapshot(
        bitmap: Bitmap,
        listInfos: MutableList<AreaInfo>
    ): List<Bitmap>? {
        val imageWidth = bitmap.width
        val imageHeight = bitmap.height
        val resultPB = mutableListOf<Bitmap>()
        // Iterates a reversed copy of the caller's list, so the draft's areaList keeps its order
        // and slices come out in the reverse of the stored order.
        val orderedInfos = listInfos.reversed()
        for (info in orderedInfos) {
            val infoRect = info.getRectF(imageWidth, imageHeight)
            if (infoRect.left < 0 || infoRect.top < 0 || infoRect.right < 0 || infoRect.bottom < 0) {
                return null
            }

            if (infoRect.left > imageWidth || infoRect.top > imageHeight ||
                infoRect.right > imageWidth || infoRect.bottom > imageHeight
            ) {
                return null
            }

            val result = Bitmap.createBitmap(
                bitmap,
                infoRect.left.toInt(),
                infoRect.top.toInt(),
                infoRect.width().toInt(),
                infoRect.height().toInt(),
                null,
                false
            )
            resultPB.add(result)
        }
        return resultPB
    }

    override fun exportVideo(info: ExportConfig) {
        showLoading()
        // Rendering, splitting and file writes all run on the IO dispatcher, and UI work goes back
        // to Main through withContext.
        lifecycleScope.launch(Dispatchers.IO) {
            var error = true
            val snapshot = getSnapshot(info)
            if (snapshot != null) {
                // One timestamp is shared by all slices, so files from one export are grouped by
                // name and told apart by a 1-based index.
                val time = System.currentTimeMillis()
                val list = splitSnapshot(snapshot, mNinePicViewModel.draft.areaList)
                if (list != null) {
                    val paths = mutableListOf<String>()
                    var items = 1
                    for (slip in list) {
                        val path: String
                        val exportPath: String?;
                        val mime: String?
                        if (info.type === ExportType.JPEG) {
                            path = "$PE_WORKS_PATH/JPEG_${time}_${items}.jpeg"
                            exportPath = PuzzlePathUtils.getExportPath("JPEG_${time}_${items}.jpeg")
                            mime = "image/jpeg"
                        } else {
                            path = "$PE_WORKS_PATH/PNG_${time}_${items}.png"
                            exportPath = PuzzlePathUtils.getExportPath("PNG_${time}_${items}.png")
                            mime = "image/png"
                        }

                        // Each slice is written to the export path at the configured quality. The
                        // gallery copy is made only when the SDK config enables saveToAlbum.
                        BitmapUtils.saveBitmapToFile(slip, info.quality, exportPath)
                        //保存到相册
                        if (PuzzleSdkInit.getConfig().saveToAlbum) {
                            exportPath?.let { MediaStoreUtils.savePhoto2Gallery(this@NinePicActivity, it, mime) };
                        }

                        // The index advances even when exportPath is null, so numbering follows
                        // slice order, not the count of saved files.
                        items++;
                        if (exportPath != null) {
                            paths.add(path)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        val intent = Intent()
                        // The caller receives the saved paths and the fragment's current item,
                        // then the activity closes.
                        intent.putExtra("media_path", paths as Serializable)
                        intent.putExtra("cur_item", NinePicFragment.curItem)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                    error = false
                }
            }
            if (error) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // A failed snapshot or split triggers a rebuild of the live preview before the
                    // failure toast is shown.
                    mNinePicViewModel.onRefresh(RefreshBuild)
                    val msg = getString(R.string.puzzle_export_failed)
                    onToast(msg)
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<VirtualVideoView>(R.id.videoView).refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The engine is released after the base teardown, then the view is cleaned up and Glide's
        // memory cache is cleared.
        mVirtualVideo.release()
        findViewById<VirtualVideoView>(R.id.videoView).cleanUp()
        Glide.get(this).clearMemory()
    }

    /**
     * Cancelling goes through the same back handling as the close button.
     */
    override fun onCancel() {
        onBackPressed()
    }
}
