/*
 * Shows the subtitle flower-text styles as a four-column grid and applies the chosen style to the
 * subtitle held in the shared global view model. The list lives in an activity-scoped
 * SubtitleViewModel. init observes it, marks entries whose files already exist as downloaded, adds
 * a leading "none" entry and then restores the selection. A tap either applies the style through
 * setCategory or passes it to downloadCategory. setCategory unzips a missing style on the IO
 * dispatcher and applies it back on the main thread.
 */
package com.lannovo.puzzle.ui.fragment.subtitle

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.info.FlowerInfo
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.ui.adapter.FlowerAdapter
import com.lannovo.puzzle.ui.base.BaseDownloadFragment
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.SubtitleViewModel
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FlowerFragment : BaseDownloadFragment(R.layout.puzzle_fragment_recyclerview) {

    private var mEmptyTip: View? = null

    /**
     * Scoped to the activity, so flowerList and flowerLiveData outlive this fragment's view and
     * are shared with other fragments of the same activity.
     */
    private val mSubtitleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java)
    }

    override fun init() {
        initFlower()

        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) { material ->
            if (!mIsHidden && material is SubtitleMaterial) {
                restoreSelected()
            }
        }

        mSubtitleViewModel.flowerLiveData.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                // Entries already on disk are marked DOWN_SUCCESS, so a tap applies them directly
                // instead of downloading.
                mSubtitleViewModel.flowerList.forEach { info ->
                    if (isDownload(info)) {
                        info.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                }
                // The id check keeps the "none" entry from being inserted again each time the
                // LiveData emits on the same shared list.
                if (mSubtitleViewModel.flowerList.firstOrNull()?.networkData?.id != "-100") {
                    mSubtitleViewModel.flowerList.add(0, CategoryInfo(NetworkData(getString(R.string.puzzle_none))).apply { downStatue = DownloadStatue.DOWN_SUCCESS })
                }

                mCategoryAdapter.setNewInstance(mSubtitleViewModel.flowerList)
                mCategoryAdapter.notifyDataSetChanged()
                restoreSelected()
            } else {
                // On failure a toast appears only when no base URL is configured; other failures
                // show nothing here.
                PuzzleSdkInit.config.baseUrl.isNullOrEmpty().run {
                    if (this) {
                        onToast("Url is null")
                    }
                }
            }
        }

        // A list that is already loaded, for example after the view is recreated, is reused
        // instead of being fetched again.
        if (mSubtitleViewModel.flowerList.size > 0) {
            restoreSelected()
        } else {
            mSubtitleViewModel.refreshFlower()
        }
    }

    private fun initFlower() {
        mCategoryAdapter = FlowerAdapter(mSubtitleViewModel.flowerList)
        mCategoryAdapter.setOnItemClickListener { _, _, position ->
            mCategoryAdapter.lastChecked = position
            mCategoryAdapter.current?.let { info ->
                if (info.downStatue == DownloadStatue.DOWN_SUCCESS
                    || PuzzlePathUtils.isDownload(info.downPath)
                ) {
                    setCategory(info)
                } else {
                    downloadCategory(info)
                }
            }
        }

        val rvTarget = requireView().findViewById<RecyclerView>(R.id.rvData)
        rvTarget.init(mCategoryAdapter, GridLayoutManager(requireContext(), 4))
    }

    /**
     * The ViewStub is inflated only on the first call; later calls just make the inflated view
     * visible again. A null msg falls back to the unknown-error text.
     */
    private fun draftNull(msg: String? = getString(R.string.puzzle_data_empty)) {
        if (mEmptyTip == null) {
            mEmptyTip = requireView().findViewById<ViewStub>(R.id.draftNone).inflate();
        } else if (mEmptyTip != null) {
            mEmptyTip?.visibility = View.VISIBLE
        }


        requireView().findViewById<TextView>(R.id.tvTip).text =
            (msg ?: getString(R.string.puzzle_unknown_error))
    }

    /**
     * 判断花字文件是否已下载
     */
    private fun isDownload(info: CategoryInfo): Boolean {
        return PuzzlePathUtils.isDownload(PuzzlePathUtils.getFlowerPath(info.networkData.file))
    }

    override fun setCategory(info: CategoryInfo) {
        val subtitleInfo = mGlobalViewModel.subtitleInfo ?: return

        // The "-100" entry clears the flower style instead of applying one.
        if (info.networkData.id == "-100") {//none
            subtitleInfo.setFlowerInfo(null)
            subtitleInfo.captionExtObject.refresh(false, false)
            return
        }

        val flowerInfo = FlowerInfo(info.networkData)
        // An already extracted folder is applied at once; otherwise the archive at downPath is
        // first unzipped into localPath.
        if (PuzzlePathUtils.isDownload(flowerInfo.localPath)) {
            subtitleInfo.setFlowerInfo(flowerInfo)
            subtitleInfo.captionExtObject.refresh(false, false)
        } else {
            val downPath = info.downPath
            val localPath = flowerInfo.localPath
            if (downPath == null || localPath == null) {
                onToast(getString(R.string.puzzle_unknown_error))
                return
            }
            // The unzip runs on IO within lifecycleScope. Both the caption update and the error
            // toast switch to Main because they touch the UI.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    FileUtils.unzip(downPath, localPath)
                    withContext(Dispatchers.Main) {
                        subtitleInfo.setFlowerInfo(flowerInfo)
                        subtitleInfo.captionExtObject.refresh(false, false)
                    }
                } catch (e: IOException) {
                    withContext(Dispatchers.Main) {
                        onToast(e.toString())
                    }
                }
            }
        }
    }

    private fun restoreSelected() {
        // Returns early until the base class reports that it is initialized.
        isInitialized() || return;
        requireView().findViewById<RecyclerView>(R.id.rvData).post {
            // With no subtitle being edited, index 0 is selected. Otherwise the adapter matches
            // the subtitle's flower id, which is null when no flower is set.
            if (mGlobalViewModel.subtitleInfo?.apply {
                    mCategoryAdapter.setLastChecked(flower?.networkData?.id)
                } == null
            ) {
                mCategoryAdapter.lastChecked = 0
            }
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .scrollToPosition(mCategoryAdapter.lastChecked)
        }
        // The empty-state check runs at once, not inside the posted block.
        if (mCategoryAdapter.data.isEmpty()) {
            draftNull()
        } else {
            if (mEmptyTip != null) mEmptyTip?.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): FlowerFragment = FlowerFragment()
    }
}
