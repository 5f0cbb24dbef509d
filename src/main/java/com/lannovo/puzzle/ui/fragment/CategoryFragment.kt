/*
 * Shows the categories for one Sort in a RecyclerView, using one of two data paths chosen in init
 * by the SDK config's isPage flag. The paged path uses an activity-scoped paging view model and a
 * paged adapter; the list path uses a fragment-scoped LiveData view model and a plain adapter.
 * Tapping an item passes it to the OnCategoryListener through setCategory when its file is
 * present; otherwise it starts a download keyed by CommonUtils.getKey. Downloads in flight sit in
 * mDownList until the DownloadListener callbacks finish or fail them, and each callback refreshes
 * whichever adapter was built. Since init builds only one adapter, most methods test isInitialized
 * first.
 */
package com.lannovo.puzzle.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.entry.PuzzleConfig
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.listener.OnCategoryExtListener
import com.lannovo.puzzle.listener.OnCategoryListener
import com.lannovo.puzzle.listener.OnPagingItemListener
import com.lannovo.puzzle.ui.adapter.CategoryAdapter
import com.lannovo.puzzle.ui.adapter.CategoryPagingAdapter
import com.lannovo.puzzle.ui.adapter.LoadAdapter
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.CategoryDataViewModel
import com.lannovo.puzzle.viewmodel.CategoryPagingDataViewModel
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.bindArgument
import com.dalrivio.common.helper.init
import com.dalrivio.common.utils.CommonUtils
import kotlinx.android.synthetic.main.puzzle_fragment_category.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

class CategoryFragment : BaseFragment(), DownLoadHelper.DownloadListener {

    /**
     * Assigned only in list mode, so every use is guarded by an isInitialized check.
     */
    private lateinit var mAdapter: CategoryAdapter
    private val mSdkConfig: PuzzleConfig by lazy {
        PuzzleSdkInit.getConfig()
    }
    /**
     * Scoped to this fragment, so each category page keeps its own list data.
     */
    private val mViewModel: CategoryDataViewModel by lazy {
        ViewModelProvider(this)[CategoryDataViewModel::class.java]
    }
    /**
     * Scoped to the activity, so every CategoryFragment in that activity shares one paging view
     * model and passes its own sort to refreshCategory.
     */
    private val mPagingViewModel: CategoryPagingDataViewModel by lazy {
        ViewModelProvider(requireActivity())[CategoryPagingDataViewModel::class.java]
    }
    private var mListener: OnCategoryListener? = null
    /**
     * Internal rather than private, so other code in the module can reach it; assigned only in
     * paged mode.
     */
    internal lateinit var mPagingAdapter: CategoryPagingAdapter
    /**
     * Inflated from the draftNone ViewStub the first time the empty state is needed, then only
     * shown or hidden; reset in onDestroyView so a new view inflates its own copy.
     */
    private var mEmptyTip: View? = null
    /**
     * Items with a download in progress, stored as BaseDownload under the key built in
     * downloadCategory; the completion and failure callbacks remove entries.
     */
    private val mDownList = mutableMapOf<String, BaseDownload>()


    /**
     * Falls back to a default CategoryConfig when the argument is missing.
     */
    private val mConfig: CategoryConfig by bindArgument(
        PARAM_CATEGORY_CONFIG, CategoryConfig()
    )
    /**
     * Nullable: with no sort, paged mode shows the empty state at once and setCategory never
     * reaches the listener.
     */
    private val mSort: Sort? by bindArgument(PARAM_SORT)

    override fun init() {
        if (mSdkConfig.isPage)
            initModelPage()
        else
            initModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.puzzle_fragment_category
    }


