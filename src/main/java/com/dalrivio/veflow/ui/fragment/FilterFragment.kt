/*
 * Shows a filter picker for the current short-video draft: a horizontal strip of category titles
 * bound to a ViewPager2 of category pages, plus a strength slider and a "none" button that clears
 * the filter. The category list lives in an activity-scoped FilterViewModel, so a recreated
 * fragment reuses it and only requests it when it is empty. When a page reports a tapped item
 * through onCategory, the filter file is checked locally, copied or unzipped on the IO dispatcher
 * if needed, then setFilter writes draft.filterInfo, refreshes the preview and hands an undo
 * snapshot to onModifyDraft. Undo snapshots come from saveUndo, which builds one only while
 * mIsModify is still false.
 */
package com.dalrivio.veflow.ui.fragment

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.slider.Slider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.loading.CustomLoadingView
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.FilterInfo
import com.dalrivio.veflow.bean.info.FilterUndo
import com.dalrivio.veflow.bean.type.ProjectDraftEffect
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.FilterViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 滤镜
 */
class FilterFragment : BaseFlowFragment(), OnCategoryListener {

    /**
     * 滤镜分类ViewPager
     */
    private var mPagerAdapter: FragmentPagerAdapter? = null

    /**
     * 主分类
     */
    private lateinit var mTitleAdapter: TitleAdapter

