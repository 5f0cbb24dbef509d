/*
 * Screen for picking gallery images for a puzzle: it hosts a gallery fragment and a puzzle
 * fragment, and returns the chosen paths as an activity result. Selection state lives in
 * GalleryViewModel. onAddAlbum and the delete buttons change mediaList, and each emission of
 * selectedLiveData redraws the preview area and the selected count. The directory panel opens
 * asynchronously: freshDirectory is called and the directoryListData observer then shows it, while
 * closing runs an exit animation. A separate long-picture button launches an external album
 * contract whose non-empty result is passed straight back to the caller.
 */
package com.lannovo.puzzle.ui.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.AlbumResult
import com.lannovo.puzzle.bean.info.album.AlbumItem
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.SdkHelper
import com.lannovo.puzzle.listener.OnGalleryListener
import com.lannovo.puzzle.manager.BitmapManager
import com.lannovo.puzzle.ui.adapter.DirectoryAdapter
import com.lannovo.puzzle.ui.adapter.GallerySelectedAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleActivity
import com.lannovo.puzzle.ui.contracts.AlbumContracts
import com.lannovo.puzzle.ui.fragment.home.GalleryFragment
import com.lannovo.puzzle.ui.fragment.home.PuzzleFragment
import com.lannovo.puzzle.viewmodel.GalleryViewModel
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.RecyclerViewCornerRadius

/**
 * Implements OnGalleryListener so the hosted GalleryFragment reports each picked image through
 * onAddAlbum.
 */
class AlbumActivity : BasePuzzleActivity(R.layout.puzzle_activity_album), OnGalleryListener {

    companion object {
        @JvmStatic
        fun newInstance(context: Context): Intent {
            // Explicit intent with no extras; the caller reads the outcome from the result intent
            // built by AlbumContracts.getIntent.
            return Intent(context, AlbumActivity::class.java)
        }

    }

    /**
     * Created on first access and scoped to this activity, so it outlives configuration changes.
     */
    private val mViewModel by lazy { ViewModelProvider(this)[GalleryViewModel::class.java] }
    private lateinit var mGallerySelectedAdapter: GallerySelectedAdapter
    private lateinit var mGalleryFragment: GalleryFragment
    /**
     * Name of the directory currently shown, used to mark the checked row whenever the directory
     * list reloads.
     */
    private var mDirectoryName = ""

    /**
     * Stays null when SdkHelper supplies no contract, and then the long-picture button does
     * nothing.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void>? = null
    override fun initRegisterContract() {
        // registerForActivityResult must run before the activity is started, which is why this
        // lives in its own override rather than in init.
        mAlbumContracts =
            SdkHelper.getAlbumContracts()?.let { contracts ->
                registerForActivityResult(contracts) { items ->
                    // 相册那边回来
                    if (!items.isNullOrEmpty()) {
                        // Only a non-empty list finishes the screen; a null or empty result leaves
                        // the user here.
                        setResult(AppCompatActivity.RESULT_OK, AlbumContracts.getIntent(AlbumResult(items)))
                        finish()
                    }
                }
            }
    }

    /**
     * initSelected must run before the observer below, because puzzleUI touches the lateinit
     * selected adapter.
     */
    override fun init() {
        initView()
        initPuzzle()
        initGallery()
        initDirectory()
        initSelected()
        mViewModel.selectedLiveData.observe(this) {
            puzzleUI()
        }
    }

