/*
 * Shows downloadable subtitle fonts in a four-column grid and applies the tapped font to the
 * subtitle held by the global view model. The font list lives in an activity-scoped
 * SubtitleViewModel. On init the fragment reuses that list if it already has items, or asks the
 * view model to refresh it. A successful refresh marks fonts already on disk as downloaded and
 * puts a "none" entry first. A tap either applies a ready font or starts a download, and
 * restoreSelected keeps the highlighted cell matched to the current subtitle's font.
 */
package com.lannovo.puzzle.ui.fragment.subtitle

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.info.TtfMaterial
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.ui.adapter.TtfAdapter
import com.lannovo.puzzle.ui.base.BaseDownloadFragment
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.SubtitleViewModel
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

// 字体
class TtfFragment : BaseDownloadFragment(R.layout.puzzle_fragment_recyclerview) {

    companion object {
        @JvmStatic
        fun newInstance(): TtfFragment {
            return TtfFragment()
        }
    }

    /**
     * Null until the empty-state ViewStub is first inflated; after that it is only shown or
     * hidden.
     */
    private var mEmptyTip: View? = null

    /**
     * Scoped to the activity, so the font list outlives this fragment and is shared with other
     * fragments of the same activity.
     */
    private val mSubtitleViewModel: SubtitleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java)
    }


    override fun init() {
        initTtf()

        // Re-syncs the highlighted font only while this page is visible and the current material
        // is a subtitle.
        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner, { value ->
            if (!mIsHidden && value is SubtitleMaterial) {
                restoreSelected()
            }
        })
        mSubtitleViewModel.TTFLiveData.observe(viewLifecycleOwner, { value ->
            //处理ttf字体
            if (value.isSuccess) {
                //下载的文件
                for (info in mSubtitleViewModel.TTFtList) {
                    // Fonts whose file already exists at their font path are marked done, so
                    // tapping them applies at once instead of downloading.
                    if (isDownload(info)) {
                        info.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                }

                val data = NetworkData(getString(R.string.puzzle_none))
                val info = CategoryInfo(data)
                //系统自带
                info.downStatue = DownloadStatue.DOWN_SUCCESS
                // Inserts the "none" entry only when the first item's id differs from it, so
                // repeated successful loads do not stack duplicate entries.
                if (mSubtitleViewModel.TTFtList.firstOrNull()?.networkData?.id != data.id) {
                    mSubtitleViewModel.TTFtList.add(0, info)
                }
                mCategoryAdapter.setNewInstance(mSubtitleViewModel.TTFtList)
                mCategoryAdapter.notifyDataSetChanged()
                restoreSelected()
            } else {
                // On failure, a toast appears only when the configured base URL is empty; other
                // failures show nothing here.
                if (TextUtils.isEmpty(PuzzleSdkInit.config.baseUrl)) {
                    onToast("Url is null")
                }
            }

        })
        // A non-empty list, for example one loaded by an earlier instance, is reused without a new
        // request.
        if (mSubtitleViewModel.TTFtList.size > 0) {
            restoreSelected()
        } else {
            mSubtitleViewModel.refreshTTF()
        }
    }

    private fun initTtf() {
        mCategoryAdapter = TtfAdapter(mSubtitleViewModel.TTFtList)
        // lastChecked is set before reading current, so current refers to the tapped item; an item
        // counts as ready if its status is success or its download path already holds a file.
        mCategoryAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>?, _: View?, position: Int ->
            mCategoryAdapter.lastChecked = position
            val info: CategoryInfo? = mCategoryAdapter.current
            if (info != null) {
                if (info.downStatue == DownloadStatue.DOWN_SUCCESS || PuzzlePathUtils.isDownload(info.downPath)) {
                    setCategory(info)
                } else {
                    downloadCategory(info)
                }
            }
        }
        init(
            requireView().findViewById(R.id.rvData),
            mCategoryAdapter,
            GridLayoutManager(requireContext(), 4, LinearLayoutManager.VERTICAL, false)
        )
    }


    /**
     * Passing null explicitly shows the unknown-error text instead of the default empty message.
     */
    private fun draftNull(msg: String? = getString(R.string.puzzle_data_empty)) {
        if (mEmptyTip == null) {
            mEmptyTip = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
        } else {
            mEmptyTip!!.visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvTip).text =
            msg ?: getString(R.string.puzzle_unknown_error)
    }


    private fun isDownload(categoryInfo: CategoryInfo): Boolean {
        return PuzzlePathUtils.isDownload(
            PuzzlePathUtils.getTtfPath(
                categoryInfo.networkData.file
            )
        )
    }

    override fun setCategory(info: CategoryInfo) {
        val subtitleInfo = mGlobalViewModel.subtitleInfo
        if (subtitleInfo != null) {
            // The id "-100" takes the branch that clears the font instead of loading a file.
            if (info.networkData.id == "-100") {
                subtitleInfo.setTtf(null)
                subtitleInfo.captionExtObject.refresh(false, false)
            } else {
                val ttfMaterial = TtfMaterial(info.networkData)
                // If the font is already at its local path it is applied directly; otherwise the
                // downloaded file is copied there first.
                if (PuzzlePathUtils.isDownload(ttfMaterial.localPath)) {
                    subtitleInfo.setTtf(ttfMaterial)
                    subtitleInfo.captionExtObject.refresh(false, false)
                } else {
                    val downPath = info.downPath
                    if (null == ttfMaterial.localPath || null == downPath) {
                        onToast(getString(R.string.puzzle_unknown_error))
                    } else {
                        // 复制到字体目录后再应用
                        lifecycleScope.launch(Dispatchers.IO) {
                            FileUtils.syncCopyFile(File(downPath), File(ttfMaterial.localPath!!), null)
                            withContext(Dispatchers.Main) {
                                subtitleInfo.setTtf(ttfMaterial)
                                subtitleInfo.captionExtObject.refresh(false, false)
                            }
                        }
                    }
                }
            }
        }
    }


    private fun restoreSelected() {
        if (isInitialized()) {
            requireView().findViewById<RecyclerView>(R.id.rvData).post {
                // When no subtitle exists, the first cell is highlighted; after a successful load
                // that cell is the "none" entry.
                mGlobalViewModel.subtitleInfo?.apply {
                    mCategoryAdapter.setLastChecked(ttfInfo?.networkData?.id)
                } ?: let {
                    mCategoryAdapter.lastChecked = 0
                }
                requireView().findViewById<RecyclerView>(R.id.rvData)
                    .scrollToPosition(mCategoryAdapter.lastChecked)
            }
            // This empty check runs immediately, not inside the posted block, so it uses the
            // adapter data as it stands now.
            if (mCategoryAdapter.data.isEmpty()) {
                draftNull()
            } else {
                if (mEmptyTip != null) {
                    mEmptyTip!!.visibility = View.GONE
                }
            }
        }
    }
}
