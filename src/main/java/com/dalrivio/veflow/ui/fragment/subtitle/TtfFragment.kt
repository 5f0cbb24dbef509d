/*
 * Shows a four-column grid of subtitle fonts and applies the tapped one to the subtitle held in an
 * activity-scoped view model. When the font list loads, the observer puts a built-in entry with id
 * "0" first and marks entries as downloaded when their font file already exists on disk. A tap
 * either applies the font at once or starts a download. When a download finishes, setCategory
 * copies the file to the font's local path on an IO coroutine and then applies it on the main
 * thread. The highlighted cell is re-synced whenever the current subtitle changes or new data
 * arrives.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.loading.CustomLoadingView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.TtfInfo
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.ui.adapter.TtfAdapter
import com.dalrivio.veflow.ui.fragment.BaseDownloadFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import com.dalrivio.veflow.viewmodel.TtfViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TtfFragment : BaseDownloadFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): TtfFragment {
            return TtfFragment()
        }
    }

    /**
     * Both view models are scoped to the activity, so this fragment shares the selected subtitle
     * and the font list with other screens of that activity.
     */
    private val mSubtitleViewModel: SubtitleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_ttf
    }

    private val mTtfViewModel: TtfViewModel by lazy {
        ViewModelProvider(requireActivity()).get(TtfViewModel::class.java)
    }

    override fun init() {
        initView()

        mSubtitleViewModel.currentSubtitle.observe(viewLifecycleOwner) {
            restoreSelected()
        }


        mTtfViewModel.ttfLiveData.observe(viewLifecycleOwner) {
            // A failed Result gives null here, so the error branch shows the failure on the
            // loading view instead of the list.
            val value = it.getOrNull()
            if (value != null) {
                val data = mutableListOf<CategoryInfo>()
                // Built-in default font entry, always available
                data.add(CategoryInfo(NetworkData("默认字体", "0")).apply {
                    downStatue = DownloadStatue.DOWN_SUCCESS
                })
                // Entries are marked in place, so a font fetched earlier shows as ready without
                // another download.
                for (info in value) {
                    if (isDownload(info)) {
                        info.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                    data.add(info)
                }
                mTtfViewModel.setDataList(data)
                mCategoryAdapter.notifyDataSetChanged()
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
                restoreSelected()
            } else {
                requireView().findViewById<CustomLoadingView>(R.id.loading)
                    .loadError(it.exceptionOrNull().toString())
                onToast(it.toString())
            }
        }
        // If the shared view model already holds a list, for example when this view is recreated,
        // no refetch happens and only the selection is restored. Otherwise the loaded result comes
        // back through the observer above.
        if (mTtfViewModel.dataList.size > 0) {
            restoreSelected()
        } else {
            mTtfViewModel.refresh()
        }
    }

    private fun initView() {
        requireView().findViewById<CustomLoadingView>(R.id.loading).setHideCancel(true)
        requireView().findViewById<CustomLoadingView>(R.id.loading).setListener(object :
            com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener {
            // A retry from the error state simply reloads the list, and the result arrives through
            // the same observer.
            override fun reloadLoading(): Boolean {
                mTtfViewModel.refresh()
                return true
            }

            override fun onCancel() {}
        })
        mCategoryAdapter = TtfAdapter(mTtfViewModel.dataList)
        mCategoryAdapter.setOnItemClickListener { _, _, position ->
            mCategoryAdapter.lastChecked = position
            val currentInfo = mCategoryAdapter.current
            if (currentInfo != null) {
                // The default entry needs no file. Other entries are applied if they are marked
                // downloaded or their download path already exists. Anything else is downloaded
                // first.
                if (currentInfo.networkData.id == "0"
                    || currentInfo.downStatue == DownloadStatue.DOWN_SUCCESS
                    || FlowPathUtils.isDownload(currentInfo.downPath)
                ) {
                    setTtf(TtfInfo(currentInfo.networkData))
                } else {
                    downloadCategory(currentInfo)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvTtf).init(
            mCategoryAdapter,
            GridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false)
        )
    }


    /**
     * Posting defers the work until the RecyclerView has processed pending updates, so scrolling
     * to the checked position uses the refreshed list.
     */
    private fun restoreSelected() {
        if (isInitialized()) {
            requireView().findViewById<RecyclerView>(R.id.rvTtf).post {
                val subtitle = mSubtitleViewModel.currentSubtitle.value
                if (subtitle != null) {
                    // A subtitle with no font gives a null id here.
                    mCategoryAdapter.setLastChecked(subtitle.ttfInfo?.networkData?.id)
                    requireView().findViewById<RecyclerView>(R.id.rvTtf)
                        .scrollToPosition(mCategoryAdapter.lastChecked)
                }

            }
        }
    }

    /**
     * Id "0" clears the font, so the caption uses its default. Any other font is applied only if
     * its file exists at localPath. If it doesn't, the call does nothing.
     */
    internal fun setTtf(info: TtfInfo?) {
        val subtitle = mSubtitleViewModel.currentSubtitle.value
        if (subtitle != null && info != null) {
            if (info.networkData.id == "0") {
                subtitle.ttfInfo = null
                subtitle.captionExtObject.captionItem?.setFontFile(null)
                refresh()
            } else if (FlowPathUtils.isDownload(info.localPath)) {
                subtitle.ttfInfo = info
                subtitle.captionExtObject.captionItem?.setFontFile(info.localPath)
                refresh()
            }
        }
    }

    override fun setCategory(info: CategoryInfo) {
        val path = info.downPath
        if (path != null) {
            // The copy blocks, so it runs on the IO dispatcher. setTtf reads LiveData and touches
            // caption state, so it is switched back to the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                val ttfInfo = TtfInfo(info.networkData)
                val localPath = ttfInfo.localPath
                if (localPath != null) {
                    FileUtils.syncCopyFile(File(path), File(localPath), null)
                    withContext(Dispatchers.Main) {
                        setTtf(ttfInfo)
                    }
                }
            }
        }
    }

    private fun isDownload(info: CategoryInfo): Boolean {
        // The check uses the path built from the entry's file name, not downPath.
        return FlowPathUtils.isDownload(FlowPathUtils.getTtfPath(info.networkData.file))
    }

    private fun refresh() {
        mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.refresh(false, false)
    }
}
