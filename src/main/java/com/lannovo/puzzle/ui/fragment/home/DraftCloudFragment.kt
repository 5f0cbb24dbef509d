package com.lannovo.puzzle.ui.fragment.home

import android.view.View
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.DraftCloudInfo
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.BackupDraftHelper
import com.lannovo.puzzle.ui.adapter.DraftCloudAdapter
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.lannovo.puzzle.viewmodel.DraftCloudViewModel
import com.lannovo.puzzle.viewmodel.DraftViewModel
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init
import com.dalrivio.common.ui.dialog.SelectDialog
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.widget.loading.CustomLoadingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 描述：云草稿箱
 */
class DraftCloudFragment : BaseFragment(), DownLoadHelper.DownloadListener {

    companion object {
        @JvmStatic
        fun newInstance(): DraftCloudFragment {
            return DraftCloudFragment()
        }
    }

    private lateinit var mCloudDraftAdapter: DraftCloudAdapter
    /**
     * Stays null until the empty-state ViewStub is inflated for the first time. A ViewStub can
     * inflate only once, so draftNull keeps this view and only changes its visibility after that.
     */
    private var mNotMedia: View? = null
    internal val mDraftViewModel by lazy {
        ViewModelProvider(requireActivity())[DraftViewModel::class.java]
    }
    private val mDraftCloudViewModel by lazy {
        ViewModelProvider(requireActivity())[DraftCloudViewModel::class.java]
    }

    /**
     * Maps a download key from CommonUtils.getKey(ubid, url) to the draft being fetched.
     * downloadDraft adds an entry, and downloadCompleted or downloadFail removes it, so the
     * listener callbacks can find the row they belong to.
     */
    private val mDownList = mutableMapOf<String, DraftCloudInfo>()
    override fun getLayoutId(): Int {
        return R.layout.puzzle_fragment_draft_cloud
    }

    /**
     * initView and initDraft must run before the observer is registered, because the observer uses
     * the lateinit adapter.
     */
    override fun init() {
        initView()
        initDraft()
        mDraftCloudViewModel.cloudDraftLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            // A failed or null result is treated the same as an empty list and shows the empty
            // state.
            val result = it.getOrNull()
            if (result != null) {
                val list = mutableListOf<DraftCloudInfo>()
                result.forEach { info ->
                    if (isDownload(info)) {
                        info.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                    list.add(info)
                }
                mDraftViewModel.updateCloud(list)
                mDraftCloudViewModel.cloudDraftList = list
                mCloudDraftAdapter.notifyDataSetChanged()
                if (list.size <= 0) {
                    draftNull()
                } else {
                    mNotMedia?.visibility = View.GONE
                }
            } else {
                draftNull()
            }
            // The loading view is hidden whether the fetch succeeded or failed.
            requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
        }
        // Because the view model belongs to the activity, a recreated fragment reuses the list it
        // already holds and fetches only while that list is empty.
        if (mDraftCloudViewModel.cloudDraftList.size <= 0) {
            mDraftCloudViewModel.freshCloud(PuzzleSdkInit.config.uuid)
        }
    }

