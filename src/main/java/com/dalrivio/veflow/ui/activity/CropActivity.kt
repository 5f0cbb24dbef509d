/*
 * Shows a picture or clip in a preview with a ProportionalCropView over it, lets the user pick an
 * aspect ratio and drag a crop box, then returns the result to the caller. init reads the
 * CropConfig extra and takes one of two paths: a bare media path is loaded (large images are
 * downscaled first), or an existing MediaObject is copied with its old crop rectangle turned into
 * fractions. Both paths wait for rlVideo to be laid out, then loadVideo builds a VirtualVideo
 * scene into videoView. The first player-prepared callback sizes the crop box, and later crop-view
 * changes are written back to mMediaObject.showRectF. mMediaObject, mCropAsp, mDefault and
 * mVideoAsp are shared by these callbacks, and onClickNext reads them to build a draft, a crop
 * rectangle or an aspect ratio.
 */
package com.dalrivio.veflow.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.exception.InvalidStateException
import com.alvaza.models.MediaObject
import com.alvaza.models.MediaType
import com.alvaza.models.Scene
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.data.MediaInfo
import com.dalrivio.veflow.bean.jump.CropConfig
import com.dalrivio.veflow.bean.type.CropType
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowPathContracts
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.contracts.CropContracts
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.utils.UriUtils
import com.lannovo.puzzle.widget.ProportionalCropView

import java.io.File

import kotlinx.android.synthetic.main.flow_activity_crop.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 图片裁剪界面
 */
class CropActivity : BaseFlowActivity() {
    /**
     * Read from the launching Intent under PARAM_DATA; when it is null, init finishes the activity
     * at once.
     */
    private val mIntentData: CropConfig? by bindExtra(PARAM_DATA)

    /**
     * 待编辑素材
     */
    lateinit var mMediaObject: MediaObject

    /**
     * 编辑剪辑预览对象
     */
    private val mVirtualVideo: VirtualVideo = VirtualVideo()

    /**
     * 界面容器宽度
     */
    var mContainerWidth = ValueManager.previewWidth

    /**
     * 界面容器高度
     */
    var mContainerHeight = ValueManager.previewHeight

    /**
     * 上一次编辑的 ClipRectF 值（比例）
     */
    private var mOldCropRectF: RectF = RectF(0f, 0f, 1f, 1f)

    /**
     * 上一次编辑的 ShowRectF 值（比例）
     */
    private var mOldShowRectF: RectF = RectF(0f, 0f, 1f, 1f)

    /**
     * 原图的比例
     */
    var mDefault = 1.0f

    /**
     * 裁剪选取框比例
     */
    var mCropAsp = 1.0f

    /**
     * 预览区域比例
     */
    private var mVideoAsp = 1.0f

    /**
     * The empty list is handed to CommonUtils.checkExternalPermission, which fills in whatever
     * storage permissions it decides are needed.
     */
    override suspend fun initPermissions(): List<Permission> {
        return mutableListOf<Permission>().apply {
            CommonUtils.checkExternalPermission(this@CropActivity, this)
        }
    }

