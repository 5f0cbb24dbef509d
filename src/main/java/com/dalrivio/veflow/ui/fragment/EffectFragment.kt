/*
 * Shows the effect picker: a tab strip (rvSort) and a ViewPager2 of category pages built from the
 * sort list that EffectViewModel holds or loads. The list comes from the ViewModel's cached
 * dataList or from an observed refresh, and each arrival rebuilds the tab adapter before the
 * pager. Pages report taps back through the OnCategoryListener methods, and onCategory unzips an
 * effect if needed before setEffect applies it. setEffect writes
 * mFlowViewModel.shortVideo.effectInfo, records an undo, rewinds the preview and toggles the
 * "none" button. initSort must run before initPager or restoreSelected, because both read the
 * lateinit mTitleAdapter.
 */
package com.dalrivio.veflow.ui.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.log
import com.dalrivio.common.widget.loading.CustomLoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.EffectInfo
import com.dalrivio.veflow.bean.info.EffectUndo
import com.dalrivio.veflow.bean.type.ProjectDraftEffect
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.EffectViewModel
import com.dalrivio.veflow.widget.dialog.EffectDialog
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 特效页
 */
class EffectFragment : BaseFlowFragment(), OnCategoryListener {

    /**
     * Scoped to the activity, so dataList outlives this fragment's view and a recreated view can
     * reuse it without refreshing.
     */
    private val mEffectViewModel: EffectViewModel by lazy {
        ViewModelProvider(requireActivity()).get(EffectViewModel::class.java)
    }
    /**
     * Stays null until initPager gets a non-empty list, so every use goes through a safe call.
     */
    private var mPagerAdapter: FragmentPagerAdapter? = null
    /**
     * Assigned by initSort, which init calls before any page callback or restoreSelected can read
     * it; replaced on every successful load.
     */
    private lateinit var mTitleAdapter: TitleAdapter


    override fun init() {
        // Only minVerEffect is used, as the argument to the first refresh.
        val configManager = FlowSdkInit.getFlowConfig()

        initView()
        initSort()
        // On success the list is copied and stored in the ViewModel, then tabs, pages and
        // selection are rebuilt in that order. A failed result shows the loading view with the
        // exception text instead.
        mEffectViewModel.sortLiveData.observe(viewLifecycleOwner) { result ->
            result.getOrNull()?.let { list ->
                val fonts = ArrayList(list)
                mEffectViewModel.dataList = fonts
                // Must follow the dataList assignment, because TitleAdapter is built from
                // mEffectViewModel.dataList.
                initSort()
                initPager(fonts)
                restoreSelected()

                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
            } ?: run {
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.VISIBLE
                requireView().findViewById<CustomLoadingView>(R.id.loading).loadError(
                    result.exceptionOrNull().toString()
                )
            }
        }

        // A list kept from an earlier view skips the network. initSort above already built the
        // tabs from it.
        val sortList = mEffectViewModel.dataList
        if (sortList.size > 0) {
            initPager(sortList)
            restoreSelected()

            requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
        } else {
            mEffectViewModel.refresh(configManager.minVerEffect.toString())
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.flow_menu_effect)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        // The "none" button starts disabled with the _p drawable. restoreSelected and setEffect
        // switch it to _n and enabled once an effect is applied.
        requireView().findViewById<ImageView>(R.id.ivNone)
            .setImageResource(com.lannovo.R.drawable.common_ic_none_p)
        requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivNone).setOnClickListener {
            setEffect(null)
        }

