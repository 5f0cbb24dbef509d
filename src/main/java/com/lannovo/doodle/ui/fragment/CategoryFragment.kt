/*
 * Shows the categories of one Sort in a list or grid, marks the ones already downloaded, and on a
 * click either applies a category through OnCategoryListener or first fetches its file. init must
 * run in order: the view model gets the Sort, the recycler is built over the view model's list,
 * the data observer is attached, and only then is a refresh requested. Each download in flight is
 * held in mDownList under a key from CommonUtils.getKey, and the progress, completed and fail
 * callbacks look it up there, update its status, remove it and redraw its row.
 */
package com.lannovo.doodle.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.NetworkData
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.bean.config.CategoryConfig
import com.lannovo.doodle.bean.data.CategoryInfo
import com.lannovo.doodle.listener.OnCategoryListener
import com.lannovo.doodle.ui.adapter.CategoryAdapter
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.viewmodel.CategoryDataViewModel
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.bindArgument
import com.dalrivio.common.helper.init
import com.dalrivio.common.utils.CommonUtils
import kotlinx.android.synthetic.main.doodle_fragment_category.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryFragment : BaseFragment(), DownLoadHelper.DownloadListener {
    private var mListener: OnCategoryListener? = null
    private var mAdapter: CategoryAdapter? = null

    private val mViewModel: CategoryDataViewModel by lazy {
        ViewModelProvider(this)[CategoryDataViewModel::class.java]
    }

    /**
     * Downloads in flight, keyed by CommonUtils.getKey(id, url); an entry is added when a download
     * starts and removed when it completes or fails.
     */
    private val mDownList = mutableMapOf<String, BaseDownload>()

    /**
     * Read from the arguments put in by newInstance; when no config was given, a default
     * CategoryConfig() is used.
     */
    private val mConfig: CategoryConfig by bindArgument(PARAM_CATEGORY_CONFIG, CategoryConfig())
    private val mSort: Sort by bindArgument(PARAM_SORT)

    override fun getLayoutId(): Int {
        return R.layout.doodle_fragment_category
    }

    override fun init() {
        mViewModel.init(mSort)
        initRecycler()
        mViewModel.getDataLiveData().observe(viewLifecycleOwner) { result ->
            result.getOrNull()?.let {
                val list = arrayListOf<CategoryInfo>()
                // The "none" entry is marked DOWN_SUCCESS so a click on it goes straight to
                // setCategory and never starts a download.
                if (mConfig.isNone) {
                    val none = CategoryInfo(NetworkData(getString(R.string.doodle_none))).apply {
                        this.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                    list.add(0, none)
                }
                val sort = mViewModel.getSort()
                // With no Sort there is nothing to ask the listener about, so items keep the
                // status they came with.
                if (sort == null) {
                    list.addAll(it)
                } else {
                    for (info in it) {
                        // 回显已下载状态
                        if (mListener?.isDownload(sort, info) == true) {
                            info.downStatue = DownloadStatue.DOWN_SUCCESS
                        }
                        list.add(info)
                    }
                }
                mViewModel.setCategoryList(list)
                // Runs after every data update, so the restored selection and scroll position
                // follow the new list.
                refreshSelected()
            } ?: onToast(result.toString())
        }
        mViewModel.refreshCategoryData()
    }

    private fun initRecycler() {
        mAdapter = CategoryAdapter(mViewModel.getCategoryList(), mConfig)
        mAdapter?.let {
            // A spanCount above 0 gives a vertical grid with that many columns; 0 or less gives
            // the plain init.
            if (it.config.spanCount > 0) {
                rvCategory.init(it, GridLayoutManager(context, mConfig.spanCount, RecyclerView.VERTICAL, false))
            } else {
                rvCategory.init(it, requireContext(), 0)
            }
            it.setOnItemClickListener { _, _, position ->
                it.lastChecked = position
                val item = it.getItem(position)
                // The item counts as ready if its status says so or if its file already exists at
                // downPath.
                if (item.downStatue == DownloadStatue.DOWN_SUCCESS
                    || DoodlePathUtils.isDownload(item.downPath)
                ) {
                    setCategory(item, position)
                } else {
                    downloadCategory(item)
                }
            }
        }
    }

    /** 点击回调
     * @param itemListener
     */
    fun setListener(itemListener: OnCategoryListener) {
        mListener = itemListener
    }

    /** 滚动到开头或者结尾
     * @param end
     */
    fun scrollTo(end: Boolean) {
        mAdapter?.let {
            // For 5 items, end scrolls to position 4 and otherwise to 0.
            val position = if (end) it.data.size - 1 else 0
            rvCategory.scrollToPosition(position)
        }
    }

    fun refreshSelected() {
        // The id to restore comes from the listener for the current Sort; with no Sort or no
        // listener, null is passed.
        mAdapter?.setLastChecked(mViewModel.getSort()?.let { mListener?.getRestoreId(it) })
        rvCategory?.scrollToPosition(mAdapter?.lastChecked ?: 0)
    }

    //选中Category
    private fun setCategory(category: CategoryInfo, position: Int) {
        mViewModel.getSort()?.let {
            mListener?.onCategory(it, category, position)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewModel.release()
        mAdapter?.data?.clear()
        mAdapter = null
        mDownList.clear()
    }

    private fun downloadCategory(categoryInfo: CategoryInfo) {
        val mContext = context ?: return
        val downloadUrl = categoryInfo.url
        val key = CommonUtils.getKey(categoryInfo.networkData.id, downloadUrl)
        // If DownloadManager refuses the download, nothing changes and the row stays as it was.
        if (DownloadManager.isCanDownload(mContext, categoryInfo, key)) {
            categoryInfo.downStatue = DownloadStatue.DOWN_ING
            mAdapter?.refreshItem(categoryInfo)
            // Registered before the copy or download starts, so the callbacks for this key find
            // it.
            mDownList[key] = categoryInfo
            val filePath = categoryInfo.downPath
            filePath?.let {
                if (downloadUrl.startsWith("asset://")) {
                    // 资源在assets中，只需要拷贝
                    lifecycleScope.launch(Dispatchers.IO) {
                        val assetPath = downloadUrl.substring(8)
                        val result = CoreUtils.assetRes2File(mContext.assets, assetPath, it)
                        // The result is handed back on the main thread, because the callbacks
                        // change the adapter.
                        withContext(Dispatchers.Main) {
                            if (result) {
                                downloadCompleted(key, it)
                            } else {
                                onToast(getString(com.lannovo.R.string.common_download_fail))
                                downloadFail(key, getString(com.lannovo.R.string.common_download_fail))
                            }
                        }
                    }
                } else {
                    DownloadManager.addDownload(key, downloadUrl, it, this).start()
                }
            }
        }
    }

    override fun downloadProgress(key: String, progress: Float) {
        mDownList[key]?.downloadProgress = progress
    }

    override fun downloadCompleted(key: String, filePath: String) {
        val value = mDownList[key]
        // For an unknown key there is no item to update, but the row with that key is still
        // redrawn.
        if (value == null) {
            mDownList.remove(key)
            mAdapter?.refreshItem(key)
            return
        }
        value.downStatue = DownloadStatue.DOWN_SUCCESS
        // 当前选中的下载完成主动应用
        mAdapter?.current?.let {
            // Applied only when the adapter's current item has the same key, built from its id and
            // file, as the download that finished.
            if (CommonUtils.getKey(it.networkData.id, it.networkData.file) == key) {
                setCategory(it, mAdapter?.lastChecked ?: 0)
            }
        }
        mDownList.remove(key)
        mAdapter?.refreshItem(key)
    }

    override fun downloadFail(key: String, msg: String) {
        // The failure count and DOWN_FAIL stay on the item itself, so the row shows them after the
        // map entry is removed.
        mDownList[key]?.apply {
            // 记录失败次数
            failNum += 1
            downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mAdapter?.refreshItem(key)
    }

    companion object {
        private const val PARAM_CATEGORY_CONFIG = "categoryConfig"
        private const val PARAM_SORT = "sort"

        /**
         * @param sort 职能分类
         * @param config
         * @return A new instance of fragment CategoryFragment.
         */
        @JvmStatic
        fun newInstance(sort: Sort, config: CategoryConfig): CategoryFragment {
            // Both values go into the Bundle, where bindArgument reads them for mConfig and mSort.
            val fragment = CategoryFragment()
            val args = Bundle()
            args.putParcelable(PARAM_CATEGORY_CONFIG, config)
            args.putParcelable(PARAM_SORT, sort)
            fragment.arguments = args
            return fragment
        }
    }
}
