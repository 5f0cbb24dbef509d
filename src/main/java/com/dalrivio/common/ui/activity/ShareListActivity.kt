/*
 * Shows the result of a share flow: a grid of the images in the "config" extra, an optional inline
 * video player, and buttons to go again, go home, open a media dialog or share. The screen reads a
 * ShareConfig from the intent and hands button actions to a callback held in the companion object,
 * which must be set before any button is tapped. For a video path, initVideo inflates the player
 * stub and wires the play/pause icon, the ExtSlider and mPlayProgressRunnable. The runnable polls
 * the playback position every 100 ms while playing, and the lifecycle overrides pause, resume and
 * release the player only once it has been prepared.
 */
package com.dalrivio.common.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.VideoView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.selledex.callback.HomeFunctionCallBack
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import com.lannovo.R
import com.alvaza.base.lib.utils.StatusBarUtil
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.ui.fragment.MediaFragment
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.ShareUtils
import com.dalrivio.common.widget.material.ExtSlider
import java.util.UUID

/**
 * 分享页面
 */
class ShareListActivity : BaseActivity() {

    /**
     * One callback shared by every instance of this screen; because it is lateinit, reading it
     * before setHomeFunctionCallBack runs throws.
     */
    companion object {
        private lateinit var homeFunctionCallBack: HomeFunctionCallBack

        /**
         * Replaces any earlier callback, so the last caller wins for all instances.
         */
        fun setHomeFunctionCallBack(homeFunctionCallBack: HomeFunctionCallBack) {
            Companion.homeFunctionCallBack = homeFunctionCallBack
        }
    }

    lateinit var activityShareView: View

    /**
     * Set only when VideoView reports prepared and cleared again on a playback error; the
     * lifecycle methods check it so they never touch a player that was not inflated or failed.
     */
    private var mIsInitVideo = false

    /**
     * Read from the intent extra "config" and checked for null before use; init() calls finish()
     * when it is missing.
     */
    private val mConfig by bindExtra<ShareConfig>("config")

