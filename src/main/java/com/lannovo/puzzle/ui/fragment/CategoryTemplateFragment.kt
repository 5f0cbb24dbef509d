/*
 * Shows the category items of one Sort in a RecyclerView and hands the item the user picks to an
 * OnCategoryListener, downloading the item first when the config asks for it. newInstance stores
 * the config and sort as arguments. init builds the adapter and layout, observes
 * CategoryDataViewModel.categoryLiveData and requests the data for mSort. A click either forwards
 * the item through setCategory or starts downloadCategory. Running downloads are tracked in
 * mDownList by key, and the DownLoadHelper callbacks update their status, refresh the adapter row
 * and, on completion, forward the item that is still current. The listener is read when data
 * arrives, so setListener should be called before the first load finishes.
 */
package com.lannovo.puzzle.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryTemplateConfig
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.listener.OnCategoryExtListener
import com.lannovo.puzzle.listener.OnCategoryListener
import com.lannovo.puzzle.ui.adapter.CategoryTemplateAdapter
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.CategoryDataViewModel
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.bindArgument
import com.dalrivio.common.helper.init
import com.dalrivio.common.utils.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 拼图-拼图分类
 */
class CategoryTemplateFragment : BaseFragment(), DownLoadHelper.DownloadListener {
    private val mViewModel: CategoryDataViewModel by lazy {
        ViewModelProvider(this)[CategoryDataViewModel::class.java]
    }
    private var mAdapter: CategoryTemplateAdapter? = null
    private var mEmptyTip: View? = null
    private var mListener: OnCategoryListener? = null
    /**
     * Holds the downloads in progress, keyed by CommonUtils.getKey(id, url). Entries are added in
     * downloadCategory and removed in downloadCompleted or downloadFail.
     */
    private val mDownList: MutableMap<String, BaseDownload> = LinkedHashMap()
    /**
     * Falls back to a default CategoryTemplateConfig when the argument is absent. mSort can be
     * null, and then setCategory does nothing and no item is marked as downloaded.
     */
    private val mConfig: CategoryTemplateConfig by bindArgument(PARAM_CATEGORY_CONFIG, CategoryTemplateConfig())
    private val mSort: Sort? by bindArgument(PARAM_SORT)

    override fun init() {
        initModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.puzzle_fragment_category
    }