    /**
     * 滤镜模块
     */
    private val mFilterViewModel: FilterViewModel by lazy {
        // Scoped to the activity, so dataList outlives this fragment's view; this is why init can
        // reuse a loaded list instead of requesting it again.
        ViewModelProvider(requireActivity())[FilterViewModel::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_filter
    }

    /**
     * Order matters: initSort must run before initPager or restoreSelected, because both read the
     * lateinit mTitleAdapter.
     */
    override fun init() {
        val flowConfig = FlowSdkInit.getFlowConfig()
        initView()
        initSort()

        val filterInfo = mFlowViewModel.shortVideo.filterInfo
        if (filterInfo != null) {
            // 标签已选中，显示进度条
            requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.VISIBLE
            // Shows the slider at the stored strength of the filter already on the draft.
            requireView().findViewById<ExtSlider>(R.id.sliderBas).progress(filterInfo.defaultValue)
        } else {
            // 隐藏进度条
            requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.INVISIBLE
        }
        // On success the list is stored in the view model, then initSort runs again because the
        // title adapter was built from the earlier, possibly empty, list; on failure the loading
        // view stays up with the error text.
        mFilterViewModel.sortLiveData
            .observe(viewLifecycleOwner) { result: Result<List<Sort>?> ->
                val sortList = result.getOrNull()
                if (sortList != null) {
                    val dataList = ArrayList(sortList)
                    mFilterViewModel.dataList = dataList
                    initSort()
                    initPager(dataList)
                    restoreSelected()
                    requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
                } else {
                    requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.VISIBLE
                    val error = result.exceptionOrNull().toString()
                    requireView().findViewById<CustomLoadingView>(R.id.loading).loadError(error)
                    onToast(error)
                }
            }

        // A list loaded before this view existed is reused directly; otherwise refresh fills
        // sortLiveData and the observer above builds the pager.
        val dataList = mFilterViewModel.dataList
        if (dataList.size > 0) {
            initPager(dataList)
            restoreSelected()
        } else {
            mFilterViewModel.refresh(flowConfig.minVerFilter.toString())
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.flow_menu_filter)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener { v: View? ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // "None" starts disabled; restoreSelected or setFilter enables it with the other drawable
        // once a filter is on the draft.
        requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(com.lannovo.R.drawable.common_ic_none_p)
        requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivNone).setOnClickListener { v: View? ->
            setFilter(null)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Only user drags write strength, so calls to progress() from code do not touch the draft;
        // undo for a drag is handled by the touch listener below, not here.
        requireView().findViewById<ExtSlider>(R.id.sliderBas).addOnChangeListener(Slider.OnChangeListener { _: Slider, _: Float, fromUser: Boolean ->
            if (fromUser) {
                val filterInfo = mFlowViewModel.shortVideo.filterInfo
                if (filterInfo != null) {
                    filterInfo.defaultValue = requireView().findViewById<ExtSlider>(R.id.sliderBas).percentageValue()
                    mFlowViewModel.onRefresh(ProjectDraftEffect)
                }
            }
        })
        // The snapshot is taken when the drag starts, before any value changes, and committed when
        // it stops; saveUndo returns null if a snapshot was already taken, so onModifyDraft may
        // receive null.
        requireView().findViewById<ExtSlider>(R.id.sliderBas).addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            var filterUndo: FilterUndo? = null
            override fun onStartTrackingTouch(slider: Slider) {
                filterUndo = saveUndo(
                    getString(R.string.flow_undo_adjust) + " " +
                            getString(R.string.flow_menu_filter)
                )
            }

            override fun onStopTrackingTouch(slider: Slider) {
                mFlowViewModel.onModifyDraft(filterUndo)
            }
        })
        requireView().findViewById<CustomLoadingView>(R.id.loading).setHideCancel(true)
        // Cancel is hidden, so reloadLoading is the only path normally used; it requests the
        // category list again.
        requireView().findViewById<CustomLoadingView>(R.id.loading)
            .setListener(object : com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener {
                override fun reloadLoading(): Boolean {
                    mFilterViewModel.refresh()
                    return true
                }

                override fun onCancel() {
                    onBackPressed()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the pager's pages and drops Glide's memory cache of thumbnails when the view
        // goes away.
        mPagerAdapter?.release()
        Glide.get(requireActivity()).clearMemory()
    }

    private fun initSort() {
        // The adapter holds whatever dataList is at this moment, which is empty on a first open
        // before loading finishes.
        mTitleAdapter = TitleAdapter(mFilterViewModel.dataList)
        mTitleAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            requireView().findViewById<ViewPager2>(R.id.viewpager)
                .setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
            requireView().findViewById<RecyclerView>(R.id.rvSort).smoothScrollToPosition(position)
        }
        val rvSort = requireView().findViewById<RecyclerView>(R.id.rvSort)
        rvSort.init(mTitleAdapter, requireContext(), 0)
    }

    private fun initPager(sortList: List<Sort>) {
        // An empty list leaves the pager without an adapter.
        if (sortList.isEmpty()) return
        // Both branches build the same adapter; with a single category only the title strip and
        // the "none" button are hidden.
        if (sortList.size == 1) {
            // 只有一个分类，可以横向显示
            mPagerAdapter =
                FragmentPagerAdapter(
                    childFragmentManager,
                    sortList,
                    this,
                    lifecycle,
                    CategoryConfig(isFilter = true)
                )
            requireView().findViewById<RecyclerView>(R.id.rvSort).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivNone).visibility = View.GONE
        } else {
            mPagerAdapter = FragmentPagerAdapter(
                childFragmentManager, sortList, this, lifecycle, CategoryConfig(isFilter = true)
            )
            requireView().findViewById<RecyclerView>(R.id.rvSort).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivNone).visibility = View.VISIBLE
        }
        val viewpager = requireView().findViewById<ViewPager2>(R.id.viewpager)
        viewpager.adapter = mPagerAdapter
        // Keeps two pages on each side of the current one alive.
        viewpager.offscreenPageLimit = 2
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Keeps the title check and the strip scroll in step with swipes, and refreshes the
            // page now in view.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                // 增加缓存位置刷新
                mPagerAdapter?.setCheckFragment(position)
            }
        })
    }

    /**
     * 恢复已选
     */
    private fun restoreSelected() {
        val filterInfo = mFlowViewModel.shortVideo.filterInfo
        if (filterInfo != null) {
            // Posted so it runs after the pager has taken its adapter; setCheck is given the sort
            // id, and the index it recorded in lastCheck is then used to jump the pager without
            // animation.
            requireView().findViewById<ViewPager2>(R.id.viewpager)
                .post {
                    // 选中所在主分类
                    mTitleAdapter.setCheck(filterInfo.sort.id)
                    val position = mTitleAdapter.lastCheck
                    requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                    // 主分类切换(滚到指定ViewPage，并刷新界面)
                    requireView().findViewById<ViewPager2>(R.id.viewpager)
                        .setCurrentItem(position, false)
                    // 显示“空”
                    requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(com.lannovo.R.drawable.common_ic_none_n)
                    requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
                }
        }
    }

    /**
     * 设置滤镜
     */
    internal fun setFilter(filterInfo: FilterInfo?) {
        // Example: with no filter on the draft, choosing a downloaded one records an "increase"
        // undo, and with one already set it records "replace"; a file that is not downloaded only
        // shows a toast, leaving the draft as is, but refreshSelected and onModifyDraft still run
        // with undo null.
        val draft = mFlowViewModel.shortVideo
        var undo: FilterUndo? = null
        if (filterInfo != null) {
            // 显示“空”
            requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(com.lannovo.R.drawable.common_ic_none_n)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
            if (FlowPathUtils.isDownload(filterInfo.localPath)) {
                // The new filter takes the slider's current value, so the strength carries over
                // from the previous filter.
                filterInfo.defaultValue = requireView().findViewById<ExtSlider>(R.id.sliderBas).percentageValue()
                // The snapshot is taken before the assignment below, so it holds the previous
                // filter.
                undo = saveUndo(
                    getString(
                        if (draft.filterInfo == null) com.lannovo.R.string.common_undo_increase else R.string.flow_undo_replace
                    ) + " " +
                            getString(R.string.flow_menu_filter)
                )
                draft.filterInfo = filterInfo
                mFlowViewModel.onRefresh(ProjectDraftEffect)
                // 显示进度条
                requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.VISIBLE
            } else {
                onToast(getString(R.string.flow_not_download))
                // 隐藏进度条
                requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.INVISIBLE
            }
        } else {
            // Clearing also snapshots first, so the removed filter can be restored.
            undo = saveUndo(
                getString(com.lannovo.R.string.common_undo_delete) + " " +
                        getString(R.string.flow_menu_filter)
            )
            draft.filterInfo = null
            mFlowViewModel.onRefresh(ProjectDraftEffect)

            // 取消选中，不显示“空”
            requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(com.lannovo.R.drawable.common_ic_none_p)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
            // 隐藏进度条
            requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.INVISIBLE
        }
        // 刷新选中
        mPagerAdapter?.refreshSelected()
        // undo is null when the file was missing or when a snapshot had already been taken.
        mFlowViewModel.onModifyDraft(undo)
    }

    /**
     * Saves the draft before handing control back through the listener; both the confirm button
     * and the loading cancel come here.
     */
    override fun onBackPressed(): Int {
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    /**
     * Builds a snapshot only while mIsModify is false and then sets it, so later changes in the
     * same session return null; the list holds zero items when no filter was set, otherwise one
     * copy.
     */
    private fun saveUndo(name: String): FilterUndo? {
        if (!mIsModify) {
            val list = ArrayList<FilterInfo>()
            val filterInfo = mFlowViewModel.shortVideo.filterInfo

            if (filterInfo != null) {
                val copy = filterInfo.onCopy()
                if (copy != null) {
                    list.add(copy)
                }
            }
            mIsModify = true
            return FilterUndo(name, list)
        }
        return null
    }

    /**
     * Decides download state from the file name in the network data, mapped through getFilterPath.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        // 判断文件是否在
        return FlowPathUtils.isDownload(FlowPathUtils.getFilterPath(category.networkData.file))
    }

    /**
     * A file at localPath is checked by decoding it: decodeFile returns null for an unreadable
     * image, so recycle throws, and the catch deletes the file and asks the pager to download it
     * again; a good bitmap is released at once, since it is only a check.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        val filterInfo = FilterInfo(sort, category.networkData)
        val localPath = filterInfo.localPath
        // 检查本地路径是否在
        if (FlowPathUtils.isDownload(localPath)) {
            try {
                val bitmap = BitmapFactory.decodeFile(localPath)
                bitmap.recycle()
                setFilter(filterInfo)
            } catch (e: Exception) {
                e.printStackTrace()
                // 本地解析失败，删除后重下
                File(localPath).delete()
                mPagerAdapter?.download(category, position)
            }
        } else {
            // Otherwise the downloaded file at downPath is unzipped when the file name contains
            // "zip", or else copied, on the IO dispatcher, and setFilter then runs back on the
            // main thread; the work is tied to the fragment's lifecycleScope.
            val downPath = category.downPath
            if (localPath != null && downPath != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    if (category.networkData.file.contains("zip")) {
                        FileUtils.unzip(downPath, localPath)
                    } else {
                        FileUtils.syncCopyFile(File(downPath), File(localPath), null)
                    }
                    withContext(Dispatchers.Main) {
                        // 设置滤镜
                        setFilter(filterInfo)
                    }
                }
            } else {
                // Either path missing means the filter cannot be prepared.
                onToast(getString(R.string.flow_unknown_error))
            }
        }
    }

    /**
     * Returns the current filter's network id whatever sort is passed, so pages can mark the
     * applied item.
     */
    override fun getRestoreId(sort: Sort): String? {
        val filterInfo = mFlowViewModel.shortVideo.filterInfo
        return filterInfo?.networkData?.id
    }

    companion object {
        @JvmStatic
        fun newInstance(): FilterFragment {
            return FilterFragment()
        }
    }
}
