/*
 * Shows downloadable subtitle bubble styles in a four-column grid and applies the chosen one to
 * the current subtitle. Entries come from the activity-scoped SubtitleViewModel: init either
 * reuses the cached list or asks for a refresh, and the observer marks entries that are already
 * unpacked on disk as downloaded. On a click, an entry that is already downloaded goes to
 * setCategory; any other entry is passed to downloadCategory. setCategory unpacks the archive on
 * the IO dispatcher if needed, and setSubtitle parses the style config there too, then applies it
 * on the main thread after saving an undo snapshot. restoreSelected keeps the grid's checked item
 * in step with the current subtitle's bubble.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.StyleInfo
import com.dalrivio.veflow.bean.info.SubtitleUndo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.manager.StyleManager
import com.dalrivio.veflow.ui.adapter.CategoryAdapter
import com.dalrivio.veflow.ui.fragment.BaseDownloadFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BubbleFragment : BaseDownloadFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = BubbleFragment()
    }

    /**
     * Scoped to the activity, so the bubble list and current subtitle are shared with other
     * fragments of the same activity and outlive this fragment's view.
     */
    private val mSubtitleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java)
    }

    /**
     * initBubble runs before the observers are registered because their callbacks use
     * mCategoryAdapter.
     */
    override fun init() {
        val flowConfig = FlowSdkInit.getFlowConfig()
        initBubble()
        mSubtitleViewModel.currentSubtitle.observe(viewLifecycleOwner) {
            restoreSelected()
        }
        mSubtitleViewModel.bubbleLiveData.observe(viewLifecycleOwner) {
            // The success branch rebuilds the grid; a failure is only shown as a toast.
            it.fold({ list ->
                val data = arrayListOf<CategoryInfo>()
                list.forEach { info ->
                    if (isDownload(info)) {
                        info.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                    data.add(info)
                }
                mSubtitleViewModel.setBubbleList(data)
                mCategoryAdapter.notifyDataSetChanged()
                restoreSelected()
            }, { t ->
                onToast(t.toString())
            })
        }
        // With a cached list, nothing is fetched again; only the selection is restored.
        if (mSubtitleViewModel.getBubbleList().isNotEmpty()) {
            restoreSelected()
        } else {
            mSubtitleViewModel.refresh(flowConfig.minVerSubtitle.toString())
        }
    }

    private fun initBubble() {
        mCategoryAdapter = CategoryAdapter(mSubtitleViewModel.getBubbleList(), CategoryConfig(false, false, true, false, 4, false, true))
        mCategoryAdapter.setOnItemClickListener { _, _, position ->
            mCategoryAdapter.lastChecked = position
            val data = mCategoryAdapter.current ?: return@setOnItemClickListener
            // Either a success status or an existing file at downPath counts as downloaded.
            if (data.downStatue == DownloadStatue.DOWN_SUCCESS || FlowPathUtils.isDownload(data.downPath)) {
                setCategory(data)
            } else {
                downloadCategory(data)
            }
        }
        mCategoryAdapter.setOnItemClickListener { _, _, position ->
            mCategoryAdapter.lastChecked = position
            val data = mCategoryAdapter.current ?: return@setOnItemClickListener
            if (data.downStatue == DownloadStatue.DOWN_SUCCESS || FlowPathUtils.isDownload(data.downPath)) {
                setCategory(data)
            } else {
                downloadCategory(data)
            }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvbubble)
        // Four columns, matching the span count passed in the CategoryConfig.
        recyclerView.init(mCategoryAdapter, GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false))
    }

    /**
     * 恢复选中
     */
    private fun restoreSelected() {
        // Returns early when isInitialized() is false, because the adapter field may not be set
        // yet.
        if(!isInitialized())
            return
        // Posting runs the selection after the RecyclerView's queued work, so the scroll target is
        // computed against the refreshed data.
        requireView().findViewById<RecyclerView>(R.id.rvbubble).post {
            mSubtitleViewModel.currentSubtitle.value?.run {
                // The checked item is matched by the bubble's network id; if there is no current
                // subtitle, the first position is checked.
                mCategoryAdapter.setLastChecked(styleInfo?.networkData?.id)
            } ?: run { mCategoryAdapter.lastChecked = 0 }
            requireView().findViewById<RecyclerView>(R.id.rvbubble)
                .scrollToPosition(mCategoryAdapter.lastChecked)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_bubble
    }

    override fun setCategory(info: CategoryInfo) {
        val sort = Sort("1", "列表")
        val filePath =
            FlowPathUtils.getSubtitlePath(info.url)
        // If the unpacked folder exists the style is applied at once; otherwise the downloaded
        // archive at downPath is unzipped into that folder first.
        if (FlowPathUtils.isDownload(filePath)) {
            setSubtitle(StyleInfo(sort, info.networkData))
        } else {
            val downPath = info.downPath
            if (filePath != null && downPath != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        FileUtils.unzip(downPath, filePath)
                        withContext(Dispatchers.Main) {
                            setSubtitle(StyleInfo(sort, info.networkData))
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        withContext(Dispatchers.Main) {
                            onToast(resources.getString(R.string.flow_unknown_error))
                        }
                    }
                }
            } else {
                onToast(resources.getString(R.string.flow_unknown_error))
            }
        }
    }

    /**
     * 解析气泡配置，并设置  配置在子线程中解析
     * @param info StyleInfo
     */
    private fun setSubtitle(info: StyleInfo) {
        val subtitle = mSubtitleViewModel.currentSubtitle.value
        // With no current subtitle there is nothing to restyle, so the call does nothing.
        subtitle ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            // Parsing reads files, so it runs on the IO dispatcher; if the network data has no
            // file name, the path is built from text_sample.zip.
            StyleManager.parsingConfig(
                FlowPathUtils.getSubtitlePath(
                    info.networkData?.file ?: "text_sample.zip"
                ), info
            )
                withContext(Dispatchers.Main){
                    // The snapshot is taken before setBubble, so it holds the subtitles as they
                    // were before the change.
                    val undo =
                        saveUndo(resources.getString(R.string.flow_undo_replace) + " " + resources.getString(R.string.flow_menu_subtitle))
                    DragHelper.unRegisteredCaption()
                    subtitle.setBubble(info)
                    // Auto-size captions are re-measured and the drag frame redrawn; other
                    // captions are switched over to the drag receiver.
                    if (subtitle.captionExtObject.isAutoSize) {
                        subtitle.captionExtObject.refresh(true, false)
                        DragHelper.refreshFrame()
                    } else {
                        subtitle.captionExtObject.cutoverCaption(DragHelper.getReceiver())
                    }
                    // undo may be null when a modification was already recorded.
                    mFlowViewModel.onModifyDraft(undo)
            }
        }
    }

    private fun saveUndo(title: String, isSave: Boolean = false): SubtitleUndo? {
        // Only the first change is recorded unless isSave is true; after it mIsModify stays true,
        // so later calls return null.
        if (mIsModify && !isSave) return null
        val subtitleList = arrayListOf<SubtitleInfo>()
        mFlowViewModel.shortVideo.subtitleList.forEach {
            subtitleList.add(it.onCopy())
        }
        mIsModify = true
        return SubtitleUndo(title, subtitleList)
    }

    private fun isDownload(categoryInfo: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(FlowPathUtils.getSubtitlePath(categoryInfo.url))
    }
}
