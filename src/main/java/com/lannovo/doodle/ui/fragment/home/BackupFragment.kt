/*
 * Lists local drafts that can be backed up to the cloud, lets the user tick them, and queues the
 * ticked ones for upload. Loaded drafts pass through a filter, get their folder size, and go into
 * the activity-scoped BackupViewModel, whose list the adapter shows. The backup button marks each
 * picked draft as waiting. If any picked draft already has a cloudId, a dialog first asks whether
 * to overwrite or upload as new. Each upload path hands the list to the view model's startUpload
 * and then closes through the listener.
 */
package com.lannovo.doodle.ui.fragment.home

import androidx.lifecycle.ViewModelProvider
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.BackupInfo
import com.lannovo.doodle.bean.type.UploadStatue
import com.lannovo.doodle.listener.OnBackupListener
import com.lannovo.doodle.ui.adapter.BackupDraftAdapter
import com.lannovo.doodle.viewmodel.BackupViewModel
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.PathUtils
import kotlinx.android.synthetic.main.doodle_fragment_backup.*
import java.io.File

/**
 * 备份草稿
 */
class BackupFragment : BaseFragment() {
    companion object {

        @JvmStatic
        fun newInstance(): BackupFragment {
            val fragment = BackupFragment()
            return fragment
        }
    }

    private lateinit var mBackupDraftAdapter: BackupDraftAdapter
    /**
     * Activity scope keeps the upload list and the running upload in a view model that outlives
     * this fragment's close.
     */
    internal val mBackupViewModel: BackupViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BackupViewModel::class.java)
    }

    internal var mListener: OnBackupListener? = null

    override fun getLayoutId(): Int {

        return R.layout.doodle_fragment_backup
    }

    override fun init() {
        initDraft()

        btnBackup.setOnClickListener {
            //上传的草稿
            val items = arrayListOf<BackupInfo>()
            // Becomes true once any picked draft has a cloudId. For example, with two picked
            // drafts where only the second has a cloudId, the dialog is shown.
            var isUpdate = false
            mBackupDraftAdapter.data.forEach { item ->
                if (item.isSelected && item.draft.isCancelCloud) {
                    item.uploadStatue = UploadStatue.WAIT
                    items.add(item)
                    if (!isUpdate and (item.draft.cloudId != null)) {
                        isUpdate = true
                    }
                }
            }

            // With no eligible ticked draft, nothing uploads and only a toast is shown.
            if (items.size > 0) {
                if (isUpdate) {
                    showDialog(items)
                } else {
                    mBackupViewModel.uploadList = items
                    mBackupViewModel.startUpload()
                    mListener?.onCancel(this)
                }
            } else {
                onToast(getString(R.string.doodle_backup_selected))
            }
        }

        //列表
        mBackupViewModel.getDataLiveData().observe(this) {
            // A null list adds nothing, but the adapter is still refreshed.
            if (it != null) {
                val items = arrayListOf<BackupInfo>()
                it.forEach { item ->
                    if (item.isCancelCloud && mBackupViewModel.isCanUpload(item)) {
                        val backupInfo = BackupInfo(item)
                        backupInfo.totalSize = PathUtils.getFolderSize(File(item.localpath))
                        items.add(backupInfo)
                    }
                }
                mBackupViewModel.addDataList(items)
            }
            mBackupDraftAdapter.notifyDataSetChanged()
        }
        // Starts the load whose result arrives through the observer above.
        mBackupViewModel.refresh()
    }

    private fun initDraft() {
        //草稿箱
        mBackupDraftAdapter = BackupDraftAdapter(mBackupViewModel.getDataList())
        rvDraft.init(mBackupDraftAdapter, requireContext(), 1)
        mBackupDraftAdapter.addChildClickViewIds(R.id.cbSelected)
        // The checkbox flips the item's isSelected flag, which the backup button reads when it
        // builds the upload list.
        mBackupDraftAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cbSelected) {
                val item = mBackupDraftAdapter.getItem(position)
                item.isSelected = !(item.isSelected)
                mBackupDraftAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showDialog(items: MutableList<BackupInfo>) {
        OptionsDialog.create(
            requireContext(),
            getString(R.string.doodle_upload_prompt_title),
            getString(R.string.doodle_upload_prompt),
            getString(R.string.doodle_upload_cover),
            getString(R.string.doodle_upload_new),
            false, false,
            object : PopupDialogListener {
                // Overwrite sets update on every queued draft, including drafts without a cloudId.
                override fun onDialogSure() {//覆盖
                    items.forEach {
                        it.update = true
                    }
                    mBackupViewModel.uploadList = items
                    mBackupViewModel.startUpload()
                    mListener?.onCancel(this@BackupFragment)
                }

                // Upload as new leaves each draft's update flag as it was.
                override fun onDialogCancel() {//新
                    mBackupViewModel.uploadList = items
                    mBackupViewModel.startUpload()
                    mListener?.onCancel(this@BackupFragment)
                }
            },
            null
        ).show()
    }

    fun setListener(listener: OnBackupListener) {
        mListener = listener
    }

    override fun onBackPressed(): Int {
        // With no listener, the base class handles back; otherwise the listener closes the
        // fragment and 0 is returned.
        mListener?.onCancel(this) ?: return super.onBackPressed()
        return 0
    }
}
