/*
 * Lists local drafts that can be uploaded, lets the user tick several of them, and passes the
 * ticked ones to BackupViewModel for upload. The list is filled by observing dataLiveData, which
 * refresh at the end of init starts. Each emission wraps the qualifying drafts in BackupInfo with
 * their folder size and hands them to addDataList. When the host context implements
 * OnDraftListener, it is told to close this fragment once an upload starts or on back press.
 */
package com.dalrivio.veflow.ui.fragment.home

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.PathUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.info.BackupInfo
import com.dalrivio.veflow.bean.type.UploadStatue
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.BackupDraftAdapter
import com.dalrivio.veflow.viewmodel.BackupViewModel
import java.io.File

/**
 * 多选草稿
 */
class BackupFragment : BaseFragment() {
    private lateinit var mBackupDraftAdapter: BackupDraftAdapter

    private val mBackupViewModel: BackupViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BackupViewModel::class.java)
    }

    private var mListener: OnDraftListener? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_backup
    }

    override fun init() {
        // The listener comes only from the host context; without one, starting an upload leaves
        // this fragment open.
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener
        }
        initDraft()
        requireView().findViewById<Button>(R.id.btnBackup).setOnClickListener {
            // Example: three ticked drafts that pass isCancelCloud, one of them with a cloudId,
            // give a three-item list marked WAIT and isUpdate true, so the dialog decides how all
            // three are uploaded.
            val list = arrayListOf<BackupInfo>()
            var isUpdate = false
            mBackupDraftAdapter.data.forEach {
                if (it.isSelected && it.draft.isCancelCloud()) {
                    it.uploadStatue = UploadStatue.WAIT
                    list.add(it)
                    if (!isUpdate && it.draft.cloudId != null) {
                        //只要多选中一个有id，则需要提示
                        isUpdate = true
                    }
                }
            }
            if (list.size > 0) {
                if (isUpdate) {
                    //弹窗提示
                    showDialog(list)
                } else {
                    // uploadList is set before startUpload at every upload point. toMutableList
                    // makes a copy, so later changes to the local list do not reach the view
                    // model.
                    mBackupViewModel.uploadList = list.toMutableList()
                    mBackupViewModel.startUpload()
                    mListener?.onCancel(this@BackupFragment)
                }
            } else {
                onToast(getString(com.lannovo.R.string.flow_backup_selected))
            }
        }
        requireView().findViewById<MaterialButton>(R.id.btnExport).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            onBackPressed()
        }
        // A null emission adds no data but still tells the adapter to refresh.
        mBackupViewModel.dataLiveData.observe(
            this
        ) {
            if (it != null) {
                val data = arrayListOf<BackupInfo>()
                it.forEach { draft ->
                    if (draft.isCancelCloud() && mBackupViewModel.isCanUpload(draft)) {
                        val backupInfo = BackupInfo(draft)
                        // Folder sizes are computed for every qualifying draft on each emission,
                        // on the main thread, where LiveData delivers to observers.
                        val totalSize = PathUtils.getFolderSize(File(draft.localpath))
                        backupInfo.totalSize = totalSize
                        data.add(backupInfo)
                    }
                }
                mBackupViewModel.addDataList(data)
            }
            mBackupDraftAdapter.notifyDataSetChanged()
        }
        mBackupViewModel.refresh()
    }

    private fun initDraft() {
        // The adapter is built on the view model's dataList, and the observer only notifies it and
        // never passes it new data.
        mBackupDraftAdapter = BackupDraftAdapter(mBackupViewModel.dataList)
        requireView().findViewById<RecyclerView>(R.id.rvDraft).init(
            mBackupDraftAdapter,
            requireContext(),
            1
        )
        mBackupDraftAdapter.addChildClickViewIds(R.id.cbSelected)
        // Tapping the checkbox flips the item's isSelected flag, and the Backup button reads these
        // flags later.
        mBackupDraftAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.cbSelected) {
                val item = mBackupDraftAdapter.getItem(position)
                item.isSelected = !item.isSelected
                mBackupDraftAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * onDialogSure sets update = true on every item before uploading, while onDialogCancel uploads
     * the same list unchanged; both then close through the listener.
     */
    private fun showDialog(list: List<BackupInfo>) {
        OptionsDialog.create(
            requireContext(),
            getString(com.lannovo.R.string.flow_upload_prompt_title),
            getString(com.lannovo.R.string.flow_upload_prompt),
            getString(com.lannovo.R.string.flow_upload_cover), getString(com.lannovo.R.string.flow_upload_new),
            false, false, object : PopupDialogListener {
                override fun onDialogSure() {
                    list.forEach {
                        it.update = true
                    }
                    mBackupViewModel.uploadList = list.toMutableList()
                    mBackupViewModel.startUpload()
                    mListener?.onCancel(this@BackupFragment)
                }

                override fun onDialogCancel() {
                    mBackupViewModel.uploadList = list.toMutableList()
                    mBackupViewModel.startUpload()
                    mListener?.onCancel(this@BackupFragment)
                }
            },
            null
        ).show()
    }

    /**
     * With a listener, back closes the fragment through onCancel and returns 0; otherwise
     * BaseFragment's handling decides.
     */
    override fun onBackPressed(): Int {
        return if (mListener == null) {
            super.onBackPressed()
        } else {
            mListener!!.onCancel(this)
            0
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): BackupFragment = BackupFragment()
    }
}
