/*
 * Shows example drafts in a two-column grid and turns a tapped example into a local draft. Example
 * lists arrive as a Result from the activity-scoped HomeViewModel. Before the adapter refreshes,
 * items whose unpacked template folder or downloaded archive already exists are marked downloaded;
 * a failed or null result shows a prompt instead. A tap builds a DraftCloudInfo, then either
 * downloads the archive or unpacks it straight away; a download stays tracked by key in mDownList
 * until a download callback removes it. When a download finishes for the item that is still
 * checked, the selection is replayed, so the unpack runs and the host listener receives the insert
 * result.
 */
package com.dalrivio.veflow.ui.fragment.home

import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.Toast
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.fileNotExists
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.CloudDraft
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.info.DraftCloudInfo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.ExampleDraftAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.BackupViewModel
import com.dalrivio.veflow.viewmodel.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description 示例草稿列表
 */
class ExampleFragment : BaseFragment(), DownLoadHelper.DownloadListener {
    companion object {
        @JvmStatic
        fun newInstance(): ExampleFragment {
            return ExampleFragment()
        }
    }

    /**
     * Set while an unpack runs so that a second tap cannot start another one; it is cleared in
     * onCompletion.
     */
    private var mIsRecover: Boolean = false
    /**
     * Time of the last accepted grid tap, used for the 1500 ms debounce.
     */
    private var mLastClickTime = 0L
    /**
     * Empty-state view, inflated from the ViewStub on first use and only made visible again after
     * that.
     */
    private var mNotMedia: View? = null
    /**
     * Text shown in the empty state: the failure message, or the default no-examples string.
     */
    private var mNullPrompt: String? = null
    /**
     * Stays null unless the context implements OnDraftListener, in which case insert results are
     * not delivered anywhere.
     */
    private var mListener: OnDraftListener? = null
    /**
     * Downloads in flight, keyed by CommonUtils.getKey. An entry makes further taps on that item
     * do nothing until the completion or failure callback removes it.
     */
    private val mDownList: MutableMap<String, BaseDownload> = mutableMapOf()

