/*
 * Shows a bottom sheet that lists the drafts which may be backed up to the cloud, lets the user
 * tick some, and hands the ticked ones to the activity-scoped DraftCloudViewModel to upload. The
 * adapter is built on the view model's data list, and the LiveData observer adds filtered drafts
 * to that list and then redraws the adapter. Pressing backup collects the ticked drafts. If any of
 * them already has a cloudId, a dialog asks whether to overwrite it or create a new copy.
 * Otherwise the upload starts at once. In every path that starts an upload, the sheet is hidden
 * and dismissed.
 */
package com.lannovo.puzzle.ui.fragment.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.upload.DraftUpload
import com.lannovo.puzzle.bean.type.UploadStatue
import com.lannovo.puzzle.ui.adapter.BackupDraftAdapter
import com.lannovo.puzzle.viewmodel.DraftCloudViewModel
import com.lannovo.ui.dialog.LoadingDialog
import com.dalrivio.common.helper.init
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.LoadingUtils
import com.dalrivio.common.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 上传备份草稿到云上
 */
class BackupFragment : BottomSheetDialogFragment() {
    private var mRoot: View? = null
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Scoped to the activity, so the upload list and upload progress are shared with the
     * activity's other screens and stay alive after this sheet is dismissed.
     */
    private val mBackupViewModel: DraftCloudViewModel by lazy {
        ViewModelProvider(requireActivity())[DraftCloudViewModel::class.java]
    }
    /**
     * Assigned in initDraft, which init calls first, because the click handler and the observer
     * both read it.
     */
    private lateinit var mBackupDraftAdapter: BackupDraftAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRoot = inflater.inflate(R.layout.puzzle_fragment_backup, container, false)
        return mRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs only when onCreateView inflated a root view.
        if (mRoot != null) {
            init()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Clears the sheet container's background so only the inflated layout's own background
            // is visible.
            val bottomSheet = dialog.window?.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            ) as FrameLayout?
            bottomSheet?.background = ColorDrawable(Color.TRANSPARENT)
        }
    }

    private fun init() {
        initDraft()

        requireView().findViewById<Button>(R.id.btnBackup).setOnClickListener {
            showLoading()
            lifecycleScope.launch {
                val uploadList = ArrayList<DraftUpload>()
                var isUpdate = false
                //选择上传草稿
                for (draft in mBackupDraftAdapter.data) {
                    // A row is chosen only if it is ticked and its draft still has isCancelCloud
                    // set.
                    if (draft.isSelected && draft.draft.isCancelCloud) {
                        draft.uploadStatue = UploadStatue.WAIT
                        uploadList.add(draft)
                        // One ticked draft with a cloudId is enough to route the whole batch
                        // through the overwrite-or-new dialog.
                        if (!isUpdate && draft.draft.cloudId != null) isUpdate = true
                    }
                }

                withContext(Dispatchers.Main) {
                    hideLoading()
                    if (uploadList.isNotEmpty()) {
                        // If nothing in the batch was uploaded before, no question needs asking,
                        // so the upload starts and the sheet closes.
                        if (isUpdate) {
                            showDialog(uploadList)
                        } else {
                            mBackupViewModel.setUploadList(uploadList)
                            mBackupViewModel.startUpload()
                            onCancel()
                        }
                    } else {
                        // Nothing ticked: only a toast is shown, and the sheet stays open.
                        onToast(getString(R.string.puzzle_backup_selected))
                    }
                }
            }
        }

        //刷新草稿
        mBackupViewModel.getDraftDataLiveData().observe(this) {
            // A null emission skips the filtering, but the adapter is still redrawn.
            if (it != null) {
                //过滤不可上传草稿
                val drafts = ArrayList<DraftUpload>()
                for (draft in it) {
                    if (draft.isCancelCloud && mBackupViewModel.isCanUpload(draft)) {
                        val draftUpload = DraftUpload(draft)
                        // Gives the upload size as memorySize times 1,000,000, truncated toward
                        // zero; for example, 2.5 becomes 2,500,000.
                        draftUpload.totalSize = (draft.memorySize * 1000000).toLong()
                        drafts.add(draftUpload)
                    }
                }
                mBackupViewModel.addDataList(drafts)
            }
            mBackupDraftAdapter.notifyDataSetChanged()
        }

        // Called after the observer is attached.
        mBackupViewModel.refresh()
    }

    private fun initDraft() {
        mBackupDraftAdapter = BackupDraftAdapter(mBackupViewModel.getDataList())
        requireView().findViewById<RecyclerView>(R.id.rvDraft).init(
            mBackupDraftAdapter,
            requireContext(),
            1
        )
        mBackupDraftAdapter.addChildClickViewIds(R.id.cbSelected)
        mBackupDraftAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.cbSelected -> {
                    //切换选择状态
                    mBackupDraftAdapter.getItem(position).isSelected =
                        !mBackupDraftAdapter.getItem(position).isSelected
                    mBackupDraftAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 显示提示弹窗
     */
    private fun showDialog(drafts: List<DraftUpload>) {
        OptionsDialog.create(
            requireContext(),
            title = getString(R.string.puzzle_upload_prompt_title),
            message = getString(R.string.puzzle_upload_prompt),
            sureName = getString(R.string.puzzle_upload_cover),
            cancelName = getString(R.string.puzzle_upload_new),
            false,
            isCanceledOnTouchOutside = false,
            listener = object : PopupDialogListener {
                // Overwrite: every draft in the batch is flagged update before the list is handed
                // over, including drafts that have no cloudId.
                override fun onDialogSure() {
                    //更新
                    for (draft in drafts) {
                        draft.update = true
                    }
                    mBackupViewModel.setUploadList(drafts)
                    mBackupViewModel.startUpload()
                    onCancel()
                }

                // New copy: the drafts are handed over without the update flag being set here.
                override fun onDialogCancel() {
                    //新建
                    mBackupViewModel.setUploadList(drafts)
                    mBackupViewModel.startUpload()
                    onCancel()
                }
            },
            null
        ).show()
    }

    /**
     * Skips the toast when the fragment is detached or there is no message.
     */
    fun onToast(msg: String?) {
        if (context != null && msg != null) {
            ToastUtils.show(requireContext(), msg)
        }
    }

    fun onCancel() {
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet = dialog.window?.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            ) as FrameLayout?
            if (bottomSheet != null) {
                // Moves the sheet to the hidden state before the dialog is dismissed.
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
        dialog?.dismiss()
    }

    private fun showLoading(
        msg: String = getString(com.lannovo.R.string.common_loading),
        isCancelable: Boolean = false,
        outsideCancelable: Boolean = false
    ) {
        // The loading dialog is created once and then reused; later calls only show it again and
        // replace its message.
        if (mLoadingDialog == null && context != null) {
            mLoadingDialog = LoadingUtils.showLoading(
                requireContext(),
                msg,
                isCancelable,
                outsideCancelable
            )
        }
        mLoadingDialog?.let {
            it.showDialog()
            it.setMessage(msg)
        }
    }

    private fun hideLoading() {
        // Closes the dialog but keeps the instance, so the next showLoading reuses it.
        if (mLoadingDialog != null) {
            mLoadingDialog!!.close()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): BackupFragment {
            return BackupFragment()
        }
    }
}
