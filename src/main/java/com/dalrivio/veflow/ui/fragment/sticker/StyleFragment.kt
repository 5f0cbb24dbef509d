/*
 * Shows a sticker style picker: a title list of sorts and a ViewPager2 of category pages, built
 * from a sort list kept in an activity-scoped StickerViewModel and fetched through refresh only
 * when that list is empty. Picking a category unzips its archive on the IO dispatcher if the
 * sticker folder is not ready, parses the style config, then on the main thread either restyles
 * the current sticker or adds a new one covering the whole video. The selected tab and page are
 * restored from the view model's current sticker after data loads and whenever the current sticker
 * changes.
 */
package com.dalrivio.veflow.ui.fragment.sticker

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.log
import com.dalrivio.common.widget.loading.CustomLoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.info.StickerUndo
import com.dalrivio.veflow.bean.info.StyleInfo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.manager.StyleManager
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.ui.fragment.StickerFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.StickerViewModel
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 样式贴纸列表
class StyleFragment : BaseFlowFragment(), OnCategoryListener {

    override fun getLayoutId(): Int =
        R.layout.flow_fragment_sticker_style

    /**
     * Scoped to the activity, so the sort list and the current sticker outlive this fragment's
     * view and are shared with other fragments of the same activity.
     */
    private val stickerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(StickerViewModel::class.java)
    }

    override fun init() {
        val config = FlowSdkInit.flowConfig
        initView()
        initSort()
        // Each change of the current sticker, including the one setSticker makes, moves the tabs
        // and pager to that sticker's sort.
        stickerViewModel.currentSticker.observe(viewLifecycleOwner) {
            restoreSelected()
        }
        // On success the list is copied into the view model for later visits, and the title
        // adapter is rebuilt because initSort made it from the older list; on failure the loading
        // view stays up with the exception text.
        stickerViewModel.sortLiveData.observe(viewLifecycleOwner) {
            val list = it.getOrNull()
            if (list != null) {
                val sortList: ArrayList<Sort> = ArrayList(list)
                stickerViewModel.dataList = sortList
                initSort()
                initPager(sortList)
                restoreSelected()
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
            } else {
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.VISIBLE
                val msg = it.exceptionOrNull().toString()
                requireView().findViewById<CustomLoadingView>(R.id.loading).loadError(msg)
            }
        }
        // A list cached by an earlier visit is shown at once; only an empty list triggers refresh
        // with minVerSticker as a string.
        val sortList = stickerViewModel.dataList
        if (sortList.size > 0) {
            initPager(sortList)
            restoreSelected()
            requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
        } else {
            stickerViewModel.refresh(config.minVerSticker.toString())
        }
    }

    /**
     * Created in initSort before any observer is registered; restoreSelected still checks
     * isInitialized before using it.
     */
    private lateinit var titleAdapter: TitleAdapter

    private fun initSort() {
        titleAdapter = TitleAdapter(stickerViewModel.dataList)
        // Tapping a title pages with animation; onPageSelected below then sets the same check
        // again.
        titleAdapter.setOnItemClickListener { adapter, view, position ->
            requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, true)
            titleAdapter.setCheck(position)
            requireView().findViewById<RecyclerView>(R.id.rvSort).smoothScrollToPosition(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).init(titleAdapter, requireContext(), 0)
    }

    private fun initView() {
        requireView().findViewById<CustomLoadingView>(R.id.loading).apply {
            setHideCancel(true)
            // Retry calls refresh with no argument, and the result comes back through the
            // sortLiveData observer in init.
            this.setListener(object : com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener {
                override fun reloadLoading(): Boolean {
                    stickerViewModel.refresh()
                    return true
                }

                override fun onCancel() {
                    this@StyleFragment.onBackPressed()
                }
            })
            // Height is taken from the flow_two_menu_height dimension before the view is shown.
            val layoutParams = this.layoutParams
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.flow_two_menu_height)
            this.layoutParams = layoutParams
            this.visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvBottomTitle).setText(R.string.flow_menu_sticker)
        // The confirm button only closes when the parent is a StickerFragment; with any other
        // parent it does nothing.
        requireView().findViewById<ImageView>(R.id.ivSure).setOnClickListener {
            if (parentFragment is StickerFragment) {
                val fragment = parentFragment as StickerFragment
                fragment.onBackPressed()
            }
        }
    }

    private var pagerAdapter: FragmentPagerAdapter? = null

    /**
     * An empty list returns early and keeps whatever adapter the pager had; otherwise a new
     * adapter with four columns per page replaces it.
     */
    private fun initPager(sortList: List<Sort>) {
        if (sortList.isNullOrEmpty()) return
        pagerAdapter = FragmentPagerAdapter(
            childFragmentManager, sortList, this, lifecycle,
            CategoryConfig(spanCount = 4)
        )
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = pagerAdapter
        // Keeps two pages on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Swiping keeps the title highlight, title scroll and the adapter's checked page in
            // step.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                titleAdapter.setCheck(position)
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                pagerAdapter?.setCheckFragment(position)
            }
        })
    }

    /**
     * Posted to the pager's queue so it runs after the current layout pass; with no current
     * sticker it falls back to the first sort.
     */
    private fun restoreSelected() {
        if (!::titleAdapter.isInitialized) return
        requireView().findViewById<ViewPager2>(R.id.viewpager).post {
            var isRestore = false
            stickerViewModel.currentSticker.value?.let { sticker ->
                titleAdapter.setCheck(sticker.styleInfo.sort?.id) // 获取到之前恢复页面
                val checkPosition = titleAdapter.lastCheck
                requireView().findViewById<RecyclerView>(R.id.rvSort)?.scrollToPosition(checkPosition)
                val pager = requireView().findViewById<ViewPager2>(R.id.viewpager)
                if (pager != null) {
                    pager.setCurrentItem(
                        checkPosition,
                        false
                    )
                    isRestore = true
                }
            }
            if (!isRestore) {
                titleAdapter.setCheck(0)
                requireView().findViewById<RecyclerView>(R.id.rvSort)?.scrollToPosition(0)
                requireView().findViewById<ViewPager2>(R.id.viewpager)?.setCurrentItem(0, false)
            }
            // Asks the pages to refresh their selection once the tab has been chosen.
            pagerAdapter?.refreshSelected()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is tied to this view's pager, so it is released with the view.
        pagerAdapter?.release()
    }

    /**
     * Checks the extracted sticker folder derived from the category url, not the zip file.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        val path = FlowPathUtils.getStickerPath(category.url)
        return FlowPathUtils.isDownload(path)
    }

    /**
     * A ready folder is applied at once; otherwise downPath is unzipped into it on IO and the
     * style is applied on Main. Null paths and IOException both end in the unknown-error toast;
     * other exceptions are not caught here.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        val path = FlowPathUtils.getStickerPath(category.url)
        if (FlowPathUtils.isDownload(path)) {
            val styleInfo = StyleInfo(sort, category.networkData)
            setSticker(styleInfo)
        } else {
            val zipPath = category.downPath
            if (path == null || zipPath == null) {
                onToast(getString(R.string.flow_unknown_error))
                return
            }
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    FileUtils.unzip(zipPath, path)
                    withContext(Dispatchers.Main) {
                        val styleInfo = StyleInfo(sort, category.networkData)
                        setSticker(styleInfo)
                    }
                } catch (e: IOException) {
                    e.log("Unzip")
                    withContext(Dispatchers.Main) {
                        onToast(getString(R.string.flow_unknown_error))
                    }
                }
            }
        }
    }

    /**
     * Ignores the sort argument and returns the current sticker's network id, or null when no
     * sticker is current.
     */
    override fun getRestoreId(sort: Sort?): String? {
        stickerViewModel.currentSticker.value?.let { sticker ->
            return sticker.styleInfo.networkData?.id
        }
        return null
    }

    /**
     * Returns early when networkData has no file; the config is parsed off the main thread and all
     * sticker and editor work happens back on Main.
     */
    private fun setSticker(styleInfo: StyleInfo) {
        val file = styleInfo.networkData?.file ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            StyleManager.parsingConfig(FlowPathUtils.getStickerPath(file), styleInfo)
            withContext(Dispatchers.Main) {
                var stickerUndo: StickerUndo? = null
                // An existing sticker is removed from the editor, given the new style and inserted
                // again, then the drag frame is redrawn.
                stickerViewModel.currentSticker.value?.let { sticker ->
                    stickerUndo = saveUndo(
                        getString(R.string.flow_undo_replace) + " " + getString(R.string.flow_menu_sticker)
                    )
                    DataManager.deleteSticker(mListener?.getEditorVideo(), sticker)
                    sticker.setStyle(styleInfo)
                    DataManager.inertSticker(mListener?.getEditorVideo(), sticker)
                    DragHelper.refreshFrame()
                } ?: run {
                    stickerUndo = saveUndo(
                        getString(com.lannovo.R.string.common_undo_increase) + " " + getString(R.string.flow_menu_sticker) + " "
                    )
                    val stickerInfo = StickerInfo(styleInfo)
                    stickerInfo.setTimeline(
                        0f, mFlowViewModel.shortVideo.duration
                    )
                    DataManager.inertSticker(
                        mListener?.getEditorVideo(),
                        stickerInfo
                    )
                    mFlowViewModel.shortVideo.stickerList.add(stickerInfo)
                    stickerViewModel.setCurrent(stickerInfo)
                }
                pagerAdapter?.refreshSelected()
                // stickerUndo is null on every change after the first, see saveUndo.
                mFlowViewModel.onModifyDraft(stickerUndo)
            }
        }
    }

    /**
     * Takes one snapshot per editing session: the first call copies every sticker with onCopy
     * (three stickers give a StickerUndo holding three copies) and sets mIsModify; later calls
     * return null.
     */
    private fun saveUndo(title: String): StickerUndo? {
        if (!mIsModify) {
            val list: MutableList<StickerInfo> = ArrayList()
            for (stickerInfo in mFlowViewModel.shortVideo.stickerList) {
                list.add(stickerInfo.onCopy())
            }
            mIsModify = true
            return StickerUndo(title, list)
        }
        return null
    }

    /**
     * Factory taking no arguments; all state comes from the shared view models.
     */
    companion object {
        @JvmStatic
        fun newInstance() = StyleFragment()
    }
}
