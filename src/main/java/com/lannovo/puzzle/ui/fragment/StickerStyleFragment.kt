/*
 * Sticker picking panel for the puzzle editor: it loads sticker sorts through an activity-scoped
 * view model, shows them as a title strip above a ViewPager2 of category pages, and applies a
 * tapped category as a sticker on the project draft. Sorts reach initPager either from
 * sortLiveData or from a list the view model already holds, and restoreSelected then moves both
 * the strip and the pager to the sort of the current sticker. A tapped category comes in through
 * onCategory, is unzipped off the main thread when it is not yet on disk, and is then passed to
 * setSticker. setSticker either replaces the current sticker or adds a new one, and records undo
 * state the first time the draft changes.
 */
package com.lannovo.puzzle.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.info.StickerUndo
import com.lannovo.puzzle.bean.info.StyleInfo
import com.lannovo.puzzle.bean.info.UndoInfo
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.StickerMaterial
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.DragHelper
import com.lannovo.puzzle.listener.OnCategoryListener
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.manager.MaterialManager
import com.lannovo.puzzle.ui.adapter.PagerCategoryAdapter
import com.lannovo.puzzle.ui.adapter.TitleAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.StickerViewModel
import com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.log
import com.dalrivio.common.widget.loading.CustomLoadingView
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *Description：贴图
 */