    override fun init() {
        initView()
        mIntentData?.let { data ->
            if (data.mediaPath != null) {
                // A media path takes priority over a media object when the config carries both.
                mediaScale(data.mediaPath!!)
            } else if (data.mediaObject != null) {
                mMediaObject = data.mediaObject!!
                mContainerWidth = ValueManager.previewWidth
                mContainerHeight = ValueManager.previewHeight

                // Aspect ratio of the starting crop box, in order of preference. A pixel clip rect
                // of 0,0,800,600 gives 800/600 = 1.33. A show rect of width 0.5 and height 0.5 is
                // scaled by previewAsp, so 0.5625 gives 0.5625. Otherwise the media's own width
                // over height is used.
                mCropAsp = if (mMediaObject.getClipRectF() != null &&
                    !mMediaObject.clipRectF.isEmpty) {
                    mMediaObject.clipRectF.width() / mMediaObject.clipRectF.height()
                } else if (mMediaObject.getShowRectF() != null && !mMediaObject.showRectF.isEmpty) {
                    mMediaObject.showRectF.width() / mMediaObject.showRectF.height() * ValueManager.previewAsp
                } else {
                    mMediaObject.width * 1.0f / mMediaObject.height
                }
                // Turns the old pixel clip rect into fractions of the media size, so pcvView can
                // restore it. For example, 200,100,600,500 on 800x600 becomes
                // 0.25,0.167,0.75,0.833.
                mMediaObject.getClipRectF()?.takeIf { !it.isEmpty }?.let {
                    mOldCropRectF = RectF(
                        it.left / data.mediaObject!!.width,
                        it.top / data.mediaObject!!.height,
                        it.right / data.mediaObject!!.width,
                        it.bottom / data.mediaObject!!.height
                    )
                }
                // The reset below is applied to the result of copy(), so the preview shows the
                // whole frame at full opacity and unrotated while the crop box sits on top.
                mMediaObject = mMediaObject.copy()
                mMediaObject.clipRectF = null
                mMediaObject.setAlpha(1f)
                mMediaObject.setShowAngle(0)
                // Deferred until rlVideo has been measured; before layout its width and height
                // would be 0 and the ratio meaningless.
                rlVideo.post {
                    mVideoAsp = rlVideo.width * 1.0f / rlVideo.height
                    // mDefault is taken from a fresh MediaObject built on the path, so it reflects
                    // the source's own dimensions.
                    val oldMedia = MediaObject(mMediaObject.mediaPath)
                    mDefault = oldMedia.width * 1.0f / oldMedia.height
                    loadVideo(mMediaObject)
                }
            } else {
                finish()
            }
        }
            ?: run { finish() }
    }

    private fun initView() {
        tvTotalTitle?.text = getString(R.string.flow_crop)
        tvTotalTitle?.visibility = View.VISIBLE

        btnExport?.text = getString(R.string.flow_next)
        btnExport?.setOnClickListener {
            // Does nothing when the media has no path.
            mMediaObject.mediaPath?.let { it -> onClickNext(it) }
        }

        btnClose?.setOnClickListener { onBackPressed() }

        // Bridges the crop view and the media: box moves become the media's showRectF and are
        // refreshed into the preview, and ratio changes update mCropAsp.
        pcvView.setListener(object : ProportionalCropView.OnProportionalListener {
            override fun onChange(dstRectF: RectF) {
                mMediaObject.showRectF = dstRectF
                mMediaObject.refresh()
            }

            override fun onAsp(asp: Float) {
                mCropAsp = asp
            }

            override fun onDown() {
            }

            override fun getAngle(): Int {
                // Integer division snaps the angle down to a right angle, so 135 becomes 90.
                return (mMediaObject.showAngle / 90) * 90
            }

            override fun getMediaSize(): IntArray {
                return intArrayOf(mMediaObject.width, mMediaObject.height)
            }
        })
        pcvView.setShadowColor(ContextCompat.getColor(this, R.color.flow_main_background_mask))
        videoView.setOnPlaybackListener(object : PlayerControl.PlayerListener {
            // Guards the crop-box setup so it runs on the first prepare only and does not reset
            // the user's box on later callbacks.
            var first = true
            override fun onPlayerPrepared() {
                if (first) {
                    pcvView.post {
                        // Combines the chosen ratio with the saved fractions; an empty result
                        // means the box could not be placed.
                        val showRectF: RectF = pcvView.init(mCropAsp, mOldCropRectF, mOldShowRectF, mMediaObject)
                        if (showRectF.isEmpty) {
                            onToast(R.string.flow_unknown_error)
                        } else {
                            mMediaObject.showRectF = showRectF
                            mMediaObject.refresh()
                            videoView.refresh()
                        }
                    }
                }
                first = false
            }

            override fun onPlayerCompletion() {}
            // Any playback error shows its code and leaves the screen; returning true reports the
            // error as handled.
            override fun onPlayerError(i: Int, i1: Int): Boolean {
                onToast("code:$i  " + getString(R.string.flow_preview_error))
                onBackPressed()
                return true
            }

            override fun onGetCurrentPosition(v: Float) {}
        })
        initProportion()
    }

