/*
 * Shows line-art categories in a tabbed pager and turns a picked one into a new doodle draft that
 * is handed back to the caller. Category lists come from LineArtViewModel, either from its cache
 * or through refresh and sortLiveData, and feed both the title strip and the ViewPager2, which
 * keep each other's selection in sync. A picked category reaches onCategory, which makes sure the
 * line art file is on local storage and then calls setColoring. That method builds a ProjectDraft
 * on the IO dispatcher, saves its JSON and database row, and finishes with the new draft id as the
 * result.
 */
package com.lannovo.doodle.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.bean.config.CategoryConfig
import com.lannovo.doodle.bean.data.CategoryInfo
import com.lannovo.doodle.bean.data.DoodleInfo
import com.lannovo.doodle.bean.info.LineArtInfo
import com.lannovo.doodle.bean.jump.LineArtConfig
import com.lannovo.doodle.bean.type.DraftType
import com.lannovo.doodle.bean.type.LineArtType
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.listener.OnCategoryListener
import com.lannovo.doodle.manager.ValueManager
import com.lannovo.doodle.ui.adapter.FragmentPagerAdapter
import com.lannovo.doodle.ui.adapter.TitleAdapter
import com.lannovo.doodle.ui.contracts.LineArtContracts
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.viewmodel.LineArtViewModel
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.base.lib.utils.StatusBarUtil
import com.alvaza.doodle.FillImage
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.helper.bindExtra
import com.dalrivio.common.helper.init as initRecyclerView
import com.dalrivio.common.helper.log
import com.dalrivio.common.helper.SkinProxy
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.UriUtils
import com.dalrivio.common.widget.loading.CustomLoadingView
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LineArtActivity : BaseActivity(), OnCategoryListener {

    /**
     * Read from the launch intent under PARAM_DATA, which newInstance writes; it is nullable, so a
     * missing config gives the color title and the FILL branch in setColoring.
     */
    private val lineArtConfig by bindExtra<LineArtConfig>(PARAM_DATA)

    private val viewModel: LineArtViewModel by lazy {
        ViewModelProvider(this)[LineArtViewModel::class.java]
    }
    private var pagerAdapter: FragmentPagerAdapter? = null
    private lateinit var titleAdapter: TitleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setImmersiveStatusBar(
            this, SkinProxy.isDark(this)
        )
    }

    override suspend fun initPermissions(): MutableList<Permission> {
        val permissions = mutableListOf<Permission>()
        CommonUtils.checkExternalPermission(this, permissions)
        return permissions
    }

    /**
     * The order matters: initSort must create titleAdapter before initPager can run, because the
     * page callback in initPager calls it, and the observer from initModel must be in place before
     * refresh is asked for.
     */
    override fun init() {
        initView()

        initSort()

        initModel()

        // The sort type is set before getDataList and refresh are called below.
        lineArtConfig?.sort?.let {
            viewModel.type = it
        }
        val datalist = viewModel.getDataList()
        // A non-empty cached list builds the pager at once; an empty one starts a refresh whose
        // result arrives through the sortLiveData observer.
        if (datalist.size > 0) {
            initPager(datalist)
            findViewById<RelativeLayout>(R.id.rlLoading).visibility = View.GONE
        } else {
            viewModel.refresh()
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvTitle).text =
            if (lineArtConfig?.lineArtType == LineArtType.TEACHING)
            getString(R.string.doodle_menu_teaching) else getText(R.string.doodle_menu_color)
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
    }

    /**
     * sortLiveData carries a kotlin Result: success stores the list in the view model and builds
     * the pager, failure keeps the loading layout visible and shows the exception text in it.
     */
    private fun initModel() {
        viewModel.sortLiveData.observe(this) {
            val list = it.getOrNull()
            if (list != null) {
                val datalist = list.toMutableList()
                viewModel.setDataList(datalist)
                initPager(datalist)
                findViewById<RelativeLayout>(R.id.rlLoading).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rlLoading).visibility = View.VISIBLE
                findViewById<CustomLoadingView>(R.id.loading).loadError(
                    it.exceptionOrNull().toString()
                )
            }
        }
    }

    /**
     * The title adapter starts with whatever list the view model holds now; tapping a title moves
     * the pager with a smooth scroll and marks that title as checked.
     */
    private fun initSort() {
        titleAdapter = TitleAdapter(viewModel.getDataList())
        titleAdapter.setOnItemClickListener { _, _, position ->
            findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, true)
            titleAdapter.setCheck(position)
        }
        findViewById<RecyclerView>(R.id.rvSort).initRecyclerView(titleAdapter, this, 0)
    }

    /**
     * An empty list returns early and leaves the pager without an adapter.
     */
    private fun initPager(sortList: List<Sort>) {
        if (sortList.isEmpty()) return

        val config = CategoryConfig(false, false, true, false, 2, false, 0, false)
        // Both branches build the same adapter; they differ only in that the title strip is hidden
        // when there is just one sort.
        if (sortList.size == 1) {
            pagerAdapter = FragmentPagerAdapter(
                supportFragmentManager,
                sortList,
                this,
                lifecycle,
                config
            )
            findViewById<RecyclerView>(R.id.rvSort).visibility = View.GONE
        } else {
            pagerAdapter = FragmentPagerAdapter(
                supportFragmentManager,
                sortList,
                this,
                lifecycle,
                config
            )
            findViewById<RecyclerView>(R.id.rvSort).visibility = View.VISIBLE
        }

        findViewById<ViewPager2>(R.id.viewpager).adapter = pagerAdapter
        // Keeps up to two pages on each side of the current one alive in ViewPager2.
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2
        findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(
            object :
                ViewPager2.OnPageChangeCallback() {
                // Mirrors the title click listener in initSort: swiping marks the matching title
                // and scrolls the strip so it stays visible.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    titleAdapter.setCheck(position)
                    findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                }
            })
    }

    /**
     * Builds and saves a draft from a downloaded line art; a null localPath only shows a failure
     * toast, and all file and database work runs on the IO dispatcher.
     */
    fun setColoring(config: LineArtInfo) {
        val localPath = config.localPath
        if (localPath != null) {

            lifecycleScope.launch(Dispatchers.IO) {
                // The same millisecond timestamp names the draft folder and is passed to the Draft
                // constructor.
                val name = System.currentTimeMillis()
                //创建草稿文件夹
                val mediaPath =
                    DoodlePathUtils.getDraftPath(name.toString())
                if (mediaPath == null) {
                    onToast("draft path is null")
                    return@launch
                }
                val draft = Draft(name, mediaPath)
                draft.author = DoodleSdkInit.doodleConfig.uuid
                val projectDraft = ProjectDraft(draft)

                if (lineArtConfig?.lineArtType == LineArtType.TEACHING) {

                    // In the teaching branch the scene is made from the line art image itself, so
                    // the draft aspect ratio is the image's own.
                    val mediaObject = MediaObject(localPath)
                    //去掉各种动画效果
                    mediaObject.isClearImageDefaultAnimation = true
                    try {
                        projectDraft.mediaInfo.scene =
                            VirtualVideo.createScene().apply {
                                addMedia(mediaObject)
                            }
                        projectDraft.mediaInfo.setBackground(Color.WHITE)
                    } catch (e: InvalidArgumentException) {
                        onToast(e.toString())
                        // A scene that cannot be created ends the coroutine here, before any file
                        // is copied or any draft row is saved.
                        return@launch
                    }
                    projectDraft.type = DraftType.TEACHING
                    // This is computed only once the scene has been created. The fill rect below
                    // divides by it.
                    projectDraft.asp =
                        mediaObject.width.toFloat() / mediaObject.height
                    // a content uri is resolved to its file path before copying
                    FileUtils.syncCopyFile(
                        File(
                            if (UriUtils.isUri(localPath))
                                UriUtils.getAbsolutePath(this@LineArtActivity, localPath) ?: ""
                            else localPath
                        ),
                        File(projectDraft.draft.localpath, "lineArt.jpg"),
                        null
                    )

                    val doodleInfo = DoodleInfo()
                    // The aspect ratio of the copied file is measured afresh and compared with the
                    // scene's so the fill image can be fitted inside it.
                    val path = DoodlePathUtils.getFilePath(File(projectDraft.draft.localpath, "lineArt.jpg"))
                    val obj = MediaObject(path)
                    val asp = obj.width.toFloat() / obj.height

                    // The rect is in 0..1 units of the canvas. Example: scene asp 1.0 and line art
                    // asp 2.0 gives temp = (1 - 1/2) / 2 = 0.25 and the rect (0, 0.25, 1, 0.75),
                    // full width and middle half of the height; when both ratios are equal temp is
                    // 0 and the rect covers the whole canvas.
                    if (asp > projectDraft.asp) {
                        val temp = (1f - projectDraft.asp / asp) / 2
                        doodleInfo.fillImage(FillImage(
                            path,
                            RectF(0f, temp, 1f, 1 - temp)
                        ))
                    } else {
                        // Narrower art is centred the other way: asp 0.5 against a scene of 1.0
                        // gives temp 0.25 and the rect (0.25, 0, 0.75, 1).
                        val temp = (1f - asp / projectDraft.asp) / 2
                        doodleInfo.fillImage(FillImage(
                            path,
                            RectF(temp, 0f, 1 - temp, 1f)
                        ))
                    }
                    projectDraft.doodleList.add(doodleInfo)

                } else {
                    // In the FILL branch the scene is built from the first default doodle image,
                    // so the draft aspect ratio comes from that image and the line art is fitted
                    // into it with the same rect math as above.
                    val lists = ValueManager.getDefaultDoodle(this@LineArtActivity)
                    val mediaObject = MediaObject(lists[0])
                    //去掉各种动画效果
                    mediaObject.isClearImageDefaultAnimation = true
                    try {
                        projectDraft.mediaInfo.scene =
                            VirtualVideo.createScene().apply {
                                addMedia(mediaObject)
                            }
                        projectDraft.mediaInfo.setBackground(Color.WHITE)
                    } catch (e: InvalidArgumentException) {
                        onToast(e.toString())
                    }
                    projectDraft.type = DraftType.FILL
                    projectDraft.asp =
                        mediaObject.width.toFloat() / mediaObject.height
                    FileUtils.syncCopyFile(
                        File(
                            if (UriUtils.isUri(localPath))
                                UriUtils.getAbsolutePath(this@LineArtActivity, localPath) ?: ""
                            else localPath
                        ),
                        File(projectDraft.draft.localpath, "lineArt.jpg"),
                        null
                    )

                    val doodleInfo = DoodleInfo()
                    val path = DoodlePathUtils.getFilePath(File(projectDraft.draft.localpath, "lineArt.jpg"))
                    val obj = MediaObject(path)
                    val asp = obj.width.toFloat() / obj.height

                    if (asp > projectDraft.asp) {
                        val temp = (1f - projectDraft.asp / asp) / 2
                        doodleInfo.fillImage(FillImage(
                            path,
                            RectF(0f, temp, 1f, 1 - temp)
                        ))
                    } else {
                        val temp = (1f - asp / projectDraft.asp) / 2
                        doodleInfo.fillImage(FillImage(
                            path,
                            RectF(temp, 0f, 1 - temp, 1f)
                        ))
                    }
                    projectDraft.doodleList.add(doodleInfo)
                }

                // The draft JSON is written to the draft folder before the database row is
                // inserted; the id returned by insertDraft is stored on the draft.
                projectDraft.saveDraftJson()
                draft.id = DoodleSdkInit.draftSource.insertDraft(projectDraft.draft)
                // An id greater than zero counts as a saved draft; the result intent carries that
                // id back to the caller before the activity closes.
                if (projectDraft.draft.id > 0) {
                    setResult(
                        RESULT_OK,
                        LineArtContracts.getIntent(projectDraft.draft.id)
                    )
                    finish()
                } else {
                    onToast("draft save failed")
                }
            }
        } else {
            onToast(getString(R.string.doodle_fail))
        }
    }


    override fun getRestoreId(sort: Sort): String? {
        return null
    }

    /**
     * A category counts as downloaded when its line art file exists at the path derived from its
     * network file name.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return DoodlePathUtils.isDownload(DoodlePathUtils.getLineArtPath(category.networkData.file))
    }

    /**
     * When the line art file is missing locally, the downloaded file at downPath is copied there
     * on the IO dispatcher and setColoring is then called on the main thread.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        //下载完开始设置
        val doodleInfo = LineArtInfo(sort, category.networkData)
        val info = doodleInfo.localPath
        if (DoodlePathUtils.isDownload(info)) {
            setColoring(doodleInfo)
        } else {
            val downPath = category.downPath
            // Without either path there is nothing to copy, so only an error toast is shown.
            if (info == null || downPath == null) {
                onToast(getString(R.string.doodle_unknown_error))
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        FileUtils.syncCopyFile(
                            File(downPath),
                            File(info),
                            null
                        )
                        withContext(Dispatchers.Main) {
                            setColoring(doodleInfo)
                        }
                    } catch (e: IOException) {
                        // A failed copy is only logged; the user gets no toast and setColoring is
                        // not called.
                        e.log("Unzip")
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.doodle_activity_line_art
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees Glide's in-memory image cache once the activity is gone.
        Glide.get(this).clearMemory()
    }

    companion object {
        private const val PARAM_DATA = "param_config"

        /**
         * 提供参数构造此activity的Intent
         *
         * @param context 上下文
         * @return 此Activity的Intent
         */
        @JvmStatic
        fun newInstance(context: Context, config: LineArtConfig): Intent {
            // The config is stored under PARAM_DATA, the same key the lineArtConfig delegate
            // reads.
            val intent = Intent(context, LineArtActivity::class.java)
            intent.putExtra(PARAM_DATA, config)
            return intent
        }
    }
}