class StickerStyleFragment : BasePuzzleFragment(R.layout.puzzle_fragment_sticker),
    OnCategoryListener {
    companion object {
        @JvmStatic
        fun newInstance(): StickerStyleFragment = StickerStyleFragment()
    }

    /**
     * Taken from the activity, so the loaded sort list outlives this fragment's view and is reused
     * when the panel is opened again.
     */
    private val mStickerViewModel: StickerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(StickerViewModel::class.java)
    }
    /**
     * Stays null until initPager gets a non-empty list; released in onDestroyView.
     */
    private var mPagerAdapter: PagerCategoryAdapter? = null
    /**
     * Built in initSort; restoreSelected checks isInitialized before it touches this.
     */
    private lateinit var mTitleAdapter: TitleAdapter

    override fun init() {
        val config = PuzzleSdkInit.config
        initView()

        initSort()
        // Only sticker materials are handled, and only while the panel is shown; the matching sort
        // page is then reselected.
        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) {
            if (!mIsHidden && it is StickerMaterial) {
                restoreSelected()
            }
        }
        // On success the pager is rebuilt from the view model's list; on failure the loading view
        // stays visible and shows the exception text, and its reload hook is set in initView.
        mStickerViewModel.sortLiveData.observe(viewLifecycleOwner) { result ->
            if (result.getOrNull() != null) {
                initPager(mStickerViewModel.getDataList())
                restoreSelected()
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
            } else {
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.VISIBLE
                val exception = result.exceptionOrNull()
                val msg = exception.toString()
                requireView().findViewById<CustomLoadingView>(R.id.loading).loadError(msg)
            }
        }
        // The title strip and observers must already be set up at this point, because both
        // branches below lead to restoreSelected.
        val sortList = mStickerViewModel.getDataList()
        // A list already held by the activity-scoped view model is reused without reloading. A
        // result sortLiveData already holds reaches the observer again and builds the pager there.
        if (sortList.size > 0 && mStickerViewModel.sortLiveData.value == null) {
            initPager(sortList)
            restoreSelected()
            requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
        } else if (sortList.isEmpty()) {
            // A load is started only when nothing is cached; the minimum sticker version from the
            // SDK config is passed as a string.
            mStickerViewModel.refresh(config.minVerSticker.toString())
        }
    }

    /**
     * 分类
     */
    private fun initSort() {
        mTitleAdapter = TitleAdapter(mStickerViewModel.getDataList(), true).apply {
            // Tapping a title scrolls the pager with animation; the page callback registered in
            // initPager then checks the same title again.
            setOnItemClickListener { _, _, position ->
                requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, true)
                this.setCheck(position)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).init(mTitleAdapter, requireContext(), 0)
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.puzzle_sticker)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<CustomLoadingView>(R.id.loading)
            .setHideCancel(true)
        requireView().findViewById<CustomLoadingView>(R.id.loading).setListener(object : OnCustomLoadingListener {
            override fun reloadLoading(): Boolean {
                // The retry calls refresh without the version argument that init passes.
                mStickerViewModel.refresh()
                return true
            }

            override fun onCancel() {
                onBackPressed()
            }
        })
    }

    /**
     * 分类分页
     */
    private fun initPager(sortList: MutableList<Sort>) {
        if (sortList.isEmpty()) {
            return
        }
        // With exactly one sort the title strip is hidden. Apart from that, the two branches
        // differ only in the first CategoryConfig flag.
        val isHideSort: Boolean = if (sortList.size == 1) {
            mPagerAdapter = PagerCategoryAdapter(
                    childFragmentManager, sortList, this@StickerStyleFragment, lifecycle,
                CategoryConfig(true, false, true, false, false, 4, 1)
            )
            true
        } else {
            mPagerAdapter = PagerCategoryAdapter(
                    childFragmentManager, sortList, this@StickerStyleFragment, lifecycle,
                CategoryConfig(false, false, true, false, false, 4, 1)
            )
            false
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).visibility = if (isHideSort) View.GONE else View.VISIBLE
        requireView().findViewById<ViewPager2>(R.id.viewpager).apply {
            adapter = mPagerAdapter
            offscreenPageLimit = 2
            // Keeps the title strip in step when the user swipes between pages.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTitleAdapter.setCheck(position)
                    requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                }
            })
        }
    }

    /**
     * 还原上次选择
     */
    private fun restoreSelected() {
        if (this::mTitleAdapter.isInitialized) {
            // Posted, so the pager's adapter and pages are in place before setCurrentItem runs.
            requireView().findViewById<ViewPager2>(R.id.viewpager).post {
                val member = mGlobalViewModel.getStickerInfo()
                val position: Int
                if (member != null) {
                    val sort = member.styleInfo.sort
                    // The title whose sort id matches the current sticker is checked; with no
                    // match getLastCheck may be null, and the position falls back to 0. For
                    // example, a sticker taken from the third sort gives position 2.
                    mTitleAdapter.setCheck(sort?.id)
                    position = mTitleAdapter.getLastCheck() ?: 0
                    requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                    requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, false)
                } else {
                    position = 0
                    mTitleAdapter.setCheck(position)
                    requireView().findViewById<RecyclerView>(R.id.rvSort)?.scrollToPosition(position)
                    requireView().findViewById<ViewPager2>(R.id.viewpager)?.setCurrentItem(position, false)
                }
                // Lets the category pages redraw their selected state once the page has been
                // chosen.
                mPagerAdapter?.refreshSelected()
            }
        }
    }

    /**
     * 应用贴图
     */
    internal fun setSticker(styleInfo: StyleInfo) {
        // Nothing happens when the style has no network data or no file.
        styleInfo.networkData?.file?.let { path ->
            lifecycleScope.launch(Dispatchers.IO) {
                //需要解析一次
                MaterialManager.parsingConfig(PuzzlePathUtils.getStickerPath(path), styleInfo)
                // Draft changes, editor calls and UI updates run back on the main thread.
                withContext(Dispatchers.Main) {
                    val projectDraft = mGlobalViewModel.projectDraft
                    val stickerInfo = mGlobalViewModel.getStickerInfo()
                    val undoInfo: UndoInfo?
                    if (stickerInfo != null) {
                        // The undo snapshot is taken before the old sticker is removed from the
                        // editor. The sticker object is then given the new style in place and
                        // inserted again.
                        undoInfo = saveUndo(getString(R.string.puzzle_undo_replace) + " " + getString(
                                R.string.puzzle_sticker))
                        DataManager.deleteMaterial(mGlobalListener?.editorVideo, stickerInfo)
                        //替换
                        stickerInfo.setStyle(styleInfo)
                        DataManager.updateInsertAtMaterial(
                            mGlobalListener?.editorVideo,
                            stickerInfo,
                            projectDraft
                        )
                        DragHelper.refreshFrame()
                    } else {
                        // With no current sticker, a new one is built. It spans the whole draft
                        // from 0 to its duration, sits on the top level, is added to stickerList
                        // and becomes the selected material.
                        undoInfo = saveUndo(getString(R.string.puzzle_undo_increase) + " " + getString(
                                R.string.puzzle_sticker) + " ")
                        val member = StickerMaterial(styleInfo)
                        member.setTimeline(0f, projectDraft.duration)
                        member.level = projectDraft.getTopLevel()
                        DataManager.updateInsertAtMaterial(
                            mGlobalListener?.editorVideo,
                            member,
                            projectDraft
                        )
                        projectDraft.stickerList.add(member)
                        mGlobalViewModel.setSelectMaterial(member)
                    }
                    mPagerAdapter?.refreshSelected()
                    // undoInfo is null when saveUndo already took a snapshot earlier in this
                    // session.
                    mGlobalViewModel.onModifyDraft(undoInfo)
                }
            }
        }
    }

    /**
     * 保存撤销信息
     */
    internal fun saveUndo(name: String): StickerUndo? {
        // Only the first call while mIsModify is false copies every sticker of the draft through
        // onCopy and then sets the flag. Later calls return null, so one undo step covers all
        // changes that follow.
        if (!mIsModify) {
            val stickerList: MutableList<StickerMaterial> = ArrayList()
            mGlobalViewModel.projectDraft.forEachSticker {
                stickerList.add(it.onCopy())
            }
            mIsModify = true
            return StickerUndo(name, stickerList)
        }
        return null
    }

    /**
     * The draft is saved and the listener is told the panel closed; the close button also calls
     * this.
     */
    override fun onBackPressed(): Int {
        mGlobalViewModel.saveDraft()
        mGlobalListener?.onCancel()
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the pager adapter's resources together with the view it was attached to.
        mPagerAdapter?.release()
    }

    /**
     * A category counts as downloaded when its unpacked sticker path, derived from the category
     * URL, passes PuzzlePathUtils.isDownload.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return PuzzlePathUtils.isDownload(PuzzlePathUtils.getStickerPath(category.url))
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        val path: String? = PuzzlePathUtils.getStickerPath(category.url)
        // An unpacked category is applied at once; otherwise its archive at downPath is first
        // extracted into path.
        if (PuzzlePathUtils.isDownload(path)) {
            setSticker(StyleInfo(sort, category.networkData))
        } else {
            val down = category.downPath
            // Without a target path or an archive path, only an error toast is shown.
            if (path == null || down == null) {
                onToast(getString(R.string.puzzle_unknown_error))
                return
            }
            // The archive is unzipped off the main thread and then applied. On IOException the
            // error is logged, a toast is shown and no sticker is applied.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    FileUtils.unzip(down, path)
                    withContext(Dispatchers.Main) {
                        setSticker(StyleInfo(sort, category.networkData))
                    }
                } catch (e: IOException) {
                    e.log("Unzip")
                    withContext(Dispatchers.Main) {
                        onToast(getString(R.string.puzzle_unknown_error))
                    }
                }
            }
        }
    }

    override fun getRestoreId(sort: Sort): String? {
        // Returns the network id of the current sticker's style, or null when there is no sticker
        // or it has no network data.
        return mGlobalViewModel.getStickerInfo()?.styleInfo?.networkData?.id
    }
}
