/*
 * Lists the user's cloud-stored drafts in a swipe-to-refresh list, downloads a chosen draft and
 * unpacks it into a local template folder, and offers delete and re-download from a per-item menu.
 * `init` binds the adapter to `BackupViewModel.cloudDraftList`, observes `cloudDraftLiveData` to
 * mark drafts already on disk as downloaded, and fetches only when that list is empty. Tapping an
 * item either parses the local file or starts a download. Download callbacks are matched through
 * `mDownList` by key, and a completed download triggers parsing, which hands the resulting flow id
 * to `mListener`. An empty list or a load error is shown through a lazily inflated `ViewStub`.
 */
package com.dalrivio.veflow.ui.fragment.home

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.DraftCloudInfo
import com.dalrivio.veflow.entry.FlowConfig
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.BackupDraftHelper
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.CloudDraftAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.viewmodel.BackupViewModel
import com.dalrivio.veflow.viewmodel.HomeViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DraftCloudFragment : BaseFragment(), DownLoadHelper.DownloadListener {
    companion object {
        @JvmStatic
        fun newInstance(): DraftCloudFragment {
            return DraftCloudFragment()
        }
    }

    /**
     * Scoped to the activity, so this fragment and the home screen share one instance;
     * `updateCloud` pushes the current cloud list to it.
     */
    private val mHomeViewModel: HomeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
    }
    /**
     * Scoped to the activity, so `cloudDraftList` outlives this fragment's view; `init` checks its
     * size to decide whether to fetch again.
     */
    private val mBackupViewModel: BackupViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BackupViewModel::class.java)
    }

    /**
     * Read once when the fragment is constructed; the first fetch and deletes use this uuid, while
     * swipe-to-refresh reads `FlowSdkInit` again each time.
     */
    private var mFlowConfig: FlowConfig = FlowSdkInit.getFlowConfig()
    /**
     * In-flight downloads keyed by `CommonUtils.getKey(ubid, url)`. Entries are added in
     * `downloadDraft` and removed on completion or failure, so a callback for an unknown key only
     * refreshes its row.
     */
    private val mDownList: MutableMap<String, DraftCloudInfo> = mutableMapOf()
    private lateinit var mCloudDraftAdapter: CloudDraftAdapter

    /**
     * Inflated from the `ViewStub` on first use, then only shown or hidden; `init` clears it so
     * each new view hierarchy inflates its own stub.
     */
    private var mNotMedia: View? = null
    /**
     * Text for the empty view: either the fixed "none" string or the failure message of the last
     * load.
     */
    private var mNullPrompt: String? = null

    private var mSelectDialog: SelectDialog? = null
    var mListener: OnDraftListener? = null

    override fun init() {
        // The host becomes the listener only when it implements `OnDraftListener`; otherwise
        // `mListener` keeps whatever was assigned from outside.
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener
        }
        initView()
        // The adapter must exist before the observer below calls `notifyDataSetChanged` on it.
        initDraft()

        mNotMedia = null
        mNullPrompt = getString(R.string.flow_draft_cloud_none)
        // The empty view is shown up front; the observer hides it once a non-empty result arrives.
        draftNull()
        // Each delivery is a `Result` of the draft list, and every delivery, success or failure,
        // stops the refresh spinner.
        mBackupViewModel.cloudDraftLiveData.observe(viewLifecycleOwner, {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            val draftContent = it.getOrNull()
            if (draftContent != null) {
                val newList = mutableListOf<DraftCloudInfo>()
                for (info in draftContent) {
                    // Drafts whose template folder or downloaded file is already on disk are
                    // marked `DOWN_SUCCESS`, so tapping them can parse instead of downloading.
                    val download = isDownload(info)
                    if (download) {
                        info.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                    newList.add(info)
                }
                mHomeViewModel.updateCloud(newList)
                mBackupViewModel.cloudDraftList = newList
                mCloudDraftAdapter.notifyDataSetChanged()
                if (newList.size > 0) {
                    mNotMedia?.visibility = View.GONE
                } else {
                    mNullPrompt = getString(R.string.flow_draft_cloud_none)
                    draftNull()
                }
            } else {
                // On failure, the exception message becomes the empty-view text, or the Result's
                // string form when the message is null.
                mNullPrompt = it.exceptionOrNull()?.message ?: it.toString()
                draftNull()
            }
        })
        // Fetches only when the shared list is empty, so coming back to this screen reuses the
        // cached drafts; swiping forces a reload.
        if (mBackupViewModel.cloudDraftList.size <= 0) {
            mBackupViewModel.freshCloud(mFlowConfig.uuid)
        }
    }

    private fun initView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            mBackupViewModel.freshCloud(FlowSdkInit.getFlowConfig().uuid)
        }
    }

    private fun initDraft() {
        mCloudDraftAdapter = CloudDraftAdapter(mBackupViewModel.cloudDraftList)
        requireView().findViewById<RecyclerView>(R.id.rvDraft).init(
            mCloudDraftAdapter,
            requireContext(),
            1
        )
        mCloudDraftAdapter.addChildClickViewIds(R.id.btnMore)
        mCloudDraftAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btnMore) {
                val item = mCloudDraftAdapter.data[position] as DraftCloudInfo
                showMenuDialog(item)
            }
        }
        mCloudDraftAdapter.setOnItemClickListener { _, _, position ->
            val item = mCloudDraftAdapter.data[position] as DraftCloudInfo
            val downPath = item.downPath
            // Parsing happens only when `downPath` is non-null, the file exists and the status is
            // `DOWN_SUCCESS`; any other combination, such as a `DOWN_FAIL` item with a leftover
            // file, starts a download.
            if (downPath != null && downPath.fileExists() && item.downStatue == DownloadStatue.DOWN_SUCCESS) {
                parsing(item)
            } else {
                downloadDraft(item)
            }
        }
    }

    /**
     * Returns true when either the unpacked template folder for this title and update time exists
     * or the downloaded file exists; false when both paths are null or missing.
     */
    private fun isDownload(draft: DraftCloudInfo): Boolean {
        val createDraftPath = FlowPathUtils.getTemplatePath(
            draft.cloudDraft.title,
            FlowUtils.dateToLong(draft.cloudDraft.updatetime)
        )
        if (createDraftPath != null && createDraftPath.fileExists()) {
            return true
        } else {
            val downPath = draft.downPath
            if (downPath != null && downPath.fileExists()) {
                return true
            }
        }
        return false
    }

    /**
     * Does nothing while the fragment is paused. Work runs on the IO dispatcher and needs both a
     * template target path and `downPath`. On success the flow id goes to `mListener` and the
     * spinner hides a second later; on failure the error text is toasted.
     */
    private fun parsing(draft: DraftCloudInfo) {
        if (isPause()) return
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) {
            val createDraftPath = FlowPathUtils.getTemplatePath(
                draft.cloudDraft.title,
                FlowUtils.dateToLong(draft.cloudDraft.updatetime)
            ) ?: run {
                hideLoading()
                return@launch
            }
            draft.downPath?.let {
                BackupDraftHelper.draftParsing(it, createDraftPath, draft.cloudDraft.ubid, { flowId ->
                    mListener?.onClickFlow(flowId)
                    lifecycleScope.launch {
                        // Keeps the loading indicator up for one second after the flow id is
                        // handed to the listener.
                        delay(1000)
                        hideLoading()
                    }
                }, {
                    hideLoading()
                    onToast(it)
                })
                return@launch
            }
            hideLoading()
            onToast("path is null")
        }
    }

    private fun showMenuDialog(info: DraftCloudInfo) {
        val ctx = requireContext()
        // Keeps a second menu from stacking on one that is already showing.
        if (mSelectDialog?.isShowing == true) {
            return
        }
        val selectOption: MutableList<SelectDialog.SelectOption> = mutableListOf()
        var draw: Drawable?
        var select: SelectDialog.SelectOption
        var content: String
        // Options are added in a fixed order, and `onSelect` maps position 0 to delete and 1 to
        // re-download to match.
        draw = ContextCompat.getDrawable(
            ctx, R.drawable.flow_ic_home_delete
        )
        draw?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            content = getString(R.string.flow_menu_delete)
            select = SelectDialog.SelectOption(content, it)
            selectOption.add(select)
        }
        draw = ContextCompat.getDrawable(
            ctx, com.lannovo.R.drawable.common_cloud_draft_upload
        )
        draw?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            content = getString(R.string.flow_menu_down)
            select = SelectDialog.SelectOption(content, it)
            selectOption.add(select)
        }
        mSelectDialog = SelectDialog.Builder(ctx)
            .setOption(selectOption)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setListener(object : SelectDialog.OnClickSelectListener {
                override fun onSelect(index: Int) {
                    mSelectDialog?.dismiss()
                    when (index) {
                        0 -> {
                            //删除
                            val data = mBackupViewModel.deleteCloudDraft(mFlowConfig.uuid, info.cloudDraft.ubid)
                            data.observe(this@DraftCloudFragment, Observer {
                                if (it.isSuccess) {
                                    mCloudDraftAdapter.remove(info)
                                    if (mCloudDraftAdapter.data.size <= 0) {
                                        draftNull()
                                    }
                                    mHomeViewModel.updateCloud(mCloudDraftAdapter.data)
                                } else {
                                    onToast(getString(com.lannovo.R.string.flow_cloud_draft_delete_error))
                                }
                            })
                        }
                        1 -> {
                            // Removes any existing local copy before downloading again.
                            FileUtils.deleteAll(info.downPath)
                            downloadDraft(info)
                        }
                    }
                }
            })
            .create()
        mSelectDialog?.show()
    }

    /**
     * Inflates the stub on the first call and afterwards only makes it visible; either way it
     * writes the current `mNullPrompt` into `tvTip`.
     */
    private fun draftNull() {
        if (null == mNotMedia) {
            mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
        } else mNotMedia?.visibility = View.VISIBLE
        mNotMedia?.findViewById<TextView>(R.id.tvTip)?.let {
            it.text = mNullPrompt
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_draft_cloud
    }

    private fun downloadDraft(info: DraftCloudInfo) {
        val url = info.url
        val key = CommonUtils.getKey(info.cloudDraft.ubid, url)
        if (DownloadManager.isCanDownload(requireContext(), info, key)) {
            info.downStatue = DownloadStatue.DOWN_ING
            mCloudDraftAdapter.refreshItem(info)
            mDownList[key] = info
            val downPath = info.downPath
            if (null != downPath) {
                if (url.startsWith("asset://")) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        CoreUtils.assetRes2File(
                            requireContext().assets,
                            url.substring("asset://".length),
                            downPath
                        )
                        withContext(Dispatchers.Main) {
                            downloadCompleted(key, downPath)
                        }
                    }
                    return
                }
                DownloadManager.addDownload(
                    key,
                    url,
                    downPath,
                    this
                ).start()
            }
        }
    }

    override fun downloadProgress(key: String, progress: Float) {
        // Progress for keys not in `mDownList` is ignored; known items only get the value stored,
        // and no row is refreshed here.
        val cloudInfo = mDownList[key] ?: return
        cloudInfo.downloadProgress = progress
    }

    /**
     * A known key is marked `DOWN_SUCCESS` and parsed at once; in both branches the key is dropped
     * from `mDownList` and its row refreshed.
     */
    override fun downloadCompleted(key: String, filePath: String) {
        val info = mDownList[key]
        if (null == info) {
            mDownList.remove(key)
            mCloudDraftAdapter.refreshItem(key)
        } else {
            info.downStatue = DownloadStatue.DOWN_SUCCESS
            parsing(info)
            mDownList.remove(key)
            mCloudDraftAdapter.refreshItem(key)
        }
    }

    override fun downloadFail(key: String, msg: String) {
        val info = mDownList[key]
        if (null != info) {
            // `failNum` accumulates across attempts and is never reset in this class.
            info.failNum += 1
            info.downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mCloudDraftAdapter.refreshItem(key)
    }
}
