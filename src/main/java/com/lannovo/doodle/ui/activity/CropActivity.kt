/*
 * Lets the user choose a crop region on an image or video, previewed through a VirtualVideo player
 * with a ProportionalCropView overlaid on it. init reads the CropConfig extra and takes one of two
 * paths. A media path is loaded by mediaScale, which first downscales oversized images. A ready
 * MediaObject is copied instead, and its earlier crop and aspect are turned into starting values.
 * Both paths wait for rlVideo's layout before building the preview, and the crop view is set up
 * only once the player first reports prepared; after that, each crop change writes a show rect
 * back into mMediaObject. The Next button then, depending on the config's function, saves a new
 * draft, returns the crop aspect, or returns the crop rectangle.
 */
package com.lannovo.doodle.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.bean.data.CollageInfo
import com.lannovo.doodle.bean.jump.CropConfig
import com.lannovo.doodle.bean.type.CropType
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.manager.ValueManager
import com.lannovo.doodle.ui.contracts.CropContracts
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.utils.DoodleUtils
import com.lannovo.puzzle.widget.ProportionalCropView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.base.lib.utils.StatusBarUtil
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.exception.InvalidStateException
import com.alvaza.models.MediaObject
import com.alvaza.models.MediaType
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.helper.SkinProxy
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.UriUtils
import kotlinx.android.synthetic.main.doodle_activity_crop.*
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropActivity : BaseActivity() {
    companion object {

        private const val PARAM_DATA = "param_data"
        /**
         * Images wider or taller than this many pixels are downscaled by mediaScale before they
         * are previewed.
         */
        private const val MAX_IMAGE_WH = 1920

        @JvmStatic
        fun newInstance(context: Context, value: CropConfig): Intent {
            return Intent(context, CropActivity::class.java).apply {
                putExtra(PARAM_DATA, value)
            }
        }
    }


    /**
     * Null when the extra is absent; init then finishes the activity at once.
     */
    private val mIntentData by bindExtra<CropConfig>(PARAM_DATA)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setImmersiveStatusBar(
            this,
            SkinProxy.isDark(this)
        )
    }

    override suspend fun initPermissions(): List<Permission> {
        val data = ArrayList<Permission>()
        // The list starts empty and holds only what checkExternalPermission adds to it.
        CommonUtils.checkExternalPermission(this, data)
        return data
    }

    override fun init() {
        // Runs before any loading so the click, crop and player listeners are in place before the
        // preview is built.
        initView()
        val value = mIntentData
        if (value == null) {
            finish()
            return
        }
        val mediaPath = value.mediaPath
        // A media path wins over a MediaObject; with neither, the activity finishes.
        if (mediaPath != null) {
            mediaScale(mediaPath)
        } else {
            value.mediaObject?.let {
                mMediaObject = it
            } ?: also {
                finish()
                return
            }
            mContainerWidth = ValueManager.previewWidth
            mContainerHeight = ValueManager.previewHeight
            // A non-empty clip gives the aspect directly, e.g. clip (0,0,800,600) gives 1.333.
            // Otherwise a non-empty normalized show rect is scaled by previewAsp, e.g. a 0.5×0.5
            // show rect with previewAsp 0.5625 gives 0.5625. Otherwise the media's own
            // width/height is used.
            mMediaObject.clipRectF?.takeIf { !it.isEmpty }?.also { rect ->
                mCropAsp = rect.width() / rect.height()
            } ?: also {
                mCropAsp = mMediaObject.showRectF?.let {
                    if (!it.isEmpty) {
                        it.width() / it.height() * ValueManager.previewAsp
                    } else 1f * mMediaObject.width / mMediaObject.height
                } ?: (1f * mMediaObject.width / mMediaObject.height)
            }

            mMediaObject.clipRectF?.also { rect ->
                if (!rect.isEmpty) {
                    // Turns the pixel clip into fractions of the media size, e.g. clip
                    // (100,0,500,400) on 1000×800 becomes (0.1,0,0.5,0.5); pcvView.init later
                    // receives this as the previous crop, and an empty clip leaves the full rect.
                    mOldCropRectF = RectF(
                        1f * rect.left / mMediaObject.width,
                        1f * rect.top / mMediaObject.height,
                        1f * rect.right / mMediaObject.width,
                        1f * rect.bottom / mMediaObject.height
                    )
                }
            }

            // Later setters act on the object copy() returns, with clip, alpha and angle reset so
            // the preview shows the whole media upright.
            mMediaObject = mMediaObject.copy()
            mMediaObject.setClipRectF(null)
            mMediaObject.setAlpha(1f)
            mMediaObject.setShowAngle(0)
            // Posted so rlVideo has its laid-out size; mDefault comes from a fresh MediaObject of
            // the same path, so the "original" ratio follows the file itself.
            rlVideo.post {
                mVideoAsp = 1f * rlVideo.width / rlVideo.height
                val mediaObj = MediaObject(mMediaObject.mediaPath)
                mDefault = 1f * mediaObj.width / mediaObj.height
                loadVideo(mMediaObject)
            }
        }
    }

    private fun initView() {
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = getString(R.string.doodle_crop)
        btnExport.visibility = View.VISIBLE
        btnExport.text = getString(R.string.doodle_next)
        btnExport.setOnClickListener { view ->
            mMediaObject.mediaPath?.also {
                onClickNext(it)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        btnClose.setOnClickListener { view ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        pcvView.setListener(object : ProportionalCropView.OnProportionalListener {
            override fun onAsp(asp: Float) {
                mCropAsp = asp
            }

            // Every crop change moves the media's show rect and refreshes the preview, so the
            // player always shows the current crop.
            override fun onChange(rectF: RectF) {
                mMediaObject.setShowRectF(rectF)
                mMediaObject.refresh()
            }

            override fun onDown() {
            }

            override fun getAngle(): Int {
                // Integer division truncates the angle toward zero to a multiple of 90, e.g. 135
                // gives 90 and -135 gives -90.
                return mMediaObject.showAngle / 90 * 90
            }

            override fun getMediaSize(): IntArray {
                return intArrayOf(mMediaObject.width, mMediaObject.height)
            }

        })

        pcvView.setShadowColor(ContextCompat.getColor(this, R.color.doodle_main_background_mask))
        videoView.setOnPlaybackListener(object : PlayerControl.PlayerListener {
            // Keeps the crop view from being set up again on later prepare callbacks, so the
            // user's crop is not overwritten.
            var first = true

            override fun onGetCurrentPosition(position: Float) {

            }

            override fun onPlayerCompletion() {
            }

            override fun onPlayerError(what: Int, extra: Int): Boolean {
                // Shows the player's error code and leaves the screen; returning true reports the
                // error as handled.
                onToast("code:${what}  ${getString(R.string.doodle_preview_error)}")
                onBackPressed()
                return true
            }

            override fun onPlayerPrepared() {
                if (first) {
                    pcvView.post {
                        // pcvView.init gets the starting aspect, the previous normalized crop and
                        // the media, and returns the rect used as the media's first show rect.
                        val asp = pcvView.init(
                            mCropAsp, mOldCropRectF,
                            mOldShowRectF,
                            mMediaObject
                        )
                        mMediaObject.setShowRectF(asp)
                        mMediaObject.refresh()
                    }
                }
                first = false
            }
        })

        initProportion()
    }

    /**
     * 比例选择
     */
    private var mDefault = 1f
    //默认的图片宽高比
    private var mCropAsp = 1f
    //裁剪区域比例实时变更
    private fun initProportion() {
        // Free crop uses -1 as a marker that falls into the else branch, so free mode keeps the
        // current ratio as its start. A fixed choice such as 9:16 gives 0.5625 and locks the crop
        // view. An unknown id keeps the current ratio but switches to fixed mode.
        rgProportion.setOnCheckedChangeListener { group, checkedId ->
            var asp = mCropAsp
            when (checkedId) {
                R.id.rbCropFree -> {
                    asp = -1f
                }
                R.id.rbCropOriginal -> asp = mDefault
                R.id.rbProportion916 -> asp = 9f / 16
                R.id.rbProportion169 -> asp = 16f / 9
                R.id.rbProportion11 -> asp = 1f
                R.id.rbProportion67 -> asp = 6f / 7
                R.id.rbProportion45 -> asp = 4f / 5
                R.id.rbProportion43 -> asp = 4f / 3
                R.id.rbProportion34 -> asp = 3f / 4
                R.id.rbProportion23 -> asp = 2f / 3
                R.id.rbProportion32 -> asp = 3f / 2
                R.id.rbProportion21 -> asp = 2f
            }
            if (asp > 0) {
                pcvView.isFree = false
            } else {
                asp = mCropAsp
                pcvView.isFree = true
            }
            mCropAsp = asp
            pcvView.setCropAsp(mCropAsp)
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
    }


    /**
     * Set in init or mediaScale before any preview is built; reading it earlier would throw
     * because it is lateinit.
     */
    private lateinit var mMediaObject: MediaObject
    //最终真实的媒体
    private val mVirtualVideo = VirtualVideo()
    //用于预览的视频
    var mContainerWidth = ValueManager.previewWidth
    /**
     * Both container sizes are overwritten with the media's pixel size on the mediaScale path.
     */
    var mContainerHeight = ValueManager.previewHeight
    //容器大小，需要预先给定跟预览画面大小需一致
    private var mOldCropRectF = RectF(0f, 0f, 1f, 1f)
    private var mOldShowRectF = RectF(0f, 0f, 1f, 1f)
    //还原上次的裁剪数据
    private var mVideoAsp = 1f
    /**
     * Resets the player, applies the container aspect to both view and VirtualVideo, then builds
     * one scene holding the media over either the background colour or, when the config names a
     * background, that media.
     */
    fun loadVideo(mediaObject: MediaObject) {
        videoView.reset()
        videoView.previewAspectRatio = mVideoAsp

        val backgroundColor = ContextCompat.getColor(this, R.color.doodle_main_background)
        videoView.setBackgroundColor(backgroundColor)
        videoView.setViewBackgroundColor(backgroundColor)

        mVirtualVideo.setPreviewAspectRatio(mVideoAsp)

        // 视频容器
        val scene =
            VirtualVideo.createScene()
        // 添加视频(图片)到容器
        scene.addMedia(mediaObject)
        mIntentData?.apply {
            if (background == null) {
                scene.setBackground(backgroundColor)
            } else {
                scene.setBackground(MediaObject(background))
            }
        }
        mVirtualVideo.also {
            it.addScene(scene)
            it.setOriginalMixFactor(0)
            // Only InvalidStateException is caught here; the preview stays empty and the preview
            // error is shown.
            try {
                it.build(videoView)
            } catch (e: InvalidStateException) {
                e.printStackTrace()
                onToast(getString(R.string.doodle_preview_error))
            }
        }

    }

    private fun onClickNext(path: String) {
        // A missing config or any other function value only shows the unknown-error toast.
        when (mIntentData?.function) {
            // The current time serves both as the draft's id value and as its folder name.
            CropType.FUNC_DRAFT -> lifecycleScope.launch(Dispatchers.IO) {
                val currentTimeMillis = System.currentTimeMillis()
                val localPath = DoodlePathUtils.getDraftPath(currentTimeMillis.toString())
                if (localPath == null) {
                    onToast("draft path is null")
                    return@launch
                }

                val draft =
                    Draft(currentTimeMillis, localPath).apply {
                        author = DoodleSdkInit.doodleConfig.uuid
                    }
                // Entry 1 of cropRectF is treated as fractions of the media size, since it is
                // multiplied by width and height below.
                val rectF = pcvView.cropRectF[1]
                val project = ProjectDraft(draft).apply {
                    // The draft's main layer is the first default doodle from ValueManager,
                    // without its default image animation, on a white background.
                    ValueManager.getDefaultDoodle(this@CropActivity).let {
                        MediaObject(it[0])
                    }.also {
                        it.setClearImageDefaultAnimation(true)
                        try {
                            val scene = VirtualVideo.createScene()
                            scene.addMedia(it)
                            mediaInfo.scene = scene
                            mediaInfo.setBackground(Color.WHITE)
                        } catch (e: InvalidArgumentException) {
                            onToast(e.toString())
                        }
                    }
                    collageInfo = CollageInfo(path)
                    collageInfo?.mediaObject?.also {
                        // Scales the fractions back to pixels, e.g. (0.1,0,0.5,0.5) on 1000×800
                        // gives (100,0,500,400); the picked media is then shown in the top-left
                        // 0.3×0.3 of a 9:16 canvas.
                        it.setClipRectF(
                            RectF(
                                rectF.left * it.width,
                                rectF.top * it.height,
                                rectF.right * it.width,
                                rectF.bottom * it.height
                            )
                        )
                        it.setShowRectF(RectF(0f, 0f, 0.3f, 0.3f))
                    }
                    asp = 0.5625f
                    saveDraftJson()
                }


                // A Uri is resolved to a file path before it is copied as cover.jpg; if it cannot
                // be resolved, the copy gets an empty path.
                if (UriUtils.isUri(path)) {
                    val realPath = UriUtils.getAbsolutePath(
                        this@CropActivity,
                        path
                    )
                    FileUtils.syncCopyFile(
                        File(realPath ?: ""),
                        File(project.draft.localpath, "cover.jpg"),
                        null
                    )
                } else {
                    FileUtils.syncCopyFile(
                        File(path),
                        File(project.draft.localpath, "cover.jpg"),
                        null
                    )
                }
                // The insert's return value becomes the draft id, and only a positive id counts as
                // saved and is handed back.
                draft.id = DoodleSdkInit.draftSource.insertDraft(project.draft)

                if (project.draft.id > 0) {
                    setResult(RESULT_OK, CropContracts.getIntent(project.draft.id))
                    finish()
                } else {
                    onToast("draft save failed")
                }


            }
            CropType.FUNC_DOODLE -> {
                // This mode returns only the crop aspect ratio, not a rectangle, despite the
                // variable's name.
                val rectF = mCropAsp
                setResult(RESULT_OK, CropContracts.getIntent(rectF))
                finish()
            }
            CropType.FUNC_CROP -> {
                // Returns the normalized crop rectangle, the same entry the draft path scales to
                // pixels.
                val rectF =
                    pcvView.cropRectF[1]
                setResult(RESULT_OK, CropContracts.getIntent(rectF))
                finish()
            }
            else -> {
                onToast(getString(R.string.doodle_unknown_error))
            }
        }

    }

    /**
     * 图片缩放
     */
    private fun mediaScale(path: String) {
        // Posted so rlVideo has its size. An oversized image is downscaled off the main thread and
        // is kept as it was if DoodleUtils.mediaScale returns null; its ratio and sizes are then
        // set and the preview is loaded on the main thread.
        rlVideo.post {
            mVideoAsp = 1f * rlVideo.width / rlVideo.height
            try {
                mMediaObject = MediaObject(path)
                if (mMediaObject.mediaType == MediaType.MEDIA_IMAGE_TYPE
                    && (mMediaObject.width > MAX_IMAGE_WH || mMediaObject.height > MAX_IMAGE_WH)
                ) {
                    showLoading()

                    lifecycleScope.launch(Dispatchers.IO) {
                        DoodleUtils.mediaScale(mMediaObject, MAX_IMAGE_WH)?.also {
                            mMediaObject = MediaObject(it)
                        }
                        withContext(Dispatchers.Main) {
                            mDefault = 1f * mMediaObject.width / mMediaObject.height
                            val w = mMediaObject.width
                            val h = mMediaObject.height
                            mContainerWidth = w.toFloat()
                            mContainerHeight = h.toFloat()
                            mCropAsp = mDefault
                            loadVideo(mMediaObject)
                            hideLoading()
                        }
                    }
                } else {

                    val w = mMediaObject.width
                    val h = mMediaObject.height
                    mDefault = 1f * w / h
                    mContainerWidth = w.toFloat()
                    mContainerHeight = h.toFloat()
                    mCropAsp = mDefault
                    loadVideo(mMediaObject)
                }
            } catch (e: Exception) {
                // A path that MediaObject cannot open ends the screen with a format error.
                onToast(getString(R.string.doodle_format_error))
                finish()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.doodle_activity_crop


    override fun onDestroy() {
        super.onDestroy()
        //释放视频资源
        videoView.cleanUp()
        mVirtualVideo.release()
    }
}