        // The cancel control is hidden. A retry re-requests the list and returns true, and
        // cancelling leaves the screen like the confirm button.
        requireView().findViewById<CustomLoadingView>(R.id.loading).apply {
            setHideCancel(true)
            setListener(object : com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener {
                override fun reloadLoading(): Boolean {
                    mEffectViewModel.refresh()
                    return true
                }

                override fun onCancel() {
                    onBackPressed()
                }
            })
        }
    }

    /**
     * 初始化分类
     */
    private fun initSort() {
        // Tapping a tab animates the pager to that page, marks the tab and scrolls the strip to
        // it.
        mTitleAdapter = TitleAdapter(mEffectViewModel.dataList)
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            requireView().findViewById<ViewPager2>(R.id.viewpager)
                .setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
            requireView().findViewById<RecyclerView>(R.id.rvSort)
                .smoothScrollToPosition(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort)
            .init(mTitleAdapter, requireContext(), 0)
    }

    /**
     * 初始化 ViewPager2 + Fragment
     */
    private fun initPager(sortList: List<Sort>) {
        // An empty list leaves the pager without an adapter and mPagerAdapter unchanged.
        if (sortList.isEmpty()) {
            return
        }

        val config: CategoryConfig
        val visibility: Int
        // Both branches use the same spanCount of 4. Only visibility differs: with exactly one
        // sort, the tab strip and the "none" button are hidden.
        if (sortList.size == 1) {
            config = CategoryConfig(
                spanCount = 4
            )
            visibility = View.GONE
        } else {
            config = CategoryConfig(
                spanCount = 4
            )
            visibility = View.VISIBLE
        }

        // This fragment is passed as the listener, so pages call back into onCategory, isDownload
        // and getRestoreId.
        mPagerAdapter = FragmentPagerAdapter(
            super.getChildFragmentManager(),
            sortList,
            this,
            lifecycle,
            config
        )

        requireView().findViewById<RecyclerView>(R.id.rvSort).visibility = visibility
        requireView().findViewById<ImageView>(R.id.ivNone).visibility = visibility

        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        // Keeps two pages on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Keeps the tab check, the strip scroll and the adapter's checked page in step
                // when the user swipes.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTitleAdapter.setCheck(position)
                    requireView().findViewById<RecyclerView>(R.id.rvSort)
                        .scrollToPosition(position)
                    mPagerAdapter?.setCheckFragment(position)
                }
            })
    }

    /**
     * 恢复已选特效
     */
    private fun restoreSelected() {
        val effectInfo = mFlowViewModel.shortVideo.effectInfo
        if (null != effectInfo) {
            // Posted, so it runs on a later main-thread pass, after the adapter assigned in
            // initPager has been processed.
            requireView().findViewById<ViewPager2>(R.id.viewpager).post {
                // setCheck takes the sort id, and the page position is then read back from
                // lastCheck.
                mTitleAdapter.setCheck(effectInfo.sort.id)
                val position = mTitleAdapter.lastCheck
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                requireView().findViewById<ViewPager2>(R.id.viewpager)
                    .setCurrentItem(position, false)

                // An effect is already applied, so removing it is allowed.
                requireView().findViewById<ImageView>(R.id.ivNone)
                    .setImageResource(com.lannovo.R.drawable.common_ic_none_n)
                requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
            }
        }
    }

    private var mEffectDialog: EffectDialog? = null

    /**
     * 更新特效到预览窗口
     */
    fun setEffect(effectInfo: EffectInfo?) {
        // If the chosen effect is not extracted, only a toast is shown and the project stays
        // unchanged. The preview still rewinds, and onModifyDraft still gets a null undo.
        val project = mFlowViewModel.shortVideo
        var undo: EffectUndo? = null
        if (effectInfo != null) {
            effectInfo.registered()

            if (FlowPathUtils.isDownload(effectInfo.localPath)) {
                requireView().findViewById<ImageView>(R.id.ivNone)
                    .setImageResource(com.lannovo.R.drawable.common_ic_none_n)
                requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true

                // The undo label says "replace" when an effect already exists and "increase"
                // otherwise.
                val title = if (project.effectInfo != null) {
                    getString(R.string.flow_undo_replace) + " " + getString(R.string.flow_menu_effect)
                } else {
                    getString(com.lannovo.R.string.common_undo_increase) + " " + getString(R.string.flow_menu_effect)
                }
                // Taken before project.effectInfo is overwritten, so the snapshot holds the
                // previous effect.
                undo = saveUndo(title)
                // Compared before the overwrite. Tapping the effect already applied (id "a" then
                // "a" again) sets isEqual and opens the options dialog instead of only reapplying.
                val isEqual = project.effectInfo?.networkData?.id == effectInfo.networkData.id
                // Carries the previous effect's applyAll and isCycle over to the replacement. With
                // no previous effect, both default to false.
                effectInfo.applyAll = project.effectInfo?.applyAll ?: false
                effectInfo.isCycle = project.effectInfo?.isCycle ?: false
                project.effectInfo = effectInfo
                mFlowViewModel.onRefresh(ProjectDraftEffect)
                if (isEqual) {
                    showDialog()
                }
            } else {
                onToast(getString(R.string.flow_not_download))
            }
        } else {
            // A null argument means remove: the deletion is recorded, the effect is cleared and
            // the "none" button is disabled again.
            undo = saveUndo(
                getString(com.lannovo.R.string.common_undo_delete) + " " + getString(
                    R.string.flow_menu_effect
                )
            )
            project.effectInfo = null
            mFlowViewModel.onRefresh(ProjectDraftEffect)

            requireView().findViewById<ImageView>(R.id.ivNone)
                .setImageResource(com.lannovo.R.drawable.common_ic_none_p)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
        }
        // Runs on every path, so the preview always restarts from the beginning after a change.
        mListener?.let {
            it.editorView?.seekTo(0f)
            it.onVideoStart()
        }

        // Lets the pages redraw which item is marked as selected.
        mPagerAdapter?.refreshSelected()

        mFlowViewModel.onModifyDraft(undo)
    }

    /**
     * Returns null once mIsModify is set, so later calls record no undo until that inherited flag
     * is reset elsewhere. The old effect is stored as a copy, and the list is empty when there was
     * none.
     */
    private fun saveUndo(name: String): EffectUndo? {
        if (mIsModify) return null

        val oldEffect = ArrayList<EffectInfo>()
        mFlowViewModel.shortVideo.effectInfo?.onCopy()?.let {
            oldEffect.add(it)
        }
        mIsModify = true
        return EffectUndo(
            name,
            oldEffect
        )
    }

    /**
     * 弹出特效对话框
     */
    private fun showDialog() {
        // Prevents opening a second dialog while one is already showing.
        if (null != mEffectDialog && mEffectDialog!!.isShowing) {
            return
        }

        // Opens only when an effect is applied. Each switch changes that EffectInfo in place and
        // refreshes the preview.
        mFlowViewModel.shortVideo.effectInfo?.apply {
            mEffectDialog = EffectDialog(requireContext(),
                applyAll,
                isCycle,
                { checked ->
                    applyAll = checked
                    mFlowViewModel.onRefresh(ProjectDraftEffect)
                }, { checked ->
                    isCycle = checked
                    mFlowViewModel.onRefresh(ProjectDraftEffect)
                })
            mEffectDialog?.show()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_effect
    }

    override fun onBackPressed(): Int {
        // The draft is saved before the listener is told to close this panel.
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    /**
     * 释放[FragmentPagerAdapter]并清理图片内存缓存
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Page resources are released first. Glide's clearMemory needs the main thread, which
        // onDestroyView runs on.
        mPagerAdapter?.release()
        Glide.get(requireActivity() as Context).clearMemory()
    }

    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        // Downloaded state depends only on the category's file path; sort is not used.
        val fontPath = FlowPathUtils.getEffectPath(category.networkData.file)
        return FlowPathUtils.isDownload(fontPath)
    }

    /**
     * 选中特效，未解压时先解压再应用
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        val effectInfo = EffectInfo(sort, category.networkData)
        val path = effectInfo.localPath
        // Already extracted effects are applied at once. Otherwise the downloaded zip is extracted
        // into localPath on the IO dispatcher and applied back on Main.
        if (FlowPathUtils.isDownload(path)) {
            setEffect(effectInfo)
        } else {
            val zipPath = category.downPath
            if (null != path && null != zipPath) {
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        FileUtils.unzip(zipPath, path)

                        withContext(Dispatchers.Main) {
                            setEffect(effectInfo)
                        }
                    } catch (e: IOException) {
                        e.log("Unzip")
                        withContext(Dispatchers.Main) {
                            onToast(getString(R.string.flow_unknown_error))
                        }
                    }
                }
            } else {
                // The effect cannot be extracted without both a target path and a zip path.
                onToast(getString(R.string.flow_unknown_error))
            }
        }
    }

    override fun getRestoreId(sort: Sort): String? {
        // Pages use this id to mark the applied effect. The value is the same for every sort.
        return mFlowViewModel.shortVideo.effectInfo?.networkData?.id
    }

    companion object {
        /**
         * 入口
         */
        @JvmStatic
        fun newInstance(): EffectFragment {
            // Takes no arguments; all state comes from the shared ViewModels.
            return EffectFragment()
        }

    }
}
