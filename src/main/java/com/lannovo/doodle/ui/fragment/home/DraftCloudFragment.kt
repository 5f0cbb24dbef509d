/*
 * Lists the user's cloud-stored drafts in a pull-to-refresh list. Tapping a draft downloads it
 * when no local copy is ready, then unpacks it and passes the resulting draft id to the host.
 * Cloud data flows from BackupViewModel's LiveData into the adapter and both activity-scoped
 * ViewModels. Running downloads are tracked in a key-to-info map so the DownloadListener callbacks
 * can find their item. Empty or failed loads show a placeholder inflated from a ViewStub, whose
 * text comes from mNullPrompt.
 */
package com.lannovo.doodle.ui.fragment.home

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.DraftCloudInfo
import com.lannovo.doodle.entry.DoodleConfig
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.helper.BackupDraftHelper
import com.lannovo.doodle.listener.OnDraftListener
import com.lannovo.doodle.ui.adapter.CloudDraftAdapter
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.utils.DoodleUtils
import com.lannovo.doodle.viewmodel.BackupViewModel
import com.lannovo.doodle.viewmodel.HomeViewModel
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.ui.dialog.SelectDialog
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.fileExists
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
     * Set in init only when the hosting context implements OnDraftListener. It receives the draft
     * id after a successful unpack.
     */
    var mListener: OnDraftListener? = null
    private lateinit var mCloudDraftAdapter: CloudDraftAdapter

    /**
     * Both ViewModels are scoped to the activity, so the cloud list survives this fragment being
     * recreated and is shared with other fragments of the same activity.
     */
    private val mHomeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
    }

    private val mBackupViewModel: BackupViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BackupViewModel::class.java)
    }

    /**
     * Read once when the fragment is constructed. Its uuid identifies the user for the refresh and
     * delete requests.
     */
    private var mFlowConfig: DoodleConfig = DoodleSdkInit.doodleConfig

    private var mSelectDialog: SelectDialog? = null
    /**
     * Keys come from CommonUtils.getKey(ubid, url). An entry is added when a download starts and
     * removed when it completes or fails.
     */
    private val mDownList: MutableMap<String, DraftCloudInfo> = mutableMapOf()

    /**
     * Stays null until the ViewStub is first inflated. After that the placeholder is only shown or
     * hidden through its visibility.
     */
    private var mNotMedia: View? = null
    private var mNullPrompt: String? = null

    /**
     * Every step here looks up views with requireView, so the fragment's view must already exist.
     * The placeholder is shown at once with the "none" prompt and is hidden only when a non-empty
     * list arrives.
     */
    override fun init() {
        if (requireContext() is OnDraftListener) {
            mListener = (requireContext() as OnDraftListener)
        }
        initView()
        initDraft()
        mNullPrompt = getString(R.string.doodle_draft_cloud_none)
        draftNull()

        // The observer receives a Result. On success, each item whose unpacked or downloaded file
        // exists on disk is marked DOWN_SUCCESS before the list is pushed to both ViewModels.
        mBackupViewModel.getCloudDraftLiveData().observe(viewLifecycleOwner, {
            // The refresh spinner is stopped first, so it ends on both success and failure.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            val list = it.getOrNull()
            if (list != null) {
                val data: MutableList<DraftCloudInfo> = ArrayList()
                for (info in list) {
                    if (isDownload(info)) {
                        info.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                    data.add(info)
                }
                mHomeViewModel.updateCloud(data)
                mBackupViewModel.setCloudDraftList(data)
                mCloudDraftAdapter.notifyDataSetChanged()
                if (data.size > 0) {
                    mNotMedia?.visibility = View.GONE
                } else {
                    mNullPrompt = getString(R.string.doodle_draft_cloud_none)
                    draftNull()
                }
            } else {
                // On failure the prompt shows the exception message, or the Result's text when
                // there is no message.
                mNullPrompt = it.exceptionOrNull()?.message ?: it.toString()
                draftNull()
            }
        })

        // A fetch happens here only when the cached list is empty, so returning to this screen
        // reuses the activity-scoped list. A swipe always refetches.
        if (mBackupViewModel.getCloudDraftList().size <= 0) {
            mBackupViewModel.freshCloud(mFlowConfig.uuid)
        }
    }

    private fun initView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            mBackupViewModel.freshCloud(mFlowConfig.uuid)
        }
    }

    private fun initDraft() {
        // The adapter is built over the list object held by BackupViewModel.
        mCloudDraftAdapter = CloudDraftAdapter(mBackupViewModel.getCloudDraftList())
        val view: RecyclerView = requireView().findViewById(R.id.rvDraft)
        com.dalrivio.common.helper.init(view, mCloudDraftAdapter, requireContext(), 1)

        mCloudDraftAdapter.addChildClickViewIds(R.id.btnMore)
        mCloudDraftAdapter.setOnItemChildClickListener { _, view1, position ->
            when (view1.id) {
                R.id.btnMore -> {
                    showMenuDialog(mCloudDraftAdapter.data[position])
                }
            }
        }
        // A draft opens directly only when its archive path exists on disk and its status is
        // DOWN_SUCCESS. Otherwise tapping starts a download, and a finished download opens the
        // draft through downloadCompleted.
        mCloudDraftAdapter.setOnItemClickListener { _, _, position ->
            val info = mCloudDraftAdapter.data[position]
            val downPath = info.downPath
            if (downPath != null && fileExists(downPath) && info.downStatue == DownloadStatue.DOWN_SUCCESS) {
                parsing(info)
            } else {
                downloadDraft(info)
            }
        }
    }

    /**
     * Returns true if either the unpacked template folder for this title and update time exists,
     * or the downloaded archive exists. Either one counts as downloaded.
     */
    private fun isDownload(draft: DraftCloudInfo): Boolean {
        val path = DoodlePathUtils.getTemplatePath(
            draft.cloudDraft.title,
            DoodleUtils.dateToLong(draft.cloudDraft.updatetime)
        )
        if (path != null && fileExists(path)) {
            return true
        }

        val downPath = draft.downPath
        return downPath != null && fileExists(downPath)
    }

    /**
     * 解析
     *
     * @param draft 草稿信息
     */
    private fun parsing(draft: DraftCloudInfo) {
        // Nothing happens while the fragment is paused. The unpacking runs on the IO dispatcher,
        // and the loading indicator is shown on the calling thread before it starts.
        if (isPause()) return
        showLoading()
        lifecycleScope.launch(Dispatchers.IO) {
            val dstPath = DoodlePathUtils.getTemplatePath(
                draft.cloudDraft.title,
                DoodleUtils.dateToLong(draft.cloudDraft.updatetime)
            )
                ?: run {
                    withContext(Dispatchers.Main) { hideLoading() }
                    return@launch
                }

            val path = draft.downPath
            if (path == null) {
                hideLoading()
                onToast("path is null")
                return@launch
            }
            //解压草稿
            val resultInfo: ResultInfo<Long> = BackupDraftHelper.draftParsing(path, dstPath, draft.cloudDraft.ubid)
            withContext(Dispatchers.Main) {

                val draftId: Long? = resultInfo.data
                // Only result code 100 with a non-null id counts as success. Any other result
                // shows the helper's message.
                if (draftId == null || resultInfo.code != 100) {
                    hideLoading()
                    onToast(resultInfo.message)
                } else {
                    mListener?.onClickDraft(draftId)
                    // The loading indicator stays up for one second after the listener has been
                    // given the draft id.
                    lifecycleScope.launch {
                        delay(1000)
                        hideLoading()
                    }
                }
            }
        }
    }

    /**
     * 显示云草稿菜单
     *
     * @param info 正在操作的云草稿实体类
     */
    private fun showMenuDialog(info: DraftCloudInfo) {

        val context = requireContext()
        // Returns early while a menu is still showing, so dialogs never stack.
        if (mSelectDialog?.isShowing == true)
            return
        // The indexes handled in onSelect follow the order in which options are added: delete
        // first, then update.
        val options: MutableList<SelectDialog.SelectOption> = java.util.ArrayList()
        var drawable: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.doodle_dialog_ic_home_delete)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            options.add(
                SelectDialog.SelectOption(getString(R.string.doodle_menu_delete), drawable)
            )
        }

        drawable =
            ContextCompat.getDrawable(context, com.lannovo.R.drawable.common_cloud_draft_upload)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            options.add(
                SelectDialog.SelectOption(getString(R.string.doodle_menu_down), drawable)
            )
        }
        mSelectDialog =
            SelectDialog.Builder(context).setOption(options).setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setListener(object : SelectDialog.OnClickSelectListener {
                    override fun onSelect(index: Int) {
                        mSelectDialog?.dismiss()
                        when (index) {
                            0 -> {//删除
                                deleteDraftDialog(info)
                            }
                            1 -> {//更新
                                // Update deletes the local copy first, then downloads the draft
                                // again.
                                FileUtils.deleteAll(info.downPath)
                                downloadDraft(info)
                            }
                        }
                    }
                }).create()

        mSelectDialog?.show()

    }

    /**
     * 删除云草稿对话框
     *
     * @param info 要删除的草稿
     */
    private fun deleteDraftDialog(info: DraftCloudInfo) {
        val manager = requireContext()
        val popupDialog =
            OptionsDialog.create(
                manager,
                getString(R.string.doodle_kind_tips),
                getString(R.string.doodle_delete_draft),
                true,
                true, object : PopupDialogListener {
                    override fun onDialogSure() {
                        // On success the item is removed from the adapter, the placeholder appears
                        // if the list is now empty, and HomeViewModel gets the adapter's remaining
                        // data. The placeholder keeps whatever prompt was set last.
                        mBackupViewModel.deleteCloudDraft(mFlowConfig.uuid, info.cloudDraft.ubid).observe(this@DraftCloudFragment, {
                            if (it.isSuccess) {
                                mCloudDraftAdapter.remove(info)
                                if (mCloudDraftAdapter.data.size <= 0){
                                    draftNull()
                                }
                                mHomeViewModel.updateCloud(mCloudDraftAdapter.data)
                            } else {
                                onToast(getString(R.string.doodle_cloud_draft_delete_error))
                            }
                        })
                    }

                    override fun onDialogCancel() {}
                })
        popupDialog.show()
    }


    /**
     * 无草稿
     */
    private fun draftNull() {
        // A ViewStub can be inflated only once, so later calls just make the inflated view visible
        // again.
        if (mNotMedia == null) {
            val stub: ViewStub = requireView().findViewById(R.id.draftNone)
            mNotMedia = stub.inflate()
        } else {
            mNotMedia?.visibility = View.VISIBLE
        }
        val view = requireView().findViewById<TextView>(R.id.tvPrompt)
        view?.text = mNullPrompt
    }


    override fun getLayoutId(): Int {
        return R.layout.doodle_fragment_draft_cloud
    }
    /**
     * 下载草稿
     *
     * @param will 云草稿信息
     */

    private fun downloadDraft(will: DraftCloudInfo) {
        val url = will.url
        // The same key is used for the download map, the DownloadManager entry and the adapter
        // refresh calls.
        val key = CommonUtils.getKey(will.cloudDraft.ubid, url)
        // When DownloadManager refuses the download, nothing changes. Otherwise the item is marked
        // DOWN_ING and redrawn before the transfer begins.
        if (DownloadManager.isCanDownload(requireContext(), will, key)) {
            will.downStatue = DownloadStatue.DOWN_ING
            mCloudDraftAdapter.refreshItem(will)
            mDownList.put(key, will)
            val path = will.downPath
            if (path != null) {
                if (url.startsWith("asset://")) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        CoreUtils.assetRes2File(
                            requireContext().assets,
                            url.substring(8), path
                        )
                        withContext(Dispatchers.Main) {
                            downloadCompleted(key, path)
                        }
                    }
                } else {
                    // This fragment is passed as the listener, so the progress, completion and
                    // failure callbacks below receive this key.
                    val download = DownloadManager.addDownload(
                        key, url,
                        path, this
                    )
                    download.start()
                }
            }
        }
    }

    /**
     * Progress is only stored on the item; the adapter is not refreshed here.
     */
    override fun downloadProgress(key: String, progress: Float) {
        val info = mDownList[key] ?: return
        info.downloadProgress = progress
    }

    /**
     * For an unknown key the row is still refreshed. For a known key the item is marked successful
     * and unpacked right away, before the map entry is removed.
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
     * Each failure increments failNum and marks the item DOWN_FAIL. The key is dropped from the
     * map whether or not it was found.
     */
    override fun downloadFail(key: String, msg: String) {
        val info = mDownList[key]
        if (info != null) {
            info.failNum = info.failNum + 1
            info.downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mCloudDraftAdapter.refreshItem(key)
    }
}
