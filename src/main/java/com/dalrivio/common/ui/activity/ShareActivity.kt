/*
 * Shows a finished image or video and lets the user share it, open a media sheet, start again or
 * go home. `init` reads the `ShareConfig` and finishes the activity when it is absent; for a video
 * path it also wires up a `VideoView` and a slider. `playVideo`, `pauseVideo` and `onSeekTo` start
 * and cancel a runnable that moves the slider forward every 100 ms. The lifecycle hooks save the
 * playback position on pause and replay from it on resume. The again and home buttons go through a
 * static callback, so `setHomeFunctionCallBack` must be called before either is pressed.
 */
package com.dalrivio.common.ui.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.selledex.callback.HomeFunctionCallBack
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import com.lannovo.R
import com.lannovo.helper.loadImage
import com.alvaza.base.lib.utils.StatusBarUtil
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.ui.fragment.MediaFragment
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.ShareUtils
import kotlinx.android.synthetic.main.common_activity_share.*

/**
 * @Description 分享
 */
class ShareActivity : BaseActivity() {
    // Read through bindExtra under the key config; when it is null, init finishes the activity and
    // the click handlers return early.
    private val mConfig: ShareConfig? by bindExtra("config")
    // Set only once the video reports prepared and cleared on a playback error; it keeps the
    // lifecycle hooks away from a player that never became ready.
    private var mIsInitVideo = false
    // -1 means nothing to restore, and onResume also skips a saved position of 0.
    private var mLastPlayProgress = -1