    /**
     * Uses requireView, so this must run only after the fragment's view exists, or it throws.
     */
    private fun initModel() {
        val categoryAdapter = CategoryTemplateAdapter(ArrayList(), mConfig).also {
            mAdapter = it
        }
        if (mConfig.spanCount > 1) {
            val manager = StaggeredGridLayoutManager(mConfig.spanCount, mConfig.orientation).apply {
                // With GAP_HANDLING_NONE the manager does not rearrange items to fill gaps by
                // itself, so the scroll listener below calls invalidateSpanAssignments when the
                // list nears the top.
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
            requireView().findViewById<RecyclerView>(R.id.rvCategory).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // This is a pixel offset, not an item position, so 300 means 300 pixels
                        // from the top. An upward scroll (dy < 0) at an offset of 250 triggers the
                        // reassignment.
                        val firstScrollPos = recyclerView.computeVerticalScrollOffset()
                        //向顶部滚动且接近顶部时
                        if (dy < 0 && firstScrollPos < 300) {
                            //防止间隙问题
                            manager.invalidateSpanAssignments()
                        }
                    }
                }
            )
            requireView().findViewById<RecyclerView>(R.id.rvCategory).init(categoryAdapter, manager)
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvCategory)
                .init(categoryAdapter, requireContext(), mConfig.orientation)
        }
        // lastChecked is set before any download starts, and downloadCompleted later reuses it as
        // the position passed to setCategory.
        categoryAdapter.setOnItemClickListener { _, _, position ->
            categoryAdapter.lastChecked = position
            val item = categoryAdapter.getItem(position)
            if (mConfig.isDownload) {
                // An item counts as available if its status is already DOWN_SUCCESS or if
                // PuzzlePathUtils reports its downPath as downloaded.
                if (item.downStatue == DownloadStatue.DOWN_SUCCESS || PuzzlePathUtils.isDownload(item.downPath)) {
                    setCategory(item, position)
                } else {
                    //下载
                    downloadCategory(item)
                }
            } else {
                setCategory(item, position)
            }
        }
        mViewModel.categoryLiveData.observe(viewLifecycleOwner) {
            // Code 100 is the success path. Any other code shows the empty tip with the response
            // message and a toast.
            if (it.code == 100) {
                val list = ArrayList<CategoryInfo>()
                val data = it.data
                if (null != data) {
                    val sort = mSort
                    if (sort != null) {
                        // Asks the listener, item by item, whether this sort's item is already
                        // downloaded and marks those items DOWN_SUCCESS. Without a listener the
                        // items are added unchanged.
                        for (i in data.indices) {
                            val item = data[i]
                            val listener = mListener
                            if (listener != null) {
                                if (listener.isDownload(sort, item)) {
                                    item.downStatue = DownloadStatue.DOWN_SUCCESS
                                }
                            }
                            list.add(item)
                        }
                    } else {
                        list.addAll(data)
                    }
                }
                // An OnCategoryExtListener may change the list before it reaches the adapter.
                if (mListener is OnCategoryExtListener && mSort != null) {
                    (mListener as OnCategoryExtListener).onModifyData(mSort!!, list)
                }
                categoryAdapter.setNewInstance(list)
                // Restores the previous selection after new data is set, then shows or hides the
                // empty tip depending on whether the list is empty.
                refreshSelected()
                draftNull(list.isEmpty())
            } else {
                draftNull(true, it.message)
                onToast(it.toString())
            }
        }
        mViewModel.refreshCategory(mSort)

    }

    /**
     * The ViewStub is inflated only on the first empty state; later calls just make the existing
     * view visible again. A null msg, for example a failure with no message, shows the
     * unknown-error text instead.
     */
    private fun draftNull(
        empty: Boolean = true,
        msg: String? = getString(R.string.puzzle_data_empty)
    ) {
        if (empty) {
            if (null == mEmptyTip) {
                mEmptyTip = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
            } else {
                mEmptyTip?.visibility = View.VISIBLE
            }
            val tvTip = requireView().findViewById<TextView>(R.id.tvTip)
            tvTip?.text = msg ?: getString(R.string.puzzle_unknown_error)
        } else {
            mEmptyTip?.visibility = View.GONE
        }
    }

    fun setListener(itemListener: OnCategoryListener) {
        mListener = itemListener
    }

    /**
     * 滑动到指定位置
     *
     */
    fun scrollTo(end: Boolean) {
        val adapter = mAdapter
        if (null != requireView().findViewById<RecyclerView>(R.id.rvCategory)
            && adapter != null) {
            // Chooses the last index when end is true and 0 otherwise.
            val size = adapter.data.size
            val position = if (end) {
                size - 1
            } else {
                0
            }
            requireView().findViewById<RecyclerView>(R.id.rvCategory).scrollToPosition(position)

        }
    }

    /**
     * 刷新选中
     *
     */
     fun refreshSelected() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvCategory)
        val adapter = mAdapter
        if (null != recyclerView && adapter != null) {
            // The restore id comes from the listener for this sort and is null when there is no
            // sort or no listener. The list then scrolls to the resulting lastChecked.
            adapter.setLastChecked(mSort?.let { mListener?.getRestoreId(it) })
            recyclerView.scrollToPosition(adapter.lastChecked)
        }
    }


    /**
     * Reloads only when the given list contains an entry with this fragment's sort id; break stops
     * the loop at the first match.
     */
    fun refresh(sortList: List<Sort>) {
        for (i in sortList) {
            if (i.id == mSort?.id) {
                mViewModel.refreshCategory(mSort)
                break
            }
        }
    }

    /**
     * 分类
     *
     */
    fun getSort() = mSort


    /**
     * 分类列表
     *
     */
    fun getCategoryList() = mAdapter?.data ?: ArrayList()


    private fun setCategory(data: CategoryInfo, position: Int) {
        mSort?.let { sort ->
            mListener?.onCategory(sort, data, position)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the adapter's backing list when the view is destroyed.
        mAdapter?.data?.clear()
    }

    /**
     * 下载特殊素材
     *
     */
    private fun downloadCategory(info: CategoryInfo) {
        // Returns without doing anything if the fragment is no longer attached.
        val context = context ?: return
        val url = info.url
        val id = info.networkData.id
        // The same key identifies the download in mDownList, in DownloadManager and in the
        // callbacks below.
        val key = CommonUtils.getKey(id, url)
        val isCanDownload = DownloadManager.isCanDownload(
            context, info, key
        )
        if (isCanDownload) {
            info.downStatue = DownloadStatue.DOWN_ING
            mAdapter?.refreshItem(info)
            mDownList[key] = info
            val target = info.downPath
            if (null != target) {
                if (url.startsWith("asset://")) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        val pathFile =
                            CoreUtils.assetRes2File(context.assets,
                                url.substring(8), target)
                        if (pathFile) {
                            withContext(Dispatchers.Main) {
                                downloadCompleted(key, target)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                onToast(getString(com.lannovo.R.string.common_download_fail))
                                downloadFail(key, getString(com.lannovo.R.string.common_download_fail))
                            }
                        }
                    }

                } else {
                    // Every other URL goes to DownloadManager, with this fragment as the listener
                    // for progress, completion and failure.
                    DownloadManager.addDownload(
                        key,
                        url, target, this@CategoryTemplateFragment
                    ).start()
                }
            }
        }
    }

    override fun downloadProgress(key: String, progress: Float) {
        // Progress for a key that is not tracked is ignored.
        val current = mDownList[key] ?: return
        current.downloadProgress = progress


    }

    override fun downloadCompleted(key: String, filePath: String) {
        val current = mDownList[key]
        // For an untracked key the row is still refreshed, but nothing is forwarded.
        if (null == current) {
            mDownList.remove(key)
            mAdapter?.refreshItem(key)
            return
        }
        current.downStatue = DownloadStatue.DOWN_SUCCESS
        mAdapter?.let { adapter ->
            val item = adapter.current
            // Forwards only when the adapter's current item has a key, built from its id and file,
            // equal to the finished key. A download that finishes after the user has picked
            // another item is therefore not selected.
            if (null != item && CommonUtils.getKey(item.networkData.id, item.networkData.file) == key) {
                setCategory(item, adapter.lastChecked)
            }
        }
        mDownList.remove(key)
        mAdapter?.refreshItem(key)
    }

    override fun downloadFail(key: String, msg: String) {
        val current = mDownList[key]
        if (null !== current) {
            // Counts the failure and marks the item DOWN_FAIL. The entry is removed and its row
            // refreshed whether or not it was tracked.
            current.failNum = current.failNum + 1
            current.downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mAdapter?.refreshItem(key)
    }

    companion object {
        /**
         * 显示数据
         */
        private const val PARAM_CATEGORY_CONFIG = "categoryConfig"

        /**
         * 分类
         */
        private const val PARAM_SORT = "sort"

        /**
         * 数据
         *
         * @param sort     分类
         * @param config   显示配置
         */
        @JvmStatic
        fun newInstance(sort: Sort, config: CategoryTemplateConfig): CategoryTemplateFragment {
            // Both values are stored as Parcelables under the keys that the bindArgument delegates
            // read.
            val fragment = CategoryTemplateFragment()
            val args = Bundle()
            args.putParcelable(PARAM_CATEGORY_CONFIG, config)
            args.putParcelable(PARAM_SORT, sort)
            fragment.arguments = args
            return fragment
        }
    }


}
