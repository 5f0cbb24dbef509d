/*
 * Shows a four-column grid of flower styles for the current subtitle and applies the chosen one,
 * downloading or unzipping its files when needed. init builds the adapter over the view model's
 * flower list and observes the fetched category list. It marks entries already present on disk as
 * downloaded, puts a local "none" entry with id "0" first, then restores the highlighted cell. A
 * click either applies a style through setCategory or passes it to downloadCategory. setCategory
 * sets the style on the current subtitle and refreshes its caption, unzipping on an IO coroutine
 * first if the files are not extracted yet.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.info.FlowerInfo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.ui.adapter.FlowerAdapter
import com.dalrivio.veflow.ui.fragment.BaseDownloadFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FlowerFragment : BaseDownloadFragment() {
    /**
     * Scoped to the activity, so the flower list and current subtitle are shared with any other
     * fragment of the same activity and outlive this fragment's view.
     */
    private val mSubtitleViewModel: SubtitleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java)
    }

    override fun init() {
        val config = FlowSdkInit.getFlowConfig()
        initFlower()
        // Any change of the current subtitle re-syncs the highlighted grid cell with that
        // subtitle's flower.
        mSubtitleViewModel.currentSubtitle.observe(viewLifecycleOwner) {
            restoreSelected()
        }
        mSubtitleViewModel.flowerLiveData.observe(viewLifecycleOwner) {
            val categoryList = it.getOrNull()
            categoryList?.apply {
                val flowerList = mutableListOf<CategoryInfo>()
                this.forEach { c ->
                    c.apply {
                        // Entries whose extracted folder already exists are marked as downloaded,
                        // so a click applies them at once instead of downloading.
                        if (isDownload(this))
                            downStatue = DownloadStatue.DOWN_SUCCESS
                        flowerList.add(this)
                    }
                }
                //noFlow
                NetworkData(getString(R.string.flow_none), "0").apply {
                    val info = CategoryInfo(this).apply {
                        downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                    flowerList.add(0, info)
                }
                mSubtitleViewModel.setFlowerList(flowerList)
                mCategoryAdapter.notifyDataSetChanged()
                restoreSelected()
            } ?: kotlin.run {
                if (TextUtils.isEmpty(config.baseUrl)) {
                    onToast("Url is null")
                }
            }
        }

        // A list kept in the view model from an earlier visit is reused; only an empty list
        // triggers a fetch.
        if (mSubtitleViewModel.getFlowerList().size > 0)
            restoreSelected()
        else {
            mSubtitleViewModel.refreshFlower()
        }
    }

    private fun initFlower() {
        mCategoryAdapter = FlowerAdapter(mSubtitleViewModel.getFlowerList())
        mCategoryAdapter.setOnItemClickListener { _, _, position ->
            mCategoryAdapter.lastChecked = position
            mCategoryAdapter.current?.apply {
                // Either the status flag or an existing file at downPath counts as downloaded, so
                // an item fetched earlier is applied without downloading again.
                if (this.downStatue == DownloadStatue.DOWN_SUCCESS
                    || FlowPathUtils.isDownload(this.downPath)) {
                    setCategory(this)
                } else {
                    downloadCategory(this)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvFlower).init(mCategoryAdapter,
            GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false))
    }

    private fun isDownload(c: CategoryInfo): Boolean {
        val localPath = FlowPathUtils.getFlowerPath(c.networkData.file)
        return FlowPathUtils.isDownload(localPath)
    }

    override fun setCategory(info: CategoryInfo) {
        // Nothing happens when there is no current subtitle.
        mSubtitleViewModel.currentSubtitle.value?.apply {
            if (info.networkData.id == "0") {
                setFlowerInfo(null)
                captionExtObject.refresh(false, false)
            } else {
                val flowerInfo = FlowerInfo(info.networkData)
                // Extracted files are applied at once; otherwise the zip at downPath is first
                // extracted into localPath.
                if (FlowPathUtils.isDownload(flowerInfo.localPath)) {
                    this.setFlowerInfo(flowerInfo)
                    captionExtObject.refresh(false, false)
                } else {
                    val zipPath = info.downPath
                    if (flowerInfo.localPath != null && zipPath != null)
                        // Unzipping runs on the IO dispatcher, and the subtitle update and caption
                        // refresh switch back to Main; the coroutine belongs to lifecycleScope and
                        // is cancelled with it.
                        lifecycleScope.launch(Dispatchers.IO) {
                            try {
                                FileUtils.unzip(zipPath, flowerInfo.localPath)
                                withContext(Dispatchers.Main) {
                                    this@apply.setFlowerInfo(flowerInfo)
                                    captionExtObject.refresh(false, false)
                                }
                            } catch (e: IOException) {
                                withContext(Dispatchers.Main) {
                                    onToast(e.toString())
                                }
                            }
                        }
                    else
                        onToast(getString(R.string.flow_unknown_error))
                }
            }
        }
    }

    /**
     * 恢复已选状态
     */
    private fun restoreSelected() {
        if (isInitialized()) {
            // Posted to the RecyclerView so the selection and scroll run after pending layout
            // work, such as that queued by notifyDataSetChanged.
            requireView().findViewById<RecyclerView>(R.id.rvFlower).post {
                mSubtitleViewModel.currentSubtitle.value?.apply {
                    // The cell is matched by flower id; a subtitle without a flower passes null.
                    mCategoryAdapter.setLastChecked(flower?.networkData?.id)
                } ?: kotlin.run {
                    // With no current subtitle, the "none" entry at position 0 is selected.
                    mCategoryAdapter.lastChecked = 0 //"none"
                }
                requireView().findViewById<RecyclerView>(R.id.rvFlower)
                    .scrollToPosition(mCategoryAdapter.lastChecked)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_flower
    }

    companion object {
        @JvmStatic
        fun newInstance(): FlowerFragment {
            return FlowerFragment()
        }
    }
}