    private fun initView() {
        // 取消事件
        findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            onBackPressed()
        }
        // 下一步事件
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            // The current selection in the view model, in the order it was added.
            val selectedList = mViewModel.mediaList
            if (selectedList.isNotEmpty()) {
                // 获取所有的地址
                val paths = ArrayList<String>()
                for (item in selectedList) {
                    // Items without a media path are skipped rather than failing the whole result.
                    item.media?.dataPath?.let {
                        paths.add(it)
                    }
                }
                // Nothing happens unless the view model's url is non-empty, so the tap is silently
                // ignored until it is set.
                if (paths.isNotEmpty() && mViewModel.url != "") {
                    if (paths.size == 1) {
                        // A single pick is doubled so the result always carries at least two
                        // paths; one path p becomes [p, p].
                        paths.add(paths[0])
                    }
                    val albumResult = AlbumResult(paths, mViewModel.url, mViewModel.proportion)
                    setResult(AppCompatActivity.RESULT_OK, AlbumContracts.getIntent(albumResult))
                    finish()
                }
            }
        }
        // 长图相册
        findViewById<Button>(R.id.rbLongPicture).setOnClickListener {
            // 打开相册
            mAlbumContracts?.let {
                // The album is configured with the SDK's maxLongPic limit before each launch.
                SdkHelper.onAlbumConfig(PuzzleSdkInit.getConfig().maxLongPic)
                it.launch(null)
            }
        }
        // 展开目录
        findViewById<TextView>(R.id.btnDirectory).setOnClickListener {
            // 目录
            directoryUI()
        }
        findViewById<ImageView>(R.id.ivArrow).setOnClickListener {
            // 目录
            directoryUI()
        }
        // The backdrop only receives clicks while visible, so tapping it always closes the panel.
        findViewById<RelativeLayout>(R.id.directoryDialog).setOnClickListener {
            // 目录
            directoryUI()
        }
        // 展开选择的图片
        findViewById<TextView>(R.id.btnSelected).setOnClickListener {
            val llSelected = findViewById<LinearLayout>(R.id.llSelected)
            // 收起按钮
            findViewById<TextView>(R.id.btnSelected).visibility = View.GONE
            // 展开布局
            llSelected.visibility = View.VISIBLE
        }
        // 收起选择的图片
        findViewById<ImageView>(R.id.btnSelectedClose).setOnClickListener {
            val llSelected = findViewById<LinearLayout>(R.id.llSelected)
            // 显示按钮
            findViewById<TextView>(R.id.btnSelected).visibility = View.VISIBLE
            // 收起布局
            llSelected.visibility = View.GONE
        }
    }

    private fun initDirectory() {
        mDirectoryName = getString(R.string.puzzle_all_photo)
        val rvDirectory = findViewById<RecyclerView>(R.id.rvDirectory)
        //创建并设置Adapter
        rvDirectory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val directoryList = mViewModel.directoryList
        val directoryAdapter = DirectoryAdapter(directoryList as MutableList)
        findViewById<RecyclerView>(R.id.rvDirectory).adapter = directoryAdapter
        // Two of the four radii are 15dp and the other two zero; dip2px converts the dp value to
        // pixels.
        RecyclerViewCornerRadius(findViewById(R.id.rvDirectory)).run {
            setCornerRadius(
                0,
                0,
                CoreUtils.dip2px(this@AlbumActivity, 15f),
                CoreUtils.dip2px(this@AlbumActivity, 15f)
            )
            findViewById<RecyclerView>(R.id.rvDirectory).addItemDecoration(this)
        }

        // Closes the panel first, then relabels the button and reloads media for the chosen
        // directory id.
        directoryAdapter.setOnItemClickListener { _, _, position ->
            // 切换文件夹
            directoryUI()
            val directoryInfo = directoryAdapter.getItem(position)
            findViewById<TextView>(R.id.btnDirectory).text = directoryInfo.name
            // The !! throws if the directory has no name.
            mDirectoryName = directoryInfo.name!!
            mViewModel.freshMedia(directoryInfo.id)
        }

        // 遍历之后回调
        mViewModel.directoryListData.observe(this) {
            for (directory in it) {
                // The entry with id "0" gets the localized all-photos name; the loop stops at the
                // first match.
                if (directory.id == "0") {
                    directory.name = getString(R.string.puzzle_all_photo)
                    break
                }
            }
            mViewModel.directoryList = it
            // Rows are matched by name, so two directories with the same name would both match
            // this value.
            directoryAdapter.setCheck(mDirectoryName)
            // 切换为向上
            findViewById<ImageView>(R.id.ivArrow)
                .setImageResource(R.drawable.puzzle_ic_arrow_up)
            // 显示文件夹布局
            findViewById<RelativeLayout>(R.id.directoryDialog).visibility = View.VISIBLE
            // 加载动画
            val animation = AnimationUtils.loadAnimation(this, R.anim.puzzle_top_in)
            findViewById<RecyclerView>(R.id.rvDirectory).startAnimation(animation)
        }
    }

    private fun directoryUI() {
        // When closed, this only requests data; visibility changes later in the directoryListData
        // observer.
        if (findViewById<RelativeLayout>(R.id.directoryDialog).visibility == View.GONE) {
            mViewModel.freshDirectory()
        } else {
            // 加载动画
            val animation = AnimationUtils.loadAnimation(this, R.anim.puzzle_top_out)
            // The panel stays visible during the exit animation and is hidden only when it ends,
            // so the slide-out stays on screen.
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) = Unit
                override fun onAnimationRepeat(animation: Animation) = Unit

                override fun onAnimationEnd(animation: Animation) {
                    findViewById<RelativeLayout>(R.id.directoryDialog).visibility = View.GONE
                }
            })
            findViewById<RecyclerView>(R.id.rvDirectory).startAnimation(animation)
            // 切换为向下
            findViewById<ImageView>(R.id.ivArrow)
                .setImageResource(R.drawable.puzzle_ic_arrow_down)
        }
    }

    private fun initGallery() {
        // The fragment reports picks back through the listener set here; commitAllowingStateLoss
        // avoids an exception if state was already saved.
        mGalleryFragment = GalleryFragment.newInstance()
        mGalleryFragment.setListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, mGalleryFragment)
            .commitAllowingStateLoss()
    }

    private fun initPuzzle() {
        val puzzleFragment = PuzzleFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .replace(R.id.puzzleContainer, puzzleFragment)
            .commitAllowingStateLoss()
    }

    private fun initSelected() {
        // The adapter is built on the view model's mediaList, and puzzleUI calls
        // notifyDataSetChanged to redraw it after changes.
        mGallerySelectedAdapter = GallerySelectedAdapter(mViewModel.mediaList)
        val rvSelected = findViewById<RecyclerView>(R.id.rvSelected)
        rvSelected.init(mGallerySelectedAdapter, this, 0)
        // 图片点击事件
        mGallerySelectedAdapter.addChildClickViewIds(R.id.ivDelete)
        // 图片点击回调
        mGallerySelectedAdapter.setOnItemChildClickListener { _, _, position ->
            mViewModel.deleteMedia(mGallerySelectedAdapter.getItem(position))
        }
    }

    /**更新Puzzle布局UI*/
    private fun puzzleUI() {
        var puzzleContainer = findViewById<FrameLayout>(R.id.puzzleContainer)

        // Whether the preview area is hidden decides whether an expand or collapse animation is
        // needed.
        val isGone = puzzleContainer.visibility == View.GONE

        val count = mViewModel.mediaList.size

        //已选改变
        val delButton = findViewById<TextView>(R.id.btnSelected)
        // The label always shows the current count, e.g. three picks give "已选(3)".
        delButton.text = "已选(" + count + ")"

        if (count > 0) {
            // Expansion only starts from the hidden state, so repeated adds with the area already
            // open don't restart the animation.
            if (isGone) {
                puzzleContainer = findViewById(R.id.puzzleContainer)
                puzzleContainer.visibility = View.VISIBLE

                val llSelected = findViewById<LinearLayout>(R.id.llSelected)
                llSelected.visibility = View.GONE

                delButton.visibility = View.VISIBLE

                // Over 300 ms the height grows from 0 to 200dp in pixels and the alpha from 0 to
                // 1; at the midpoint value 0.5 the height is 100dp and the alpha 0.5.
                val animator = ValueAnimator.ofFloat(0f, 1f)
                animator.addUpdateListener { animation: ValueAnimator ->
                    val value = animation.animatedValue as Float
                    var layoutParams = puzzleContainer.layoutParams
                    layoutParams.height = (CommonUtils.dip2px(200f) * value).toInt()
                    puzzleContainer.layoutParams = layoutParams
                    puzzleContainer.alpha = value
                }
                animator.duration = 300
                animator.start()
            }
            mGallerySelectedAdapter.notifyDataSetChanged()
        } else {
            if (!isGone) {
                // The current measured height is captured before shrinking, so the collapse starts
                // from the real size rather than a fixed 200dp.
                val oldHeight = puzzleContainer.measuredHeight

                val llSelected = findViewById<LinearLayout>(R.id.llSelected)
                llSelected.visibility = View.GONE

                delButton.visibility = View.GONE

                val animator = ValueAnimator.ofFloat(1f, 0f)
                animator.addUpdateListener { animation: ValueAnimator ->
                    val value = animation.animatedValue as Float
                    var layoutParams = puzzleContainer.layoutParams
                    layoutParams.height = (oldHeight * value).toInt()
                    puzzleContainer.layoutParams = layoutParams
                    puzzleContainer.alpha = value
                    // The view is hidden once the animated value reaches 0, so later calls see
                    // GONE and expand again.
                    if (value <= 0) puzzleContainer.visibility = View.GONE
                }
                animator.duration = 300
                animator.start()
            }
        }
    }

    // ******************************************* 回调接口 ******************************************
    override fun onAddAlbum(mediaInfo: AlbumItem): Int {
        val count = mViewModel.mediaList.size
        // Caps the selection at nine. The return value reports the result to the fragment: 0 when
        // the pick is refused, 1 after it is added.
        if (count >= 9) {
            onToast("最多选择9个")
            return 0
        }
        mViewModel.addMedia(mediaInfo)
        return 1
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first closes an open directory panel and only leaves the screen when the panel is
        // already hidden.
        if (findViewById<RelativeLayout>(R.id.directoryDialog).visibility == View.VISIBLE) {
            directoryUI()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cached bitmaps held by BitmapManager are released when this screen is destroyed.
        BitmapManager.release()
    }

}