    /**
     * Maps each ratio button to a width/height value. For example, rbProportion43 gives 4/3 ≈
     * 1.33, and free crop gives -1.
     */
    private fun initProportion() {
        rgProportion.setOnCheckedChangeListener { _, checkedId ->
            var asp = when (checkedId) {
                // Re-places the crop box from the saved state when the current ratio differs from
                // the original, then settles on mDefault.
                R.id.rbCropOriginal -> {
                    if (mCropAsp != mDefault) {
                        val showRectF: RectF = pcvView.init(mCropAsp, mOldCropRectF, mOldShowRectF, mMediaObject)
                        if (showRectF.isEmpty) {
                            onToast(R.string.flow_unknown_error)
                        } else {
                            mMediaObject.showRectF = showRectF
                            mMediaObject.refresh()
                            videoView.refresh()
                        }
                    }
                    mDefault
                }
                R.id.rbCropFree -> -1f
                R.id.rbProportion916 -> 9f / 16
                R.id.rbProportion169 -> 16f / 9
                R.id.rbProportion11 -> 1f
                R.id.rbProportion67 -> 6f / 7
                R.id.rbProportion45 -> 4f / 5
                R.id.rbProportion43 -> 4f / 3
                R.id.rbProportion34 -> 3f / 4
                R.id.rbProportion23 -> 2f / 3
                R.id.rbProportion32 -> 3f / 2
                R.id.rbProportion21 -> 2f
                else -> mCropAsp
            }
            // A positive ratio locks the box. The -1 of free crop unlocks it and keeps the current
            // ratio as the starting shape.
            if (asp > 0) {
                pcvView.isFree = false
            } else {
                pcvView.isFree = true
                // 自由裁剪时沿用当前比例
                asp = mCropAsp
            }
            mCropAsp = asp
            pcvView.setCropAsp(mCropAsp)
        }
    }

    /**
     * Needs mVideoAsp set first, which is why both callers run it inside rlVideo.post. The player
     * and the VirtualVideo get the same preview ratio, so the crop view's fractions line up with
     * what is drawn.
     */
    fun loadVideo(media: MediaObject?) {
        videoView!!.reset()
        videoView!!.setPreviewAspectRatio(mVideoAsp)
        //        媒体背景,默认背景黑色
        val background = ContextCompat.getColor(this, R.color.flow_main_background)
        videoView!!.setBackgroundColor(background)
        //        画面背景
        videoView!!.setViewBackgroundColor(background)
        mVirtualVideo!!.setPreviewAspectRatio(mVideoAsp)
        val scene: Scene = VirtualVideo.createScene()
        scene.addMedia(media)
        // The scene background is a solid color unless the config names a background media, in
        // which case that media is used.
        mIntentData?.let {
            if (it.background == null) {
                scene.setBackground(background)
            } else {
                scene.setBackground(MediaObject(it.background))
            }
        }
        mVirtualVideo!!.addScene(scene)
        mVirtualVideo!!.setOriginalMixFactor(0)
        try {
            mVirtualVideo!!.build(videoView!!)
        } catch (e: InvalidStateException) {
            e.printStackTrace()
            onToast(getString(R.string.flow_preview_error))
            finish()
        }
    }

    /**
     * 下一步
     *
     * @param path 待裁剪素材路径
     */
    private fun onClickNext(path: String) {
        // The config's function decides the result: a saved draft, the crop rectangle, or only the
        // aspect ratio.
        when (mIntentData?.function) {
            CropType.FUNC_DRAFT -> {
                // Runs on the IO dispatcher, because saving the draft writes JSON, copies a file
                // and inserts a database row.
                lifecycleScope.launch(Dispatchers.IO) {
                    // The current time is both the draft id and its directory name.
                    val draftId = System.currentTimeMillis()
                    val draftPath: String? = FlowPathUtils.getDraftPath("$draftId")
                    if (draftPath == null) {
                        onToast("draft path is null")
                        return@launch
                    }
                    val draft = Draft(draftId, draftPath)
                    draft.author = FlowSdkInit.flowConfig.uuid
                    // The crop view's rectangle is fractional; scaling by pixel size gives the
                    // clip. For example, 0.1,0.2,0.9,0.8 on 1000x500 gives 100,100,900,400.
                    val rectF: RectF = pcvView.cropRectF[1]
                    val projectDraft = ProjectDraft(draft)

                    val media = MediaObject(path)
                    media.setClearImageDefaultAnimation(true)
                    media.setClipRectF(
                        RectF(
                            rectF.left * media.width, rectF.top * media.height,
                            rectF.right * media.width, rectF.bottom * media.height
                        )
                    )
                    // Keeps the rotation of the previewed media on the new draft media.
                    media.showAngle = mMediaObject.getShowAngle()
                    try {
                        val mediaInfo: MediaInfo = projectDraft.mediaInfo
                        val scene: Scene = VirtualVideo.createScene()
                        scene.addMedia(media)
                        mediaInfo.scene = scene
                    } catch (e: InvalidArgumentException) {
                        onToast(e.toString())
                        return@launch
                    }
                    projectDraft.asp = mCropAsp
                    projectDraft.saveDraftJson()
                    // Content URIs are resolved to a file path before the source is copied in as
                    // the draft cover.
                    if (UriUtils.isUri(path)) {
                        val s: String = UriUtils.getAbsolutePath(this@CropActivity, path) ?: ""
                        FileUtils.syncCopyFile(File(s), File(projectDraft.draft.localpath, "cover.jpg"), null)
                    } else {
                        FileUtils.syncCopyFile(File(path), File(projectDraft.draft.localpath, "cover.jpg"), null)
                    }
                    // The id returned by the insert replaces the time-based one; only a positive
                    // id counts as saved.
                    draft.id = FlowSdkInit.draftSource.insertDraft(projectDraft.draft)
                    if (projectDraft.draft.id > 0) {
                        setResult(RESULT_OK, FlowPathContracts.getIntent(projectDraft.draft.id))
                        finish()
                    } else {
                        onToast("draft save failed")
                    }
                }
            }
            CropType.FUNC_CROP -> {
                // Returns the fractional rectangle, not pixels, so the caller must scale it to its
                // own media.
                val rectF: RectF = pcvView.cropRectF[1]
                setResult(RESULT_OK, CropContracts.getIntent(rectF))
                finish()
            }
            CropType.FUNC_DOODLE -> {
                // Only the chosen ratio is returned; the position of the box is dropped.
                setResult(RESULT_OK, CropContracts.getIntent(mCropAsp))
                finish()
            }
            else -> onToast(getString(R.string.flow_unknown_error))
        }
    }

