/*
 * Shows the user's drafts in two tabbed pages, local and cloud, and drives cloud backup of local
 * drafts. When the shared backup view model signals a new upload list, the fragment hands that
 * list to UploadHelper, which calls back into uploadFile or updateFile. Those send the draft to
 * PuzzleSdkInit.draftSource on an IO coroutine and report the result back to the helper. The
 * helper's progress LiveData then updates the upload tip, saves drafts and refreshes the cloud
 * list on completion. The local draft list sets the backup counter and the button states.
 */
package com.lannovo.puzzle.ui.fragment.home

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayoutMediator
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.upload.DraftUpload
import com.lannovo.puzzle.bean.info.upload.UploadInfo
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.UploadHelper
import com.lannovo.puzzle.listener.OnHomeListener
import com.lannovo.puzzle.listener.OnUploadListener
import com.lannovo.puzzle.ui.adapter.PagerDraftAdapter
import com.lannovo.puzzle.ui.fragment.sheet.SettingFragment
import com.lannovo.puzzle.viewmodel.DraftCloudViewModel
import com.lannovo.puzzle.viewmodel.DraftViewModel
import com.dalrivio.common.base.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.RequestBody

/**
 * 我的草稿
 */
class MineFragment : BaseFragment(), OnUploadListener {

    /**
     * Set in onAttach from the host context, so the host activity must implement OnHomeListener or
     * the cast throws ClassCastException.
     */
    private lateinit var mListener: OnHomeListener
    private lateinit var mUploadHelper: UploadHelper

