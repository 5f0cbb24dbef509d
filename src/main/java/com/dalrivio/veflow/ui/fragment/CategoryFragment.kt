/*
 * Shows a list or grid of categories loaded through CategoryDataViewModel, and lets the user tap
 * one to apply it through an OnCategoryListener or fetch it first. The observer in init builds the
 * displayed list and marks items already available, then restores the selection. A tap on a ready
 * item goes to setCategory; otherwise downloadCategory copies a bundled asset or starts a network
 * download. Downloads in progress are kept in mDownList by key, and the three DownLoadHelper
 * callbacks update that entry's status, drop it and refresh its row.
 */
package com.dalrivio.veflow.ui.fragment

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.bindArgument
import com.dalrivio.common.helper.init
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.adapter.CategoryAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.CategoryDataViewModel
import kotlinx.android.synthetic.main.flow_fragment_category.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope

class CategoryFragment : BaseFragment(), DownLoadHelper.DownloadListener {

    companion object {
        private const val PARAM_CATEGORY_CONFIG = "categoryConfig"
        private const val PARAM_SORT = "sort"

        @JvmStatic
        fun newInstance(
            sort: Sort,
            config: CategoryConfig
        ): CategoryFragment {
            // Both values are stored under the same keys that the bindArgument delegates below
            // read back, so the two must stay in step.
            return CategoryFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable(PARAM_CATEGORY_CONFIG, config)
                    it.putParcelable(PARAM_SORT, sort)
                }
            }
        }
    }
    private val mViewModel by lazy {
        ViewModelProvider(this).get(CategoryDataViewModel::class.java)
    }

    /**
     * Falls back to a default CategoryConfig when the argument is missing; mSort has no such
     * fallback.
     */
    private val mConfig: CategoryConfig by bindArgument(PARAM_CATEGORY_CONFIG, CategoryConfig())
    private var mAdapter: CategoryAdapter? = null
    private var mListener: OnCategoryListener? = null
    private val mSort: Sort by bindArgument(PARAM_SORT)
    /**
     * Downloads in flight, keyed by CommonUtils.getKey of id and url; callbacks with a key not
     * found here only refresh the row.
     */
    private val mDownList: MutableMap<String, BaseDownload> = mutableMapOf()

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_category
    }

    override fun init() {
        // The view model is set up before initRecycler because the adapter is built on the view
        // model's category list.
        mViewModel.init(mSort)
        initRecycler()
        mViewModel.dataLiveData.observe(viewLifecycleOwner) { res ->
            res.getOrNull()?.also { infos ->
                val categoryList: MutableList<CategoryInfo> = mutableListOf()
                // The prepended "none" entry, with id "0", is marked DOWN_SUCCESS so that tapping
                // it always applies it and never starts a download.
                if (mConfig.isNone) {
                    categoryList.add(0,
                        CategoryInfo(NetworkData(getString(R.string.flow_none), "0")).apply {
                            downStatue = DownloadStatue.DOWN_SUCCESS
                        })
                }
                mViewModel.getSort()?.also { sort ->
                    infos.forEach { info ->
                        if (mListener?.isDownload(sort, info) == true) {
                            info.downStatue = DownloadStatue.DOWN_SUCCESS
                        }
                        categoryList.add(info)
                    }
                } ?: categoryList.addAll(infos)
                mViewModel.setCategoryList(categoryList)
                refreshSelected()
            } ?: onToast(res.toString())
        }
        // The request is made after observing, so its result reaches the observer above.
        mViewModel.refreshCategoryData()
    }


    private fun initRecycler() {
        mAdapter = CategoryAdapter(mViewModel.getCategoryList(), mConfig)
        mAdapter?.also { adapter ->
            if (adapter.config.spanCount > 0) {
                // Orientation 1 is RecyclerView.VERTICAL; for example spanCount 3 gives three
                // columns.
                rvCategory.init(adapter, GridLayoutManager(context, mConfig.spanCount, 1, false))
            } else {
                rvCategory.init(adapter, requireContext(), 0)
            }
            adapter.setOnItemClickListener { _, _, position ->
                adapter.lastChecked = position
                val data = adapter.getItem(position)
                if (data.downStatue == DownloadStatue.DOWN_SUCCESS ||
                    FlowPathUtils.isDownload(data.downPath)
                ) {
                    setCategory(data, position)
                } else {
                    downloadCategory(data)
                }
            }
        }
    }

    fun setListener(itemListener: OnCategoryListener) {
        mListener = itemListener
    }

    fun scrollTo(end: Boolean) {
        mAdapter?.also {
            rvCategory.scrollToPosition(if (end) it.data.size - 1 else 0)
        }
    }

    fun refreshSelected() {
        // The restore id comes from the listener for the current sort, then the list scrolls to
        // the resulting checked position, or 0 if there is none.
        mAdapter?.setLastChecked(mListener?.getRestoreId(mViewModel.getSort()))
        rvCategory?.scrollToPosition(mAdapter?.lastChecked ?: 0)
    }

    private fun setCategory(data: CategoryInfo, position: Int) {
        mViewModel.getSort()?.also { sort ->
            mListener?.onCategory(sort, data, position)
        }
    }

    fun clearSelected() {
        mAdapter?.setLastChecked("clear")
    }

    /**
     * After this mAdapter is null and mDownList is empty, so late download callbacks find no entry
     * and refresh nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mViewModel.release()
        mAdapter?.data?.clear()
        mAdapter = null
        mDownList.clear()
    }

    //region  数据下载

    fun downloadCategory(info: CategoryInfo) {
        val context = context ?: return
        val url = info.url
        val key: String = CommonUtils.getKey(info.networkData.id, url)
        // Status is set to DOWN_ING and the row refreshed before the work starts, so the row shows
        // progress at once.
        if (DownloadManager.isCanDownload(context, info, key)) {
            info.downStatue = DownloadStatue.DOWN_ING
            mAdapter?.refreshItem(info)
            mDownList[key] = info
            val downPath = info.downPath ?: return
            if (url.startsWith("asset://")) {
                // copy the bundled asset instead of downloading it
                lifecycleScope.launch(Dispatchers.IO) {
                    // The copy runs on the IO dispatcher inside lifecycleScope. Its result is
                    // posted back on Main to the same completion and failure callbacks that
                    // network downloads use.
                    val result = CoreUtils.assetRes2File(
                        context.assets,
                        url.substring(8), downPath
                    )
                    if (result) {
                        withContext(Dispatchers.Main) {
                            downloadCompleted(key, downPath)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            downloadFail(key, "")
                            onToast(getString(com.lannovo.R.string.common_download_fail))
                        }
                    }

                }
            } else {
                DownloadManager.addDownload(key, url, downPath, this).start()
            }
        }
    }

    override fun downloadProgress(key: String, progress: Float) {
        // Only the stored progress changes here; no row is refreshed.
        val data = mDownList[key] ?: return
        data.downloadProgress = progress
    }

    override fun downloadCompleted(key: String, filePath: String) {
        val data = mDownList[key]
        if (data == null) {
            mDownList.remove(key)
            mAdapter?.refreshItem(key)
            return
        }
        data.downStatue = DownloadStatue.DOWN_SUCCESS
        // The current item is applied only if the key built from its id and file matches the
        // finished key, so finishing a download in the background does not switch the selection.
        mAdapter?.current?.also { info ->
            if (CommonUtils.getKey(
                    info.networkData.id,
                    info.networkData.file
                ) == key
            ) {
                setCategory(info, mAdapter?.lastChecked ?: 0)
            }
        }
        mDownList.remove(key)
        mAdapter?.refreshItem(key)
    }

    override fun downloadFail(key: String, msg: String) {
        // failNum is incremented on each failure of a tracked key; the entry is removed and the
        // row refreshed even for unknown keys.
        mDownList[key]?.also { info ->
            info.run {
                failNum++
                downStatue = DownloadStatue.DOWN_FAIL
            }
        }
        mDownList.remove(key)
        mAdapter?.refreshItem(key)
    }
    //endregion

    fun getItem(position: Int): CategoryInfo? {
        mAdapter?.also { adapter ->
            return if (position < 0 || position > adapter.itemCount - 1) {
                null
            } else {
                adapter.getItem(position)
            }
        }
        return null
    }

}
