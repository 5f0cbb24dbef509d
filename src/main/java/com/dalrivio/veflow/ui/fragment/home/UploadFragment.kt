/*
 * Shows the background upload list held in BackupViewModel and keeps it in step with upload
 * progress. init() builds the list and then observes uploadProgressLiveData. A non-null progress
 * value shows the progress bar and refreshes the matching row. A null value hides the bar, redraws
 * the list and shows an empty-state view once uploadList is empty. Tapping a row's status icon
 * deletes or retries that upload, and back presses go to the host activity when it implements
 * OnDraftListener.
 */
package com.dalrivio.veflow.ui.fragment.home

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.type.UploadStatue
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.UploadAdapter
import com.dalrivio.veflow.viewmodel.BackupViewModel
import com.dalrivio.veflow.viewmodel.HomeViewModel
import com.dalrivio.veflow.widget.LineProView

/**
 * @ClassName: UploadFragment
 * @Description: 后台上传列表
 */
class UploadFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = UploadFragment()
    }

    /**
     * Both view models are scoped to the hosting activity, so this fragment gets the same
     * instances as other fragments of that activity.
     */
    private val mHomeViewModel by lazy {
        ViewModelProvider(requireActivity())[HomeViewModel::class.java]
    }
    private val mBackupViewModel by lazy {
        ViewModelProvider(requireActivity())[BackupViewModel::class.java]
    }

    private var mListener: OnDraftListener? = null
    private var mUploadAdapter: UploadAdapter? = null

    private var mNotMedia: View? = null
    /**
     * Set in onDestroyView. The observer below is tied to the fragment's lifecycle, not the
     * view's, so this flag stops it from calling requireView() after the view is gone.
     */
    private var mIsOnDestroy = false

    override fun getLayoutId() = R.layout.flow_fragment_upload

    override fun init() {
        mIsOnDestroy = false
        // The listener is only set when the host implements OnDraftListener; otherwise
        // onBackPressed falls back to the base class.
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener
        }
        initView()
        initDraft()

        // A null emission means no upload is reporting progress, which sends it to the branch that
        // hides the bar.
        mBackupViewModel.uploadProgressLiveData.observe(this) {
            if (!mIsOnDestroy) {
                it?.let { i ->
                    requireView().findViewById<LineProView>(R.id.progress).run {
                        visibility = View.VISIBLE
                        maxProgress = i.totalSize
                        progress = i.progress
                    }
                    mUploadAdapter?.refreshItem(i)
                } ?: run {
                    requireView().findViewById<LineProView>(R.id.progress).visibility = View.INVISIBLE
                    mUploadAdapter?.notifyDataSetChanged()
                    // An empty upload list switches to the empty-state view.
                    if (mBackupViewModel.uploadList.size <= 0) {
                        draftNull()
                    }
                }
            }
        }
    }

    private fun initView() {
        requireView().findViewById<MaterialButton>(R.id.btnExport).visibility = View.INVISIBLE

        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initDraft() {
        // The adapter is built over the view model's uploadList, and the status-icon handler below
        // works on items taken from it.
        mUploadAdapter = UploadAdapter(mBackupViewModel.uploadList)
        mUploadAdapter?.run {

            requireView().findViewById<RecyclerView>(R.id.rvDraft).init(this, requireContext(), 1)

            addChildClickViewIds(R.id.ivStatue)
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.ivStatue) {
                    val info = getItem(position)
                    // A tap on a WAIT or FAIL_AGAIN row deletes it and refreshes drafts, while a
                    // FAIL row is set to FAIL_AGAIN, its failNum is increased and the upload is
                    // restarted. So a failed upload gets one retry by tap, and a second tap on the
                    // same row removes it.
                    if (info.uploadStatue == UploadStatue.WAIT || info.uploadStatue == UploadStatue.FAIL_AGAIN) {
                        mBackupViewModel.deleteUpload(info)
                        mHomeViewModel.freshDraft()
                    } else if (info.uploadStatue == UploadStatue.FAIL) {
                        info.uploadStatue = UploadStatue.FAIL_AGAIN
                        info.failNum = info.failNum + 1
                        mBackupViewModel.startUpload()
                    }
                    // The list is redrawn after either branch, because the row's status may have
                    // changed or the row may have been removed.
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun draftNull() {
        // A ViewStub can be inflated only once, so the inflated view is kept in mNotMedia and
        // later calls only make it visible again.
        if (mNotMedia == null)
            mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
                .apply {
                    this?.findViewById<TextView>(R.id.tvTip)
                        ?.apply { text = getString(R.string.flow_draft_upload_none) }
                }
        else mNotMedia?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mIsOnDestroy = true
    }

    /**
     * With a listener, this reports the cancel and returns 0; without one, it returns whatever the
     * base class returns.
     */
    override fun onBackPressed(): Int {
        return mListener?.run {
            onCancel(this@UploadFragment)
            0
        } ?: super.onBackPressed()
    }

}