    /**
     * Scoped to the activity, so the fragment shares the same draft list as the activity and its
     * other fragments.
     */
    private val mDraftViewMode: DraftViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DraftViewModel::class.java)
    }
    private val mDraftCloudViewModel: DraftCloudViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DraftCloudViewModel::class.java)
    }
    /**
     * Uses the same class and the same activity owner as mDraftCloudViewModel, so
     * ViewModelProvider returns one shared instance for both properties.
     */
    internal val mBackupViewModel: DraftCloudViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DraftCloudViewModel::class.java)
    }

    /**
     * Created in initDraft; the manager button and onBackPressed both read it, so they must not
     * run before init.
     */
    private lateinit var mDraftAdapter: PagerDraftAdapter

    companion object {
        @JvmStatic
        fun newInstance() = MineFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = context as OnHomeListener
    }

    override fun init() {
        // Must come first because the observers set up in initViewModel read mUploadHelper.
        mUploadHelper = UploadHelper(requireContext(), this)
        initView()
        initViewModel()
        initDraft()
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            mListener.onBack()
        }
        requireView().findViewById<ImageView>(R.id.btnSetting).setOnClickListener {
            SettingFragment.newInstance().show(childFragmentManager, "setting")
        }
        requireView().findViewById<MaterialButton>(R.id.btnBackup)
            .setOnClickListener {
                BackupFragment.newInstance().show(childFragmentManager, "backup")
            }
        requireView().findViewById<MaterialButton>(R.id.btnManager)
            .setOnClickListener {
                mDraftAdapter.managerDraft()
            }
    }

    private fun initDraft() {
        val title = arrayOf("本地草稿", "云草稿")
        mDraftAdapter =
            PagerDraftAdapter(childFragmentManager, lifecycle)
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = mDraftAdapter
        // A limit of 2 keeps both draft pages alive while the user switches tabs.
        requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 2
        TabLayoutMediator(requireView().findViewById(R.id.tabMenu), requireView().findViewById(R.id.viewPager)
        ) { tab, i -> tab.text = title[i] }.attach()
    }

    private fun initViewModel() {
        // Each new upload signal starts the helper on the whole current upload list and shows the
        // tip only while that list is non-empty.
        mBackupViewModel.getUploadLiveData().observe(this) {
            mUploadHelper.startUpload(mBackupViewModel.uploadList)
            requireView().findViewById<TextView>(R.id.tvUploadTip).visibility =
                if (mBackupViewModel.uploadList.size > 0) View.VISIBLE else View.INVISIBLE
        }
        mUploadHelper.progress.observe(this) {
            // Codes 0, 2 and 3 show the uploading text, 1 shows percent progress, 2 and 3 also
            // save the draft carried by the result, 201 reports failure and 200 reports success.
            when (it?.code) {
                0 -> {
                    requireView().findViewById<TextView>(R.id.tvUploadTip)
                        .text = getString(R.string.puzzle_update_ing)
                }
                1 -> {
                    val uploadInfo = it.data
                    if (null != uploadInfo) {
                        // Progress is scaled to a percentage with one decimal, for example
                        // progress 512 of totalSize 2048 gives "25.0%".
                        requireView().findViewById<TextView>(R.id.tvUploadTip).text =
                            String.format(
                                "%s %.1f%%",
                                it.message,
                                (uploadInfo.progress * 100f) / uploadInfo.totalSize
                            )
                    }
                }
                2 -> {
                    requireView().findViewById<TextView>(R.id.tvUploadTip)
                        .text = getString(R.string.puzzle_update_ing)
                    val uploadInfo = it.data
                    mBackupViewModel.saveDraft(uploadInfo?.draft)
                }
                3 -> {
                    requireView().findViewById<TextView>(R.id.tvUploadTip)
                        .text = getString(R.string.puzzle_update_ing)
                    val uploadInfo = it.data
                    mBackupViewModel.saveDraft(uploadInfo?.draft)
                }
                201 -> {
                    onToast(it.message)
                    requireView().findViewById<TextView>(R.id.tvUploadTip)
                        .visibility = View.INVISIBLE
                }
                200 -> {
                    onToast(getString(R.string.puzzle_success))
                    requireView().findViewById<TextView>(R.id.tvUploadTip)
                        .visibility = View.INVISIBLE
                    // After a successful backup the cloud list is reloaded for the configured user
                    // uuid.
                    mBackupViewModel.freshCloud(PuzzleSdkInit.config.uuid)
                }
            }
        }
        mDraftViewMode.draftLiveData.observe(this) { list ->
            list?.also {
                requireView().findViewById<MaterialButton>(R.id.btnManager)
                    .isEnabled = it.isNotEmpty()
                // An empty list disables backup and shows a count of zero.
                if (it.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.draftNum)
                        .text = getString(R.string.puzzle_backup_num, 0)
                    requireView().findViewById<MaterialButton>(R.id.btnBackup).isEnabled = false
                } else {
                    // Counts only drafts flagged isCancelCloud, then subtracts uploads still
                    // queued, clamped at zero; for example 5 flagged drafts with 2 queued show 3,
                    // and with 7 queued show 0.
                    var max = 0
                    for (draft in it) {
                        if (draft.isCancelCloud)
                            max++
                    }
                    max = Math.max(max - mDraftCloudViewModel.uploadList.size, 0)
                    requireView().findViewById<TextView>(R.id.draftNum)
                        .text = getString(R.string.puzzle_backup_num, max)
                    requireView().findViewById<MaterialButton>(R.id.btnBackup).isEnabled = max > 0
                }
            } ?: kotlin.run {
                requireView().findViewById<TextView>(R.id.draftNum)
                    .text = getString(R.string.puzzle_backup_num, 0)
                requireView().findViewById<MaterialButton>(R.id.btnBackup).isEnabled = false
                requireView().findViewById<MaterialButton>(R.id.btnManager).isEnabled = false
                mDraftViewMode.setDraftList(ArrayList())
            }
        }
    }

    override fun getLayoutId() = R.layout.puzzle_fragment_mine

    override fun onBackPressed(): Int {
        // The currently visible page index decides which page handles the back press.
        return mDraftAdapter.onBackPressed(requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem)
    }

    /**
     * Only DraftUpload items can be sent; any other UploadInfo is failed right away with the
     * unknown-error text.
     */
    override fun uploadFile(info: UploadInfo, zipBody: RequestBody, coverBody: RequestBody) {
        if (info is DraftUpload) {
            lifecycleScope.launch(Dispatchers.IO) {
                PuzzleSdkInit.draftSource.createCloudDraft(
                    PuzzleSdkInit.config.uuid,
                    0F,
                    info.draft.name,
                    zipBody,
                    coverBody
                ).asFlow().collect { result ->
                    if (result.isSuccess) {
                        // On success the id returned by the server becomes the draft's cloudId,
                        // and cloudTime is stamped with the current time before the helper is
                        // told.
                        result.getOrNull()?.let { info.draft.cloudId = it }
                        info.draft.cloudTime = System.currentTimeMillis()
                        mUploadHelper.onSuccess(info)
                    } else {
                        mUploadHelper.onFailed(info, result.toString())
                    }
                    // Runs after every result, success or failure, so the item always leaves the
                    // backup view model's upload list.
                    mBackupViewModel.deleteUpload(info)
                }
            }
        } else
            mUploadHelper.onFailed(info, getString(R.string.puzzle_unknown_error))
    }

    override fun updateFile(info: UploadInfo, zipBody: RequestBody, coverBody: RequestBody) {
        if (info is DraftUpload) {
            lifecycleScope.launch(Dispatchers.IO) {
                // Requires the draft to already have a cloudId; a null cloudId makes the !! throw
                // inside the coroutine.
                PuzzleSdkInit.draftSource.updateCloudDraft(
                    PuzzleSdkInit.config.uuid,
                    info.draft.cloudId!!,
                    0F,
                    info.draft.name,
                    zipBody,
                    coverBody
                ).asFlow().collect { result ->
                    if (result.isSuccess) {
                        info.draft.cloudTime = System.currentTimeMillis()
                        mUploadHelper.onSuccess(info)
                    } else {
                        // With failNum at 4 or more the id is dropped before the failure is
                        // reported.
                        if (info.failNum > 3) {//超过3次 清除云端ID
                            info.draft.cloudId = null
                        }
                        mUploadHelper.onFailed(info, result.toString())
                    }
                    // As in uploadFile, the item is removed from the upload list whatever the
                    // result.
                    mBackupViewModel.deleteUpload(info)
                }
            }
        } else
            mUploadHelper.onFailed(info, getString(R.string.puzzle_unknown_error))
    }
}
