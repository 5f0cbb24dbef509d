/*
 * Lets the user pick a filter, change its strength or remove it, for either the selected collage
 * or, when none is selected, the whole project draft. Categories load through an activity-scoped
 * FilterViewModel into a title strip and a ViewPager2 of category pages that follow each other's
 * selection. restoreSelected re-reads the active filter into the UI whenever data arrives,
 * materials change or the fragment is shown again. Each edit takes at most one undo snapshot per
 * modify session, guarded by mIsModify, then passes it to onModifyDraft.
 */
package com.lannovo.puzzle.ui.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.slider.Slider
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.info.CollageUndo
import com.lannovo.puzzle.bean.info.FilterUndo
import com.lannovo.puzzle.bean.info.UndoInfo
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.FilterMaterial
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.listener.OnCategoryListener
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.ui.adapter.PagerCategoryAdapter
import com.lannovo.puzzle.ui.adapter.TitleAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.FilterViewModel
import com.lannovo.widget.loading.CustomLoadingView
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.puzzle_fragment_filter.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilterFragment : BasePuzzleFragment(R.layout.puzzle_fragment_filter), OnCategoryListener {
    /**
     * Scoped to the activity, so the loaded list outlives this fragment's view; first access needs
     * an attached activity.
     */
    private val mFilterViewModel: FilterViewModel by lazy {
        ViewModelProvider(requireActivity())[FilterViewModel::class.java]
    }

    /**
     * Stays null until a non-empty sort list arrives, so the null-safe refreshSelected and release
     * calls do nothing before then.
     */
    private var mPagerAdapter: PagerCategoryAdapter? = null

    /**
     * 选择标题适配器
     */
    private lateinit var mTitleAdapter: TitleAdapter

    /**
     * initView and initSort must run before the observers are registered, because restoreSelected
     * uses the lateinit mTitleAdapter and would throw if it were still unset.
     */
    override fun init() {
        val config = PuzzleSdkInit.getConfig()
        initView()
        initSort()
        mFilterViewModel.sortLiveData.observe(viewLifecycleOwner) {
            // The LiveData holds a Result: success builds the pager, and failure keeps the loading
            // view up with the error text.
            val result = it.getOrNull()
            if (result != null) {
                initPager(mFilterViewModel.dataList)
                restoreSelected()
                loading.visibility = View.GONE
            } else {
                loading.visibility = View.VISIBLE
                val error = it.exceptionOrNull().toString()
                loading.loadError(error)
                onToast(error)
            }
        }
        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) {
            // A hidden fragment skips this and catches up in onHiddenChanged when it is shown.
            if (!mIsHidden) {
                restoreSelected()
            }
        }
        // The activity-scoped ViewModel keeps the loaded list, so a recreated fragment reuses it
        // instead of fetching again. A result sortLiveData already holds reaches the observer again
        // and builds the pager there.
        val list = mFilterViewModel.dataList
        if (list.size > 0 && mFilterViewModel.sortLiveData.value == null) {
            initPager(list)
            restoreSelected()

        } else if (list.isEmpty()) {
            // Fetches only when nothing is loaded yet. The retry button calls refresh() with no
            // arguments instead.
            mFilterViewModel.refresh(config.minVerFilter.toString())
        }
    }

    private fun initView() {
        tvTitle.setText(R.string.puzzle_filter)
        btnSure.setOnClickListener {
            onBackPressed()
        }
        ivNone.setImageResource(com.lannovo.R.drawable.common_ic_none_p)
        ivNone.isEnabled = false
        ivNone.setOnClickListener {
            setFilter(null)
        }
        // Only drags by the user write back; sliderBas.progress in restoreSelected fires this
        // listener with fromUser false, so restoring never edits the draft.
        sliderBas.addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                val collage = mGlobalViewModel.collage
                if (collage != null) {
                    collage.filterInfo?.defaultValue = sliderBas.percentageValue()
                    collage.filterInfo = collage.filterInfo
                    collage.mediaObject.refresh()
                } else {
                    // With no collage selected, the project-level filter takes the new strength
                    // and is pushed to the editor through DataManager.
                    val mSelectedFilter = mGlobalViewModel.projectDraft.filterInfo
                    if (mSelectedFilter != null) {
                        mSelectedFilter.defaultValue = sliderBas.percentageValue()
                        DataManager.updateMaterial(mGlobalListener?.editorVideo, mSelectedFilter)
                    }
                }
            }
        }
        sliderBas.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            // Snapshot taken when a drag starts. It is null if a modify session is already open,
            // so only the first adjustment records an undo step.
            var filterUndo: UndoInfo? = null
            override fun onStartTrackingTouch(slider: Slider) {
                val title = getString(R.string.puzzle_undo_adjust) + " " + getString(R.string.puzzle_filter)
                filterUndo = saveCollageUndo(title)
            }

            override fun onStopTrackingTouch(slider: Slider) {
                // Hands the drag's snapshot over when the finger lifts, even when it is null.
                mGlobalViewModel.onModifyDraft(filterUndo)
            }
        })
        loading.setHideCancel(true)
        loading.setListener(object : CustomLoadingView.OnCustomLoadingListener {
            override fun reloadLoading(): Boolean {
                mFilterViewModel.refresh()
                return true
            }

            override fun onCancel() {
                onBackPressed()
            }
        })
    }

    private fun initSort() {
        // Built on the ViewModel's dataList before any load finishes, so the strip and the pager
        // share the same list object.
        mTitleAdapter = TitleAdapter(mFilterViewModel.dataList)
        // Tapping a title animates the pager there; the page callback then sets the same check
        // again, which is harmless.
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            viewpager.setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
            rvSort.smoothScrollToPosition(position)
        }
        rvSort.init(mTitleAdapter, requireContext(), RecyclerView.HORIZONTAL)
    }

    private fun initPager(sortList: MutableList<Sort>) {
        if (sortList.isEmpty()) {
            return
        }
        // With a single category, the pager gets CategoryConfig(true) and the title strip and the
        // none button are hidden. Otherwise the default config is used and both are shown.
        val visible = if (sortList.size == 1) {
            val categoryConfig = CategoryConfig(true)
            mPagerAdapter = PagerCategoryAdapter(childFragmentManager, sortList, this, lifecycle, categoryConfig)
            View.GONE
        } else {
            mPagerAdapter = PagerCategoryAdapter(childFragmentManager, sortList, this, lifecycle, CategoryConfig())
            View.VISIBLE
        }
        rvSort.visibility = visible
        ivNone.visibility = visible
        viewpager.adapter = mPagerAdapter
        // Keeps two pages on each side alive so nearby categories do not reload when swiped.
        viewpager.offscreenPageLimit = 2
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Keeps the title strip and the pager's current page in step with a swipe.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                rvSort.scrollToPosition(position)
                mPagerAdapter?.setCheckFragment(position)
            }
        })
    }

    private fun restoreSelected() {
        val collage = mGlobalViewModel.collage
        // The selected collage's filter wins; the project draft's filter is used only when no
        // collage is selected.
        val filterInfo = if (collage == null) {
            val projectInfo = mGlobalViewModel.projectDraft
            projectInfo.filterInfo
        } else {
            collage.filterInfo
        }
        // No filter: disable the none button and the slider, and jump to the first category
        // without animation.
        if (filterInfo == null) {
            ivNone.setImageResource(com.lannovo.R.drawable.common_ic_none_p)
            ivNone.isEnabled = false
            mTitleAdapter.setCheck(0)
            rvSort?.scrollToPosition(0)
            viewpager?.setCurrentItem(0, false)
            sliderBas.isEnabled = false
        } else {
            // The adapter is given the sort id, and the position it then reports as checked drives
            // both the strip scroll and the pager page.
            mTitleAdapter.setCheck(filterInfo.sort.id)
            val lastCheck = mTitleAdapter.getLastCheck()
            rvSort.scrollToPosition(lastCheck)
            viewpager.setCurrentItem(lastCheck, false)
            ivNone.setImageResource(com.lannovo.R.drawable.common_ic_none_n)
            ivNone.isEnabled = true
            sliderBas.isEnabled = true
            // Set programmatically, so the change listener ignores it, as its fromUser check
            // shows.
            sliderBas.progress(filterInfo.defaultValue)
        }
        // Pages redraw their marks, reading the current id through getRestoreId.
        mPagerAdapter?.refreshSelected()
    }

    /**
     * Pages ask this to show whether a category's file is already at its local filter path.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        val localPath = PuzzlePathUtils.getFilterPath(category.networkData.file)
        return PuzzlePathUtils.isDownload(localPath)
    }

    /**
     * An item already present locally is applied at once. Otherwise the file at downPath is
     * unzipped or copied to localPath on the IO dispatcher and then applied on the main thread. A
     * null path on either side only shows an error.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        val material = FilterMaterial(sort, category.networkData)
        val localPath = material.localPath
        if (PuzzlePathUtils.isDownload(localPath)) {
            setFilter(material)
        } else {
            val downPath = category.downPath
            if (localPath == null || downPath == null) {
                onToast(getString(R.string.puzzle_unknown_error))
                return
            }
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // Matches "zip" anywhere in the file name, not only as its extension.
                    if (category.networkData.file.contains("zip")) {
                        FileUtils.unzip(downPath, localPath)
                    } else {
                        FileUtils.syncCopyFile(File(downPath), File(localPath), null)
                    }
                } catch (e: IOException) {
                    withContext(Dispatchers.Main) {
                        onToast(getString(R.string.puzzle_unknown_error))
                    }
                    return@launch
                }
                // setFilter touches views, so it must run on Main. lifecycleScope cancels the job
                // if the fragment is destroyed first.
                withContext(Dispatchers.Main) {
                    setFilter(material)
                }
            }
        }
    }

    /**
     * Returns the id of the active filter's network data, from the collage or the draft, or null
     * when no filter is set.
     */
    override fun getRestoreId(sort: Sort): String? {
        val collage = mGlobalViewModel.collage
        return if (collage == null) {
            mGlobalViewModel.projectDraft.filterInfo?.networkData?.id
        } else {
            collage.filterInfo?.networkData?.id
        }
    }

    /**
     * Null removes the filter. A material not yet downloaded shows a toast and changes nothing in
     * the draft. Either way the pages refresh and onModifyDraft gets the undo snapshot, or null.
     */
    internal fun setFilter(filterInfo: FilterMaterial?) {
        val draft = mGlobalViewModel.projectDraft
        val undoInfo: UndoInfo?
        if (filterInfo != null) {
            ivNone.setImageResource(com.lannovo.R.drawable.common_ic_none_n)
            ivNone.isEnabled = true
            val isDownload = PuzzlePathUtils.isDownload(filterInfo.localPath)
            if (isDownload) {
                // A newly chosen filter starts at the slider's current strength.
                filterInfo.defaultValue = sliderBas.percentageValue()
                val title = getString(R.string.puzzle_undo_replace) + " " + getString(R.string.puzzle_filter)
                val collage = mGlobalViewModel.collage
                if (collage != null) {
                    undoInfo = saveCollageUndo(title)
                    collage.filterInfo = filterInfo.onCopy()
                } else {
                    undoInfo = saveUndo(title)
                    // Keeps the old filter's level, or topLevel if there was none, so the new
                    // filter sits at the same layer.
                    filterInfo.level = draft.filterInfo?.level ?: draft.topLevel
                    // The old material leaves the editor before the new one is inserted at that
                    // level.
                    DataManager.deleteMaterial(mGlobalListener?.editorVideo, draft.filterInfo, false)
                    draft.filterInfo = filterInfo
                    DataManager.updateInsertAtMaterial(mGlobalListener?.editorVideo, filterInfo, mGlobalViewModel.projectDraft)
                }
                sliderBas.isEnabled = true
            } else {
                onToast(getString(R.string.puzzle_not_download))
                sliderBas.isEnabled = false
                undoInfo = null
            }
        } else {
            val title = getString(R.string.puzzle_undo_delete) + " " + getString(R.string.puzzle_filter)
            val collage = mGlobalViewModel.collage
            if (collage != null) {
                undoInfo = saveCollageUndo(title)
                collage.filterInfo = null
            } else {
                undoInfo = saveUndo(title)
                DataManager.deleteMaterial(mGlobalListener?.editorVideo, draft.filterInfo)
                draft.filterInfo = null
            }
            ivNone.setImageResource(com.lannovo.R.drawable.common_ic_none_p)
            ivNone.isEnabled = false
            sliderBas.isEnabled = false
        }
        mPagerAdapter?.refreshSelected()
        mGlobalViewModel.onModifyDraft(undoInfo)
    }

    /**
     * Only the first edit in a session snapshots the project filter, as an empty list if none is
     * set, and sets mIsModify. Later edits return null, so a single undo step covers the whole
     * session.
     */
    private fun saveUndo(title: String): FilterUndo? {
        return if (!mIsModify) {
            val list = ArrayList<FilterMaterial>()
            val filterInfo = mGlobalViewModel.projectDraft.filterInfo
            filterInfo?.onCopy()?.let { list.add(it) }
            mIsModify = true
            FilterUndo(title, list)
        } else {
            null
        }
    }

    /**
     * Snapshots the project draft's collages and shapes, under the same once-per-session rule as
     * saveUndo.
     */
    private fun saveCollageUndo(title: String): CollageUndo? {
        return if (!mIsModify) {
            val collage = mGlobalViewModel.projectDraft
            val collects = collage.collageCopy()
            val shapes = collage.shapeCopy()
            mIsModify = true
            CollageUndo(title, collects, shapes)
        } else null
    }

    /**
     * Saves the draft before telling the listener to close; it always returns 0.
     */
    override fun onBackPressed(): Int {
        mGlobalViewModel.saveDraft()
        mGlobalListener?.onCancel()
        return 0
    }

    /**
     * Frees the pager adapter's resources and Glide's memory cache when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPagerAdapter?.release()
        Glide.get(requireActivity()).clearMemory()
    }

    /**
     * Showing the fragment again does not rebuild its views, so the selection is re-read from the
     * draft here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            restoreSelected()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): FilterFragment {
            return FilterFragment()
        }
    }
}