    /**
     * 加载素材，图片宽或高超过最大值时先进行缩放
     *
     * @param path 素材路径
     */
    private fun mediaScale(path: String) {
        // Waits for layout so that rlVideo's size is known for mVideoAsp.
        rlVideo!!.post {
            mVideoAsp = rlVideo!!.width * 1.0f / rlVideo!!.height
            try {
                mMediaObject = MediaObject(path)
                if (mMediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    // Images wider or taller than 1920 pixels are downscaled off the main thread;
                    // a 4000x3000 photo takes this path.
                    if (mMediaObject.width > MAX_IMAGE_WH || mMediaObject.height > MAX_IMAGE_WH) {
                        showLoading()
                        lifecycleScope.launch(Dispatchers.IO) {
                            val mediaPath: String? = FlowUtils.mediaScale(mMediaObject, MAX_IMAGE_WH)
                            if (null != mediaPath) {
                                // If scaling returns null, the original media is kept.
                                mMediaObject = MediaObject(mediaPath)
                            }
                            withContext(Dispatchers.Main) {
                                mDefault = mMediaObject.width * 1.0f / mMediaObject.height
                                // For a path the container takes the media's pixel size rather
                                // than the preview size.
                                mContainerWidth = mMediaObject.width.toFloat()
                                mContainerHeight = mMediaObject.height.toFloat()
                                mCropAsp = mDefault
                                loadVideo(mMediaObject)
                                hideLoading()
                            }
                        }
                        // Skips the synchronous load below, because the coroutine finishes loading
                        // once scaling is done.
                        return@post
                    }
                }
                mDefault = mMediaObject.width * 1.0f / mMediaObject.height
                mContainerWidth = mMediaObject.width.toFloat()
                mContainerHeight = mMediaObject.height.toFloat()
                mCropAsp = mDefault
                loadVideo(mMediaObject)
            } catch (e: Exception) {
                onToast(getString(R.string.flow_format_error))
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_activity_crop
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the player before releasing the VirtualVideo that was built into it.
        videoView!!.cleanUp()
        mVirtualVideo!!.release()
    }

    companion object {
        /**
         * 图片采集最大宽高
         */
        private const val MAX_IMAGE_WH = 1920

        /**
         * Extra key shared by newInstance and the bindExtra delegate; both must use the same
         * string.
         */
        private const val PARAM_DATA = "param_data"

        /**
         * 创建启动裁剪界面的 Intent
         */
        @JvmStatic
        fun newInstance(context: Context, value: CropConfig): Intent {
            // The CropConfig is put into the Intent as an extra, so it must be serializable as an
            // Intent extra.
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra(PARAM_DATA, value)
            return intent
        }
    }
}