    /**
     * Playback position in milliseconds saved by onPause, or -1 when there is nothing to resume;
     * onResume uses it once and resets it.
     */
    private var mLastPlayProgress = -1
    /**
     * Column count chosen by initRecyclerShow and passed to the grid layout manager and item
     * decoration.
     */
    var horizontalPicNumber = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setImmersiveStatusBar(this, false)
    }

    /**
     * Passes an empty list to CommonUtils.checkExternalPermission, which may add entries, and
     * returns it to the base class.
     */
    override suspend fun initPermissions(): MutableList<Permission> {
        val permissionList = mutableListOf<Permission>()
        CommonUtils.checkExternalPermission(this, permissionList)
        return permissionList
    }

    /**
     * Builds a vertical grid whose adapter gets a copy of pathList, so the adapter does not share
     * the config's list.
     */
    private fun initRecyclerShow() {
        if (mConfig != null) {
            // Share type 0 shows 3 columns; any other value shows 2. A config without a path list
            // shows an empty list.
            if (mConfig!!.shareType == 0) {
                horizontalPicNumber = 3
                val manager = GridLayoutManager(this, horizontalPicNumber)
                manager.orientation = RecyclerView.VERTICAL
                findViewById<RecyclerView>(R.id.recycler_show).layoutManager = manager
                findViewById<RecyclerView>(R.id.recycler_show).addItemDecoration(SpaceItemDecoration(horizontalPicNumber))
                findViewById<RecyclerView>(R.id.recycler_show).adapter =
                    ShowAdapter(this, ArrayList(mConfig?.pathList.orEmpty()))

            } else {
                horizontalPicNumber = 2
                val manager = GridLayoutManager(this, horizontalPicNumber)
                manager.orientation = RecyclerView.VERTICAL
                findViewById<RecyclerView>(R.id.recycler_show).layoutManager = manager
                findViewById<RecyclerView>(R.id.recycler_show).addItemDecoration(SpaceItemDecoration(horizontalPicNumber))
                findViewById<RecyclerView>(R.id.recycler_show).adapter =
                    ShowAdapter(this, ArrayList(mConfig?.pathList.orEmpty()))
            }
        }
    }

    /**
     * Sets up the grid, shows the media button when dataInfo is true, starts the inline player
     * only for a video path, then wires the four buttons.
     */
    override fun init() {
        if (mConfig != null) {
            initRecyclerShow()
            if (mConfig!!.dataInfo)
                findViewById<ImageView>(R.id.btnMedia).visibility = View.VISIBLE

            // Only a path whose MIME type starts with "video" gets the inline player; images are
            // shown only through the grid.
            if (getMime(mConfig!!.path) == "video/*") {
                initVideo(mConfig!!.path)
            }
        } else {
            finish()
        }

        initRecyclerShow()
        findViewById<Button>(R.id.btnAgain).setOnClickListener {
            homeFunctionCallBack.onAgain(this)
        }
        findViewById<ImageView>(R.id.btGoHome).setOnClickListener {
            homeFunctionCallBack.goHome()
            // After the callback handles going home, this screen is also closed.
            onBackPressed()
        }
        findViewById<ImageView>(R.id.btnMedia).setOnClickListener {
            mConfig?.let { it1 ->
                val mediaFragment = MediaFragment.newInstance(it1)
                // Opens the media dialog with the whole config under the tag "media".
                mediaFragment.show(supportFragmentManager, "media")
            }
        }
        findViewById<Button>(R.id.btnShare).setOnClickListener {
            mConfig?.apply {
                if (this.mime == "*/*") {
                    this.mime = getMime(this.path)
                }
                when (this.mime) {
                    "video/*" -> ShareUtils.shareVideo(
                        this@ShareListActivity,
                        this.path,
                        getString(R.string.common_share)
                    )
                    "image/*" -> {
                        // The image branch notifies the callback and then shares every entry in
                        // pathList, not the single path; when pathList is null only the callback
                        // runs.
                        homeFunctionCallBack.shareImage()
                        if (this.pathList != null) {
                            ShareUtils.shareImage(this@ShareListActivity, this.pathList!!, getString(R.string.common_share))
                        }
                    }
                    else -> ShareUtils.shareFile(
                        this@ShareListActivity,
                        this.path,
                        getString(R.string.common_share)
                    )
                }
            }
        }
    }

    /**
     * Adds a fixed 6-pixel margin on each side of every cell whatever the column count, so
     * neighbouring cells end up 12 pixels apart.
     */
    class SpaceItemDecoration(val horizontalPicNumber: Int = 3) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = 6
            outRect.right = 6
            outRect.top = 6
            outRect.bottom = 6
        }
    }

    /**
     * 初始化播放器
     */
    private fun initVideo(path: String) {
        // The stub must be inflated first, because the video, slider and play icon views only
        // exist after it.
        findViewById<ViewStub>(R.id.vsVideo).inflate()
        //设置视频源
        findViewById<VideoView>(R.id.video).setVideoURI(Uri.parse(path))
        //播放器准备完成
        findViewById<VideoView>(R.id.video).setOnPreparedListener {
            // Playback starts by itself once prepared, from the position the slider currently
            // shows.
            playVideo()
            mIsInitVideo = true
        }
        //错误停止播放
        findViewById<VideoView>(R.id.video).setOnErrorListener { _, what, extra ->
            onToast(com.lannovo.R.string.common_loading_error)
            mIsInitVideo = false
            // Returning false reports the error as not handled, so VideoView's own error handling
            // still runs after the toast.
            false
        }
        //播放完成，停止播放进度
        findViewById<VideoView>(R.id.video).setOnCompletionListener {
            // On completion the video is rewound to 0, the slider and icon are reset, and progress
            // polling stops.
            onSeekTo(0)
            findViewById<ExtSlider>(R.id.sbProgress).progress(0f)
            findViewById<ImageView>(R.id.ivPlayStatue).setImageResource(com.lannovo.R.drawable.common_play_play)
            findViewById<VideoView>(R.id.video).removeCallbacks(mPlayProgressRunnable)
        }
        //播放和暂停切换
        findViewById<ImageView>(R.id.ivPlayStatue).setOnClickListener {
            if (findViewById<VideoView>(R.id.video).isPlaying) {
                pauseVideo()
            } else {
                playVideo()
            }
        }

        //进度改变监听
        findViewById<ExtSlider>(R.id.sbProgress).setLabelBehavior(LabelFormatter.LABEL_GONE)
        // Only user drags seek; the runnable's own slider updates arrive with fromUser false, so
        // they do not trigger a seek. For example, a slider at 0.25 of an 80000 ms video seeks to
        // 20000 ms.
        findViewById<ExtSlider>(R.id.sbProgress).addOnChangeListener { slider, value, fromUser ->
            if (fromUser) {
                onSeekTo((findViewById<ExtSlider>(R.id.sbProgress).percentageValue() * findViewById<VideoView>(R.id.video).duration).toInt())
            }
        }
        //进度值拖拽监听
        findViewById<ExtSlider>(R.id.sbProgress).addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            // Remembers whether playback was running when the drag began, so it resumes only in
            // that case.
            private var isPlayingOnSeek = false
            override fun onStartTrackingTouch(slider: Slider) {
                isPlayingOnSeek = findViewById<VideoView>(R.id.video).isPlaying
                if (isPlayingOnSeek) pauseVideo()
            }

            override fun onStopTrackingTouch(slider: Slider) {
                if (isPlayingOnSeek) playVideo()
            }
        })
    }

    /**
     * 执行分享
     *
     * @param packageName 包名
     * @param className   类名
     */
    private fun shareApp(packageName: String, className: String): ResultInfo<String>? {
        // Shares to one named package and class and returns that share's ResultInfo, or null when
        // there is no config; unlike the share button, the image branch here sends only path.
        mConfig?.let {
            if (it.mime == "*/*"){
                it.mime = getMime(it.path)
            }
            return when (it.mime) {
                "video/*" -> ShareUtils.shareVideo(
                    this,
                    it.path,
                    getString(R.string.common_share),
                    packageName,
                    className
                )
                "image/*" -> ShareUtils.shareImage(
                    this,
                    it.path,
                    getString(R.string.common_share),
                    packageName,
                    className
                )
                else -> ShareUtils.shareFile(
                    this,
                    it.path,
                    getString(R.string.common_share),
                    packageName,
                    className
                )
            }
        }
        return null
    }

    private fun getMime(path: String): String {
        val mimeType = ShareUtils.getMimeType(this, path)
        return when {
            mimeType.startsWith("image") -> {
                "image/*"
            }
            mimeType.startsWith("video") -> {
                "video/*"
            }
            mimeType.startsWith("audio") -> {
                "audio/*"
            }
            else -> "*/*"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_sharelist
    }


    /**
     * A single lazily created instance, so removeCallbacks always removes the same object that
     * post queued.
     */
    private val mPlayProgressRunnable: Runnable by lazy {
        object : Runnable {
            override fun run() {
                val d = findViewById<VideoView>(R.id.video).currentPosition
                // It re-posts itself before doing any work, so polling continues every 100 ms
                // until someone removes it.
                findViewById<VideoView>(R.id.video).postDelayed(this, 100)
                //根据当前时间刷新进度
                if ((findViewById<ExtSlider>(R.id.sbProgress).percentageValue() * findViewById<VideoView>(R.id.video).duration).toInt() < d) {
                    findViewById<ExtSlider>(R.id.sbProgress).progress(d * 1.0f / findViewById<VideoView>(R.id.video).duration)
                }
            }
        }
    }

    /**
     * 停止进度刷新并更新播放位置
     */
    private fun onSeekTo(mes: Int) {
        // Seeking also stops polling; callers that want progress updates must post the runnable
        // again.
        findViewById<VideoView>(R.id.video).removeCallbacks(mPlayProgressRunnable)
        findViewById<VideoView>(R.id.video).seekTo(mes)
    }

    /**
     * 播放
     */
    private fun playVideo() {
        // The target position is taken from the slider before start, because onSeekTo then clears
        // the runnable, and posting it afterwards leaves exactly one polling chain.
        val mes = (findViewById<ExtSlider>(R.id.sbProgress).percentageValue() * findViewById<VideoView>(R.id.video).duration).toInt()
        findViewById<VideoView>(R.id.video).start()
        onSeekTo(mes)
        findViewById<ImageView>(R.id.ivPlayStatue).setImageResource(com.lannovo.R.drawable.common_play_pause)
        findViewById<VideoView>(R.id.video).post(mPlayProgressRunnable)
    }

    /**
     * 暂停
     */
    private fun pauseVideo() {
        // The icon is reset and polling stopped even when the player was already paused.
        if (findViewById<VideoView>(R.id.video).isPlaying) {
            findViewById<VideoView>(R.id.video).pause()
        }
        findViewById<ImageView>(R.id.ivPlayStatue).setImageResource(com.lannovo.R.drawable.common_play_play)
        findViewById<VideoView>(R.id.video).removeCallbacks(mPlayProgressRunnable)
    }

    override fun onPause() {
        super.onPause()
        if (mIsInitVideo && findViewById<VideoView>(R.id.video) != null) {
            if (findViewById<VideoView>(R.id.video).isPlaying) {
                // The position is saved only if the video was playing, so onResume restarts only a
                // video that was running when the screen paused.
                mLastPlayProgress = findViewById<VideoView>(R.id.video).currentPosition
            }
            pauseVideo()
        }
    }

    override fun onDestroy() {
        // The player is released before the base class tears the activity down, and only if it was
        // prepared.
        if (mIsInitVideo && findViewById<VideoView>(R.id.video) != null)
            findViewById<VideoView>(R.id.video).stopPlayback()
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()
        // A saved position of 0 or -1 does not resume; the position is cleared so it is used only
        // once, then playVideo restarts from the slider's position.
        if (mIsInitVideo && mLastPlayProgress > 0 && findViewById<VideoView>(R.id.video) != null) {
            onSeekTo(mLastPlayProgress)
            mLastPlayProgress = -1
            playVideo()
        }

    }

    /**
     * Each entry is a path or address that Glide loads into the cell's img_item view.
     */
    class ShowAdapter(var context: Context, var itemList: ArrayList<String>) :
        RecyclerView.Adapter<ShowAdapter.ViewHolder>() {
        // 创建新View，被LayoutManager所调用
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = View.inflate(context, R.layout.common_cutter_man_show, null)
            return ViewHolder(view)
        }

        // 将数据与界面进行绑定的操作
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A new random signature on every bind gives a different cache key each time, so Glide
            // reloads the image instead of reusing a cached bitmap. The no-size CustomTarget
            // requests the original size.
            Glide.with(context).asBitmap().load(itemList[position]).signature(ObjectKey(UUID.randomUUID().toString())).into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    holder.photoView.setImageBitmap(resource)
                }

            })

        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val photoView: ImageView

            init {
                photoView = view.findViewById(R.id.img_item)
            }
        }

    }

}