    private fun initView() {
        // Pull-to-refresh fetches the list again, and the observer in init turns the refresh
        // spinner off when the result arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            mDraftCloudViewModel.freshCloud(PuzzleSdkInit.config.uuid)
        }
    }

    private fun initDraft() {
        mCloudDraftAdapter = DraftCloudAdapter(mDraftCloudViewModel.cloudDraftList)
        init(requireView().findViewById<RecyclerView>(R.id.rvDraft), mCloudDraftAdapter, requireContext(), 1)
        mCloudDraftAdapter.addChildClickViewIds(R.id.btnMore)
        mCloudDraftAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btnMore) {
                showMenuDialog(adapter.data[position] as DraftCloudInfo)
            }
        }
        mCloudDraftAdapter.setOnItemClickListener { adapter, _, position ->
            val draftInfo = adapter.data[position] as DraftCloudInfo
            val file = draftInfo.downPath
            // The draft is downloaded again whenever the path is missing, the file is gone, or the
            // status is anything other than DOWN_SUCCESS. For example, a file that exists but is
            // marked DOWN_FAIL is fetched again.
            if (file == null || !file.fileExists() || draftInfo.downStatue != DownloadStatue.DOWN_SUCCESS) {
                downloadDraft(draftInfo)
            } else {
                parsing(draftInfo)
            }
        }
    }

    /**
     * Returns true first if the template folder for title plus updatetime exists, and otherwise
     * checks whether the downloaded file exists.
     */
    private fun isDownload(draft: DraftCloudInfo): Boolean {
        val templatePath = PuzzlePathUtils.getTemplatePath(
            draft.cloudDraft.title,
            PuzzleUtils.dateToLong(draft.cloudDraft.updatetime)
        )
        if (templatePath != null && templatePath.fileExists()) {
            return true
        }
        val file = draft.downPath
        return file != null && file.fileExists()
    }

    /**
     * Does nothing while the fragment is paused. Parsing needs both the template path and the
     * downloaded path, and a result code of 100 means success, with data holding the Draft to
     * edit.
     */
    private fun parsing(draft: DraftCloudInfo) {
        if (isPause()) return
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) {
            val templatePath = PuzzlePathUtils.getTemplatePath(
                draft.cloudDraft.title,
                PuzzleUtils.dateToLong(draft.cloudDraft.updatetime)
            ) ?: run {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    onToast("path is null")
                }
                return@launch
            }
            val draftPath = draft.downPath
            if (draftPath == null) {
                hideLoading()
                onToast("path is null")
                return@launch
            }
            val info = BackupDraftHelper.draftParsing(draftPath, templatePath, draft.cloudDraft.ubid)
            if (info.code == 100) {
                mDraftViewModel.editDraft(info.data as Draft)

                // lifecycleScope.launch with no dispatcher runs on the main thread. Here it keeps
                // the loading view on screen for one second after editDraft before hiding it.
                lifecycleScope.launch {
                    delay(1000)
                    hideLoading()
                }
            } else {
                hideLoading()
                onToast(info.message)
            }
        }
    }

    /**
     * The when in onSelect maps index 0 to delete and index 1 to re-download, matching the order
     * in which the options are added below.
     */
    private fun showMenuDialog(info: DraftCloudInfo) {
        val menu = mutableListOf<SelectDialog.SelectOption>()
        val context = requireContext()
        ContextCompat.getDrawable(context, R.drawable.puzzle_dialog_delete)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            menu.add(SelectDialog.SelectOption(getString(R.string.puzzle_menu_delete), this))
        }
        ContextCompat.getDrawable(context, com.lannovo.R.drawable.common_cloud_draft_upload)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            menu.add(SelectDialog.SelectOption(getString(R.string.puzzle_menu_down), this))
        }
        SelectDialog.Builder(context)
            .setOption(menu)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setListener(object : SelectDialog.OnClickSelectListener {
                override fun onSelect(index: Int) {
                    when (index) {
                        0 -> {
                            val data = mDraftCloudViewModel.deleteCloudDraft(
                                PuzzleSdkInit.config.uuid,
                                info.cloudDraft.ubid
                            )
                            // Observed with the fragment as owner. On success the draft is removed
                            // from the adapter, the empty state appears if it was the last one,
                            // and the remaining list is sent to DraftViewModel.
                            data.observe(this@DraftCloudFragment) {
                                if (it.isSuccess) {
                                    mCloudDraftAdapter.remove(info)
                                    if (mCloudDraftAdapter.data.size <= 0) {
                                        draftNull()
                                    }
                                    mDraftViewModel.updateCloud(mCloudDraftAdapter.data)
                                } else {
                                    onToast(getString(R.string.puzzle_cloud_draft_delete_error))
                                }
                            }
                        }
                        1 -> {
                            // The local copy is deleted before downloading, so the fresh file
                            // replaces it rather than mixing with it.
                            FileUtils.deleteAll(info.downPath)
                            downloadDraft(info)
                        }
                    }
                }
            }).create().show()
    }

    private fun draftNull() {
        if (mNotMedia == null) {
            mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
        } else {
            mNotMedia?.visibility = View.VISIBLE
        }
    }

    /**
     * Starts only when DownloadManager.isCanDownload allows it. The row is marked DOWN_ING and
     * refreshed, and the draft is registered in mDownList before any transfer starts, so the
     * callbacks can find it.
     */
    private fun downloadDraft(info: DraftCloudInfo) {
        val url = info.url
        val key = CommonUtils.getKey(info.cloudDraft.ubid, url)
        val context = requireContext()
        if (DownloadManager.isCanDownload(context, info, key)) {
            info.downStatue = DownloadStatue.DOWN_ING
            mCloudDraftAdapter.refreshItem(info)
            mDownList[key] = info
            val path = info.downPath
            if (path != null) {
                if (url.startsWith("asset://")) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        CoreUtils.assetRes2File(requireContext().assets, url.substring(8), path)
                        withContext(Dispatchers.Main) {
                            // The asset copy finishes through the same downloadCompleted path as a
                            // network download, on the main thread.
                            downloadCompleted(key, path)
                        }
                    }
                } else {
                    DownloadManager.addDownload(key, url, path, this).start()
                }
            }
        }
    }

    override fun downloadProgress(key: String, progress: Float) {
        // Only stores the progress value on the draft and does not refresh the row.
        mDownList[key]?.downloadProgress = progress
    }

    /**
     * A key that is unknown only gets its row refreshed. A known key is marked DOWN_SUCCESS and
     * parsed first, and then removed and refreshed.
     */
    override fun downloadCompleted(key: String, filePath: String) {
        val info = mDownList[key]
        if (info == null) {
            mDownList.remove(key)
            mCloudDraftAdapter.refreshItem(key)
            return
        }
        info.downStatue = DownloadStatue.DOWN_SUCCESS
        parsing(info)
        mDownList.remove(key)
        mCloudDraftAdapter.refreshItem(key)
    }

    /**
     * Counts the failure and marks the draft DOWN_FAIL. Removing the key lets the next tap start a
     * new download.
     */
    override fun downloadFail(key: String, msg: String) {
        mDownList[key]?.apply {
            failNum++
            downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mCloudDraftAdapter.refreshItem(key)
    }


}