    override fun getLayoutId(): Int = R.layout.common_activity_share

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setImmersiveStatusBar(this, false)
    }

    override suspend fun initPermissions(): List<Permission> {
        val list = ArrayList<Permission>()
        CommonUtils.checkExternalPermission(this, list)
        return list
    }

    override fun init() {
        mConfig?.run {
                ivImage.loadImage(path, R.drawable.pecom_ic_default, CommonUtils.dip2px(6f))
                if (dataInfo) {
                    btnMedia.visibility = View.VISIBLE
                }

                // getMime collapses subtypes to wildcards, so this matches any video type.
                if (getMime(path) == "video/*") {
                    initVideo(path)
                }
            } ?: finish()

        btnAgain.setOnClickListener {
            // homeFunctionCallBack is lateinit in the companion; pressing this before it is set
            // throws UninitializedPropertyAccessException.
            homeFunctionCallBack.onAgain(this)
        }

        btGoHome.setOnClickListener {
            homeFunctionCallBack.goHome()
            onBackPressed()
        }

        btnMedia.setOnClickListener {
            val info = mConfig ?: return@setOnClickListener
            val fragment = MediaFragment.newInstance(info)
            fragment.show(supportFragmentManager, "media")
        }

        btnShare.setOnClickListener {
            val info = mConfig ?: return@setOnClickListener
            if (info.mime == "*/*") {
                info.mime = getMime(info.path)
            }
            when (info.mime) {
                "video/*" -> {
                    ShareUtils.shareVideo(
                        this,
                        info.path,
                        getString(R.string.common_share)
                    )
                }
                "image/*" -> {
                    // Only the image branch notifies the callback before sharing.
                    homeFunctionCallBack.shareImage()
                    ShareUtils.shareImage(
                        this,
                        info.path,
                        getString(R.string.common_share)
                    )
                }
                else -> {
                    ShareUtils.shareFile(
                        this,
                        info.path,
                        getString(R.string.common_share)
                    )
                }
            }
        }
    }

    private fun initVideo(path: String) {
        // The video views exist only after this inflate, which is why the lifecycle hooks check
        // mIsInitVideo before touching them.
        vsVideo.inflate()
        video.setVideoURI(Uri.parse(path))
        video.setOnPreparedListener {
            // Playback starts as soon as the player is ready, from the slider's current fraction.
            playVideo()
            mIsInitVideo = true
        }

        video.setOnErrorListener { _, _, _ ->
            onToast(R.string.common_loading_error)
            mIsInitVideo = false
            // Returning false marks the error as unhandled; under the MediaPlayer contract the
            // completion listener then runs as well.
            false
        }

        video.setOnCompletionListener {
            // Rewinds, resets the slider and stops progress updates so the next play starts from
            // the beginning.
            onSeekTo(0)
            sbProgress.progress(0f)
            ivPlayStatue.setImageResource(R.drawable.common_play_play)
            video.removeCallbacks(mPlayProgressRunnable)
        }

        ivPlayStatue.setOnClickListener {
            if (video.isPlaying) {
                pauseVideo()
            } else {
                playVideo()
            }
        }

        sbProgress.setLabelBehavior(LabelFormatter.LABEL_GONE)
        sbProgress.addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                // Only user drags seek, so the runnable's own slider updates cause no seek. A
                // fraction of 0.25 of a 40000 ms video seeks to 10000 ms.
                onSeekTo((sbProgress.percentageValue() * video.duration).toInt())
            }
        }

        sbProgress.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            // Remembers whether the video was playing when the drag began, so playback resumes
            // after the drag only in that case.
            private var IsPlayingOnSeek = false
            override fun onStartTrackingTouch(slider: Slider) {
                IsPlayingOnSeek = if (video.isPlaying) {
                    pauseVideo()
                    true
                } else {
                    false
                }
            }

            override fun onStopTrackingTouch(slider: Slider) {
                if (IsPlayingOnSeek) {
                    playVideo()
                }
            }
        })
    }

    // Variant of the share button aimed at one target component; returns null without a config,
    // otherwise the ShareUtils result.
    private fun shareApp(packageName: String, className: String): ResultInfo<String>? {
        val info = mConfig ?: return null
        if (info.mime == "*/*") {
            info.mime = getMime(info.path)
        }
        return when (info.mime) {
            "video/*" -> {
                ShareUtils.shareVideo(
                    this,
                    info.path,
                    getString(R.string.common_share),
                    packageName,
                    className
                )
            }
            "image/*" -> {
                ShareUtils.shareImage(
                    this,
                    info.path,
                    getString(R.string.common_share),
                    packageName,
                    className
                )
            }
            else -> {
                ShareUtils.shareFile(
                    this,
                    info.path,
                    getString(R.string.common_share),
                    packageName,
                    className
                )
            }
        }
    }

    private fun getMime(path: String): String {
        val mime = ShareUtils.getMimeType(this, path)
        return mime.run {
            when {
                startsWith("image") -> {
                    "image/*"
                }
                startsWith("video") -> {
                    "video/*"
                }
                startsWith("audio") -> {
                    "audio/*"
                }
                else -> {
                    "*/*"
                }
            }
        }
    }

    private fun onSeekTo(mes: Int) {
        // Cancels progress updates before seeking so a stale position is not written to the
        // slider; playVideo posts them again.
        video.removeCallbacks(mPlayProgressRunnable)
        video.seekTo(mes)

    }

    private fun playVideo() {
        // The start position comes from the slider, so playback continues from wherever the user
        // dragged it.
        val duration = (sbProgress.percentageValue() * video.duration).toInt()
        video.start()
        onSeekTo(duration)
        ivPlayStatue.setImageResource(R.drawable.common_play_pause)
        video.post(mPlayProgressRunnable)
    }

    private fun pauseVideo() {
        if (video.isPlaying) {
            video.pause()
        }
        ivPlayStatue.setImageResource(R.drawable.common_play_play)
        video.removeCallbacks(mPlayProgressRunnable)
    }

    override fun onPause() {
        super.onPause()
        // The position is saved only if the video was playing, so a paused video is not started
        // again on resume.
        if (mIsInitVideo && video != null) {
            if (video.isPlaying) {
                mLastPlayProgress = video.currentPosition
            }
            pauseVideo()
        }
    }

    override fun onDestroy() {
        if (mIsInitVideo && video != null) {
            video.stopPlayback()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The saved position is used once and then cleared.
        if (mIsInitVideo && mLastPlayProgress > 0 && video != null) {
            onSeekTo(mLastPlayProgress)
            mLastPlayProgress = -1
            playVideo()
        }
    }

    private val mPlayProgressRunnable: Runnable by lazy {
        object : Runnable {
            override fun run() {
                val currentPosition = video.currentPosition
                // Reposts itself every 100 ms until removed by onSeekTo, pauseVideo or completion.
                video.postDelayed(this, 100)
                // The slider only moves forward. With a 40000 ms duration and the slider at 0.25
                // (10000 ms), a current position of 10100 sets it to 0.2525.
                if ((sbProgress.percentageValue() * video.duration).toInt() < currentPosition) {
                    sbProgress.progress(1f * currentPosition / video.duration)
                }
            }
        }
    }

    companion object {
        /**
         * Static, so it is shared by every instance of this activity and stays set until it is
         * replaced.
         */
        private lateinit var homeFunctionCallBack: HomeFunctionCallBack

        fun setHomeFunctionCallBack(homeFunctionCallBack: HomeFunctionCallBack) {
            this.homeFunctionCallBack = homeFunctionCallBack
        }
    }
}