    /**
     * Scoped to the activity, so the example list outlives this fragment's view.
     */
    private val mHomeViewModel: HomeViewModel by lazy {
        ViewModelProvider(requireActivity())[HomeViewModel::class.java]
    }
    private val mBackupViewModel: BackupViewModel by lazy {
        ViewModelProvider(requireActivity())[BackupViewModel::class.java]
    }
    private lateinit var mExampleAdapter: ExampleDraftAdapter

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_draft
    }

    override fun init() {
        if (requireContext() is OnDraftListener)
            mListener = requireContext() as OnDraftListener
        // View setup must come first, because the observer in initData calls notifyDataSetChanged
        // on the adapter that initExample creates.
        initView()
        initData()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTip).visibility = View.GONE
        mNullPrompt = getString(R.string.flow_example_none)
        initExample()
    }

    /**
     * 获取 用于刷新当前列表
     */
    private fun initData() {
        // Each emission is a nullable Result; a successful non-null list replaces the shown data,
        // and anything else shows the empty state.
        mHomeViewModel.getExample().observe(viewLifecycleOwner) {
            val list = it?.getOrNull()
            if (list != null) {
                mNotMedia?.visibility = View.GONE
                list.forEach{
                    // Marks examples already on disk as downloaded, so the adapter shows them as
                    // ready after a refetch.
                    if (isDownload(it)){
                        it.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                }
                mHomeViewModel.setExampleList(list)
                mExampleAdapter.notifyDataSetChanged()
            } else {
                if (it != null && it.isFailure) {
                    // Falls back to Result.toString() when the exception has no message.
                    mNullPrompt = it.exceptionOrNull()?.message ?: it.toString()
                } else {
                    mNullPrompt = getString(R.string.flow_example_none)
                }
                draftNull()
            }
        }

        // Fetches only when the cached list is empty, so a recreated view reuses the examples
        // already loaded.
        if (mHomeViewModel.getExampleList().isEmpty())
            mHomeViewModel.freshExample()
    }

    private fun initExample() {
        mExampleAdapter = ExampleDraftAdapter(mHomeViewModel.getExampleList())
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvDraft)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.init(mExampleAdapter, layoutManager)
        mExampleAdapter.setOnItemClickListener { _, _, i ->
            if (System.currentTimeMillis() - mLastClickTime < 1500) {
                return@setOnItemClickListener
            }
            mLastClickTime = System.currentTimeMillis()

            // Recording the checked position lets downloadCompleted find this item again through
            // getCurrent.
            mExampleAdapter.setLastChecked(i)
            onSelectedDraft(mExampleAdapter.getItem(i))
        }
    }

    private fun onSelectedDraft(info: CategoryInfo) {
        val draft = DraftCloudInfo(
            CloudDraft(
                FlowSdkInit.APP_KEY,
                FlowSdkInit.flowConfig.uuid,
                info.networkData.id,
                info.networkData.ufid,
                info.networkData.name,
                info.networkData.cover,
                info.networkData.file,
                info.networkData.duration.toString(),
                info.networkData.updatetime ?: "",
                info.networkData.updatetime ?: "",
                0
            )
        )
        draft.downPath?.let {
            val key = CommonUtils.getKey(info.networkData.id, info.url)
            // A download already running for this item makes the tap a no-op.
            if (mDownList.containsKey(key)) return
            if (it.fileNotExists())
                downloadCategory(info)
            else
                setExample(draft)
        }
    }

    /**
     * 解压示例并保存为本地草稿
     */
    private fun setExample(draft: DraftCloudInfo) {
        // Ignored while another unpack is running or while the fragment is paused.
        if (mIsRecover || isPause()) return
        mIsRecover = true
        lifecycleScope.launch {
            flow {
                val cloudPath = FlowPathUtils.getTemplatePath(draft.cloudDraft.file, 0)
                if (cloudPath == null) {
                    // A value of -1 only hides the loading dialog in collect.
                    emit(-1)
                    return@flow
                }
                // Deletes any earlier unpack so that stale files do not mix with the new archive's
                // contents.
                FileUtils.deleteAll(cloudPath)
                FileUtils.unzip(draft.downPath, cloudPath)
                val lastEditDraft = ProjectDraft.recoverDraftJson(cloudPath)
                // The recovered draft is restamped with this user and the current time before it
                // is saved and inserted.
                lastEditDraft.draft.author = FlowSdkInit.flowConfig.uuid
                lastEditDraft.draft.updateTime = System.currentTimeMillis()
                lastEditDraft.draft.cloudTime = System.currentTimeMillis()
                lastEditDraft.saveDraftJson()
                val ret = mBackupViewModel.insertDraft(lastEditDraft)
                emit(ret)
                // After the insert result has been delivered, a delayed -1 hides the loading
                // dialog about one second later.
                delay(1000)
                emit(-1)
            }
                .flowOn(Dispatchers.IO)
                .onStart {
                    showLoading()
                }
                .onCompletion {
                    // Runs on success, failure or cancellation, so the re-entry guard is released
                    // in every case.
                    mIsRecover = false
                }
                .catch { error ->
                    Log.e("ExampleFragment", "setExample failed", error)
                    hideLoading()
                    context?.let {
                        Toast.makeText(it, error.message ?: error.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
                .collect { ret ->
                    if (ret < 0)
                        // Values of 0 or more are the insert result passed to the host; negative
                        // values only end the loading.
                        hideLoading() else mListener?.onClickFlow(ret)
                }
        }
    }

    private fun isDownload(draft: CategoryInfo): Boolean {
        val cloudPath = FlowPathUtils.getTemplatePath(draft.networkData.file, 0)
        // Either an unpacked template folder or the downloaded archive counts as downloaded.
        if (cloudPath != null && cloudPath.fileExists()) return true
        val path = draft.downPath
        return path != null && path.fileExists()
    }

    /**
     * 无项目显示提示信息
     */
    private fun draftNull() {
        if (mNotMedia == null) {
            mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
        } else {
            mNotMedia?.visibility = View.VISIBLE
        }
        val tvTip = mNotMedia?.findViewById<TextView>(R.id.tvTip)
        tvTip?.text = mNullPrompt
    }

    private fun downloadCategory(info: CategoryInfo) {
        // Does nothing once the fragment is detached.
        val ctx = context ?: return
        val url = info.url
        val key = CommonUtils.getKey(info.networkData.id, url)
        if (DownloadManager.isCanDownload(ctx, info, key)) {
            info.downStatue = DownloadStatue.DOWN_ING
            // Tracked before the transfer starts, so that repeated taps and the callbacks see the
            // entry.
            mDownList[key] = info
            mExampleAdapter.refreshItem(info)
            val path = info.downPath ?: return
            if (url.startsWith("asset://")) {
                lifecycleScope.launch(Dispatchers.IO) {
                    CoreUtils.assetRes2File(ctx.assets, url.substring(8), path)
                    // Reports completion on the main thread, where the adapter is updated.
                    withContext(Dispatchers.Main) {
                        downloadCompleted(key, path)
                    }
                }
            } else {
                DownloadManager.addDownload(key, url, path, this).start()
            }
        }
    }

    override fun downloadProgress(key: String, progress: Float) {
        // Progress for keys that are not tracked here is ignored.
        val download = (mDownList[key]) ?: return
        download.downloadProgress = progress
    }

    override fun downloadCompleted(key: String, filePath: String) {
        val download = (mDownList[key])
        // Even an untracked key gets its row refreshed; the item is neither marked nor opened.
        if (download == null) {
            mDownList.remove(key)
            mExampleAdapter.refreshItem(key)
            return
        }
        mDownList.remove(key)
        mExampleAdapter.refreshItem(key)
        download.downStatue = DownloadStatue.DOWN_SUCCESS
        // Only the item that is still checked in the adapter opens automatically; other finished
        // downloads just show as done.
        val current = mExampleAdapter.getCurrent()
        if (current == null) return
        if (CommonUtils.getKey(current.networkData.id, current.networkData.file) == key) {
            onSelectedDraft(current)
        }
    }

    override fun downloadFail(key: String, msg: String) {
        mDownList[key]?.apply {
            // The failure count is raised on the tracked item before the item is untracked and its
            // row refreshed.
            failNum++
            downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mExampleAdapter.refreshItem(key)
    }
}