    private fun initModelPage() {
        mPagingAdapter = CategoryPagingAdapter(mConfig, object : OnPagingItemListener {
            override fun onItemClick(view: View, position: Int) {
                // The selection moves before the null check, so lastChecked changes even when the
                // lookup returns no item.
                mPagingAdapter.lastChecked = position
                val item = mPagingAdapter.getDataItem(position) ?: return
                // An item counts as ready if its status is DOWN_SUCCESS or a file already exists
                // at downPath; otherwise a download starts.
                if (item.downStatue == DownloadStatue.DOWN_SUCCESS
                    || PuzzlePathUtils.isDownload(item.downPath)
                )
                    setCategory(item, position)
                else {
                    downloadCategory(item)
                }
            }
        })

        // A grid is used only with more than one span; a single span uses the linear init overload
        // with the configured orientation.
        if (mConfig.spanCount > 1) {
            var stickerAdapter: RecyclerView.Adapter<*>? = mPagingAdapter
            // With a footer, the RecyclerView sees the concatenated adapter rather than
            // mPagingAdapter, so span lookups must query that adapter.
            if (mConfig.isFooter) {
                stickerAdapter =
                    mPagingAdapter.withLoadStateFooter(LoadAdapter { mPagingAdapter.retry() })
            }
            val gridLayoutManager =
                GridLayoutManager(requireContext(), mConfig.spanCount, mConfig.orientation, false)
            if (mConfig.isFooter) {
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Never null here, because it starts as mPagingAdapter and is only
                        // replaced by the result of withLoadStateFooter.
                        return if (stickerAdapter!!.getItemViewType(position) == 1) {
                            mConfig.spanCount//底部的loadMore 单独占用一行
                        } else {
                            1
                        }
                    }
                }
            }
            init(rvCategory, stickerAdapter, gridLayoutManager)
        } else
            init(rvCategory, mPagingAdapter, requireContext(), mConfig.orientation)


        // Tied to the view lifecycle so collection stops with the view; collectLatest cancels the
        // pending delay when a newer load state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            mPagingAdapter.loadStateFlow.collectLatest { state ->
                when (state.refresh) {
                    is LoadState.Loading -> {
                    }

                    is LoadState.Error -> {
                    }

                    is LoadState.NotLoading -> {
                        // After a refresh settles, this waits one second, then shows the empty
                        // view if no items are present and hides it otherwise.
                        delay(1000)
                        draftNull(mPagingAdapter.itemCount <= 0)
                    }
                }
            }

        }

        val sort = mSort
        // Without a sort no request is made, and the empty view shows the default
        // puzzle_data_empty text.
        if (sort == null) draftNull()
        else
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                mPagingViewModel.refreshCategory(sort)
                    .catch {
                        withContext(Dispatchers.Main) {
                            onToast(it.message)
                        }
                    }
                    .collectLatest {
                        // Each new PagingData replaces the previous one; collectLatest cancels the
                        // earlier submitData call.
                        mPagingAdapter.submitData(it)

                    }
            }

    }

    private fun initModel() {
        mAdapter = CategoryAdapter(mutableListOf(), mConfig)
        if (mConfig.spanCount > 1) {
            init(
                rvCategory, mAdapter,
                GridLayoutManager(requireContext(), mConfig.spanCount, mConfig.orientation, false)
            )
        } else
            init(rvCategory, mAdapter, requireContext(), mConfig.orientation)

        // Applies the same ready-or-download rule as the paged click handler, using the plain
        // adapter's position.
        mAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            mAdapter.lastChecked = i
            val item = mAdapter.getItem(i)
            if (item.downStatue == DownloadStatue.DOWN_SUCCESS
                || PuzzlePathUtils.isDownload(item.downPath)
            )
                setCategory(item, i)
            else {
                downloadCategory(item)
            }
        }

        mViewModel.categoryLiveData.observe(viewLifecycleOwner) {
            // Any response code other than 100 shows the empty view with the response message and
            // a toast of the whole response.
            if (it.code == 100) {
                val list = mutableListOf<CategoryInfo>()
                val data = it.data
                val sort = mSort
                // With isNone set, a synthetic first entry titled puzzle_none is added and marked
                // DOWN_SUCCESS, so tapping it goes straight to setCategory.
                if (mConfig.isNone) {
                    val info =
                        CategoryInfo(NetworkData(getString(R.string.puzzle_none)))
                    info.downStatue = DownloadStatue.DOWN_SUCCESS
                    list.add(0, info)
                }
                if (data != null) {
                    // The listener is consulted only when a sort exists; each item it reports as
                    // downloaded is marked DOWN_SUCCESS before being listed.
                    if (sort == null) {
                        list.addAll(data)
                    } else {
                        for (categoryInfo in data) {
                            if (mListener?.isDownload(sort, categoryInfo) == true)
                                categoryInfo.downStatue = DownloadStatue.DOWN_SUCCESS
                            list.add(categoryInfo)
                        }
                    }
                }

                // An OnCategoryExtListener may edit the assembled list, including the none entry,
                // before it reaches the adapter.
                if (mListener is OnCategoryExtListener && sort != null) {
                    (mListener as OnCategoryExtListener).onModifyData(sort, list)
                }
                mAdapter.setNewInstance(list)
                // The selection is restored only after the new list is set, so the restore id is
                // matched against the current data.
                refreshSelected()
                // For example, null data with isNone false leaves the list empty, which shows the
                // empty view.
                draftNull(list.isEmpty())
            } else {
                draftNull(true, it.message)
                onToast(it.toString())
            }
        }
        // Starts the load whose result the observer above receives.
        mViewModel.refreshCategory(mSort)
    }

    /**
     * When isNull is true, the empty view is shown with msg; an explicitly null msg falls back to
     * puzzle_unknown_error. When isNull is false, the view is hidden.
     */
    private fun draftNull(
        isNull: Boolean = true,
        msg: String? = getString(R.string.puzzle_data_empty)
    ) {
        if (isNull) {
            if (mEmptyTip == null) {
                mEmptyTip =
                    requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
            } else {
                mEmptyTip?.visibility = View.VISIBLE
            }
            // tvTip is looked up across the whole fragment view; the safe call skips setting the
            // text when it is absent.
            requireView().findViewById<TextView>(R.id.tvTip)?.text =
                msg ?: getString(R.string.puzzle_unknown_error)
        } else
            mEmptyTip?.visibility = View.GONE
    }

    fun setListener(itemListener: OnCategoryListener) {
        mListener = itemListener
    }

    /**
     * Scrolls to the first or last row of whichever adapter exists; the rvCategory check covers
     * calls made while no view is present.
     */
    fun scrollTo(end: Boolean) {
        if (rvCategory == null)
            return
        if (this::mAdapter.isInitialized) {
            rvCategory.scrollToPosition(if (end) mAdapter.data.size - 1 else 0)
        } else if (this::mPagingAdapter.isInitialized) {
            rvCategory.scrollToPosition(if (end) mPagingAdapter.itemCount - 1 else 0)
        }
    }

    fun refreshSelected() {
        if (rvCategory == null)
            return
        if (this::mAdapter.isInitialized) {
            // With no sort or no listener, null is passed, and the adapter decides what that
            // selects.
            mAdapter.setLastChecked(mSort?.let { mListener?.getRestoreId(it) })
            rvCategory.scrollToPosition(mAdapter.lastChecked)
        }
        if (this::mPagingAdapter.isInitialized) {
            mPagingAdapter.setLastChecked(mSort?.let { mListener?.getRestoreId(it) })
            rvCategory.scrollToPosition(mPagingAdapter.lastChecked)
        }
    }

    /**
     * Reloads only in list mode, and only when a given sort matches this fragment's sort id. For
     * example, ids 3 and 7 with mSort id 7 trigger one reload, and then the loop stops.
     */
    fun refresh(sortList: List<@JvmSuppressWildcards Sort>) {
        if (!this::mAdapter.isInitialized) return
        for (sort in sortList) {
            if (sort.id == mSort?.id) {
                mViewModel.refreshCategory(mSort)
                break
            }
        }
    }

    /**
     * Reaches the listener only when a sort is present; otherwise the tap has no further effect.
     */
    private fun setCategory(data: CategoryInfo, index: Int) {
        val sort = mSort
        if (sort != null) {
            mListener?.onCategory(sort, data, index)
        }

    }

    /**
     * The list data, the tracked downloads and the empty view reference all belong to the
     * destroyed view, so they are dropped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (this::mAdapter.isInitialized) {
            mAdapter.data.clear()
        }
        mDownList.clear()
        mEmptyTip = null

    }


    private fun downloadCategory(info: CategoryInfo) {

        // Returns without doing anything when the fragment is detached, when DownloadManager
        // rejects the key, or when the item has no downPath.
        val context = context ?: return
        val url = info.url
        val fileKey = CommonUtils.getKey(info.networkData.id, url)
        if (!DownloadManager.isCanDownload(context, info, fileKey)) {
            return
        }
        val path = info.downPath ?: return
        // The item is marked in progress and its row redrawn before work starts, so the row shows
        // the in-progress state while the work runs.
        info.downStatue = DownloadStatue.DOWN_ING
        if (this::mAdapter.isInitialized)
            mAdapter.refreshItem(info)
        else if (this::mPagingAdapter.isInitialized)
            mPagingAdapter.refreshItem(info)
        mDownList[fileKey] = info
        if (url.startsWith("asset://")) {
            // bundled material: copy it out of the assets instead of downloading
            lifecycleScope.launch(Dispatchers.IO) {
                val asset = context.assets
                val assetPath = url.substring("asset://".length)
                if (!CoreUtils.assetRes2File(asset, assetPath, path)) {
                    withContext(Dispatchers.Main) {
                        // Both outcomes go through the same callbacks as network downloads, so
                        // mDownList and the row update the same way.
                        downloadFail(fileKey, "")
                        onToast(getString(com.lannovo.R.string.common_download_fail))
                    }
                } else
                    withContext(Dispatchers.Main) {
                        downloadCompleted(fileKey, path)
                    }
            }
        } else
            DownloadManager.addDownload(fileKey, url, path, this).start()

    }

    /**
     * Progress for a key not in mDownList is ignored.
     */
    override fun downloadProgress(key: String, progress: Float) {
        mDownList[key]?.setDownloadProgress(progress)
    }

    override fun downloadCompleted(key: String, filePath: String) {

        val baseDownload = mDownList[key]
        // An untracked key has no status to set, but its row is still refreshed by key.
        if (baseDownload == null) {
            mDownList.remove(key)
            if (this::mAdapter.isInitialized)
                mAdapter.refreshItem(key)
            else if (this::mPagingAdapter.isInitialized)
                mPagingAdapter.refreshItem(key)
            return
        }
        baseDownload.setDownStatue(DownloadStatue.DOWN_SUCCESS)
        // If the finished download is the adapter's current item, it is passed to the listener as
        // if tapped, with lastChecked as its index.
        if (this::mAdapter.isInitialized) {
            val contains =
                mAdapter.current?.let { CommonUtils.getKey(it.networkData.id, it.networkData.file) == key } == true
            if (contains)
                mAdapter.current?.let { setCategory(it, mAdapter.lastChecked) }
        } else if (this::mPagingAdapter.isInitialized) {
            val contains =
                mPagingAdapter.current?.let { CommonUtils.getKey(it.networkData.id, it.networkData.file) == key } == true
            if (contains)
                mPagingAdapter.current?.let { setCategory(it, mPagingAdapter.lastChecked) }
        }
        mDownList.remove(key)
        if (this::mAdapter.isInitialized)
            mAdapter.refreshItem(key)
        else if (this::mPagingAdapter.isInitialized)
            mPagingAdapter.refreshItem(key)
    }


    override fun downloadFail(key: String, msg: String) {
        val baseDownload = mDownList[key]
        if (baseDownload != null) {
            // Each failure adds one to the fail count and sets DOWN_FAIL; the entry is then
            // dropped, so the key is no longer tracked as in flight.
            baseDownload.setFailNum(baseDownload.failNum + 1)
            baseDownload.setDownStatue(DownloadStatue.DOWN_FAIL)
        }
        mDownList.remove(key)
        if (this::mAdapter.isInitialized)
            mAdapter.refreshItem(key)
        else if (this::mPagingAdapter.isInitialized)
            mPagingAdapter.refreshItem(key)
    }

    companion object {
        private const val PARAM_CATEGORY_CONFIG: String = "categoryConfig"
        private const val PARAM_SORT: String = "sort"

        /**
         * Stores both values as Parcelable arguments under the keys the bindArgument delegates
         * read, so they survive recreation of the fragment.
         */
        @JvmStatic
        fun newInstance(
            sort: Sort,
            config: CategoryConfig
        ): CategoryFragment {
            val categoryFragment = CategoryFragment()
            val args = Bundle()
            args.putParcelable(PARAM_CATEGORY_CONFIG, config)
            args.putParcelable(PARAM_SORT, sort)
            categoryFragment.arguments = args
            return categoryFragment
        }
    }
}
