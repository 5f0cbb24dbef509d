/*
 * Lets the user pick a crop rectangle or aspect ratio over a media preview and returns the choice
 * to the caller. The CropConfig extra picks one of two entry paths. A bare mediaPath is opened,
 * and oversized images are downscaled on the IO dispatcher, before loading. An existing
 * MediaObject has its old clip rectangle normalized to fractions and reused. Both paths end in
 * loadVideo, which builds a one-scene VirtualVideo into videoView. The first onPlayerPrepared then
 * initializes pcvView, whose onChange callbacks write showRectF back into the shared mMediaObject,
 * and the confirm item returns a rectangle or mCropAsp depending on the config's function.
 */
package com.lannovo.puzzle.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.jump.CropConfig
import com.lannovo.puzzle.bean.type.CropType
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.ui.base.BasePuzzleActivity
import com.lannovo.puzzle.ui.contracts.CropContracts
import com.lannovo.puzzle.utils.PuzzleUtils
import com.lannovo.puzzle.widget.ProportionalCropView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.exception.InvalidStateException
import com.alvaza.models.MediaObject
import com.alvaza.models.MediaType
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.utils.CommonUtils
import kotlinx.android.synthetic.main.puzzle_activity_crop.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropActivity : BasePuzzleActivity(R.layout.puzzle_activity_crop) {

    companion object {
        private const val PARAM_DATA = "param_data"
        /**
         * Images wider or taller than this are scaled by PuzzleUtils.mediaScale before previewing;
         * other media types are never scaled.
         */
        private const val MAX_IMAGE_WH = 1920

        @JvmStatic
        fun newInstance(context: Context, value: CropConfig): Intent {
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra(PARAM_DATA, value)
            return intent
        }
    }

    override suspend fun initPermissions(): List<Permission> {
        val list = ArrayList<Permission>()
        CommonUtils.checkExternalPermission(this, list)
        return list
    }

    private val mIntentData: CropConfig? by bindExtra(PARAM_DATA)
    private val mVirtualVideo = VirtualVideo()
    /**
     * Assigned in init or in the mediaScale post, so the listeners below must not fire before one
     * of those runs.
     */
    lateinit var mMediaObject: MediaObject

    /**
     * These start from the preview size; the mediaPath path replaces them with the media's pixel
     * size.
     */
    var mContainerWidth = ValueManager.previewWidth
    var mContainerHeight = ValueManager.previewHeight

    /**
     * Holds the previous clip as fractions of the media size; the default 0,0,1,1 is the full
     * frame.
     */
    private var mOldCropRectF: RectF = RectF(0f, 0f, 1f, 1f)
    private var mOldShowRectF: RectF = RectF(0f, 0f, 1f, 1f)

    /**
     * The media's own width/height ratio, used by the "original" proportion button.
     */
    var mDefault = 1f
        private set
    var mCropAsp = 1f
        private set
    /**
     * Ratio of rlVideo's size, measured inside post so the layout already has dimensions.
     */
    private var mVideoAsp = 1f

    override fun init() {
        initView()
        val intentData = mIntentData
        if (intentData == null) {
            finish()
            return
        }
        // A mediaPath takes precedence over mediaObject, and the return skips the rest of init.
        intentData.mediaPath?.let {
            mediaScale(it)
            return
        }
        val mediaObject = intentData.mediaObject
        if (mediaObject == null) {
            finish()
            return
        }
        mMediaObject = mediaObject
        mContainerWidth = ValueManager.previewWidth
        mContainerHeight = ValueManager.previewHeight
        val clipRectF = mediaObject.clipRectF
        // The starting ratio comes from the old clip rectangle, else the show rectangle scaled by
        // previewAsp, else the pixel size; for example, 1920x1080 with neither rectangle gives
        // about 1.78.
        mCropAsp = if (clipRectF != null && !clipRectF.isEmpty) {
            clipRectF.width() / clipRectF.height()
        } else {
            val showRectF = mediaObject.showRectF
            if (showRectF != null && !showRectF.isEmpty) {
                showRectF.width() / showRectF.height() * ValueManager.previewAsp
            } else {
                mediaObject.width * 1f / mediaObject.height
            }
        }
        // Normalizes against pixel size, so a clip of 0,0,960,540 on 1920x1080 becomes
        // 0,0,0.5,0.5.
        mediaObject.clipRectF?.apply {
            if (!isEmpty) {
                mOldCropRectF = RectF(
                    left / mediaObject.width,
                    top / mediaObject.height,
                    right / mediaObject.width,
                    bottom / mediaObject.height
                )
            }
        }
        // The preview works on a copy with clip, alpha and angle reset, so it shows the whole
        // uncut frame.
        mMediaObject = mediaObject.copy()
        mMediaObject.clipRectF = null
        mMediaObject.alpha = 1f
        mMediaObject.showAngle = 0

        rlVideo.post {
            mVideoAsp = rlVideo.width * 1f / rlVideo.height
            // A fresh MediaObject from the path gives the file's own size for mDefault,
            // independent of the edited copy.
            val mediaObject = MediaObject(mMediaObject.mediaPath)
            mDefault = mediaObject.width * 1f / mediaObject.height
            loadVideo(mMediaObject)
        }
    }

    private fun initView() {

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        toolbar.title = title
        toolbar.inflateMenu(R.menu.puzzle_menu_sure)
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected)
        onPrepareOptionsMenu(toolbar.menu)

        pcvView.setListener(object : ProportionalCropView.OnProportionalListener {
            override fun onDown() {}

            override fun onAsp(asp: Float) {
                mCropAsp = asp
            }

            override fun onChange(rectF: RectF) {
                mMediaObject.showRectF = rectF
                mMediaObject.refresh()
            }

            override fun getAngle(): Int {
                // Integer division rounds down to a multiple of 90; for example, 135 becomes 90.
                return mMediaObject.showAngle / 90 * 90
            }

            override fun getMediaSize(): IntArray {
                return intArrayOf(mMediaObject.width, mMediaObject.height)
            }
        })
        pcvView.setShadowColor(ContextCompat.getColor(this, R.color.puzzle_main_background_mask))
        videoView.setOnPlaybackListener(object : PlayerControl.PlayerListener {
            /**
             * 第一次加载完成准备完成
             */
            var first = true

            // pcvView.init runs only on the first prepare and is posted so the view is measured;
            // later prepares keep the user's rectangle.
            override fun onPlayerPrepared() {
                if (first) {
                    pcvView.post {
                        mMediaObject.showRectF = pcvView.init(mCropAsp, mOldCropRectF, mOldShowRectF, mMediaObject)
                        mMediaObject.refresh()
                    }
                }
                first = false
            }

            override fun onGetCurrentPosition(position: Float) {
            }

            // Shows the error code, closes the screen and reports the error as handled.
            override fun onPlayerError(what: Int, extra: Int): Boolean {
                onToast("code:$what  ${getString(R.string.puzzle_preview_error)}")
                onBackPressed()
                return true
            }

            override fun onPlayerCompletion() {
            }
        })
        initProportion()
    }

    private fun initProportion() {
        rgProportion.setOnCheckedChangeListener { group, checkedId ->
            var asp = when (checkedId) {
                R.id.rbCropOriginal -> mDefault
                R.id.rbCropFree -> -1f
                R.id.rbProportion916 -> 9 / 16f
                R.id.rbProportion169 -> 16 / 9f
                R.id.rbProportion11 -> 1f
                R.id.rbProportion67 -> 6 / 7f
                R.id.rbProportion45 -> 4 / 5f
                R.id.rbProportion43 -> 4 / 3f
                R.id.rbProportion34 -> 3 / 4f
                R.id.rbProportion23 -> 2 / 3f
                R.id.rbProportion32 -> 3 / 2f
                R.id.rbProportion21 -> 2 / 1f
                else -> mCropAsp
            }
            if (asp > 0) {
                pcvView.setFree(false)
            } else {
                asp = mCropAsp
                pcvView.setFree(true)
            }
            mCropAsp = asp
            pcvView.setCropAsp(mCropAsp)
        }
    }

    /**
     * 加载视频
     *
     * @param media mediaObject
     */
    fun loadVideo(media: MediaObject) {
        videoView.reset()
        videoView.setPreviewAspectRatio(mVideoAsp)
        val color = ContextCompat.getColor(this, R.color.puzzle_main_background)
        videoView.setBackgroundColor(color)
        videoView.setViewBackgroundColor(color)
        mVirtualVideo.setPreviewAspectRatio(mVideoAsp)
        val scene = VirtualVideo.createScene()
        scene.addMedia(media)
        // The scene background is the config's background media when given, otherwise the solid
        // color.
        mIntentData?.let {
            if (it.background == null) {
                scene.setBackground(color)
            } else {
                scene.setBackground(MediaObject(it.background))
            }
        }
        mVirtualVideo.addScene(scene)
        mVirtualVideo.setOriginalMixFactor(0)
        // An InvalidStateException from build shows the preview error, and the screen stays open
        // without a preview.
        try {
            // An InvalidStateException from build shows the preview error, and the screen stays
            // open without a preview.
            mVirtualVideo.build(videoView)
        } catch (e: InvalidStateException) {
            e.printStackTrace()
            onToast(getString(R.string.puzzle_preview_error))
        }
    }

    private fun onClickNext() {
        when (mIntentData?.function) {
            CropType.FUNC_CROP -> {
                // Returns the second element of the view's cropRectF array.
                val f = pcvView.cropRectF[1]
                setResult(Activity.RESULT_OK, CropContracts.getIntent(f))
                finish()
            }
            CropType.FUNC_ASP -> {
                setResult(Activity.RESULT_OK, CropContracts.getIntent(mCropAsp))
                finish()
            }
            else -> onToast(getString(R.string.puzzle_unknown_error))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btnSure) {
            onClickNext()
        }
        // The superclass result is returned whether or not the confirm item was handled, and
        // tracking is recorded after it.
        return super.onOptionsItemSelected(item).also {
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        }
    }


    private fun mediaScale(path: String) {
        rlVideo.post {
            mVideoAsp = rlVideo.width * 1f / rlVideo.height
            try {
                mMediaObject = MediaObject(path)
                // Non-images, and images no larger than MAX_IMAGE_WH on both sides, load at once;
                // a 4000x3000 image takes the scaling branch.
                if (mMediaObject.mediaType != MediaType.MEDIA_IMAGE_TYPE ||
                    (mMediaObject.width <= MAX_IMAGE_WH && mMediaObject.height <= MAX_IMAGE_WH)
                ) {
                    mDefault = mMediaObject.width * 1f / mMediaObject.height
                    mContainerWidth = mMediaObject.width.toFloat()
                    mContainerHeight = mMediaObject.height.toFloat()
                    mCropAsp = mDefault
                    loadVideo(mMediaObject)
                    return@post
                }
                showLoading()
                lifecycleScope.launch(Dispatchers.IO) {
                    // If scaling returns null, the unscaled object is kept.
                    PuzzleUtils.mediaScale(mMediaObject, MAX_IMAGE_WH)?.let {
                        mMediaObject = MediaObject(it)
                    }
                    // Fields and views are updated back on the main thread, where loadVideo
                    // touches videoView.
                    withContext(Dispatchers.Main) {
                        mDefault = mMediaObject.width * 1f / mMediaObject.height
                        mContainerWidth = mMediaObject.width.toFloat()
                        mContainerHeight = mMediaObject.height.toFloat()
                        mCropAsp = mDefault
                        loadVideo(mMediaObject)
                        hideLoading()
                    }
                }
            } catch (e: Exception) {
                val string = getString(R.string.puzzle_format_error)
                onToast(string)
                finish()
            }
        }
    }

    /**
     * Releases the player view and the VirtualVideo engine after the base cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView.cleanUp()
        mVirtualVideo.release()
    }
}
