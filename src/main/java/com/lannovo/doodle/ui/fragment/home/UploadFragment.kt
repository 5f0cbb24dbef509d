/*
 * Shows the activity-shared upload queue from BackupViewModel as a list and lets the user act on
 * each item's status icon. Waiting or retry-failed items are deleted from the queue and the home
 * draft list is refreshed; failed items are marked FAIL_AGAIN, their fail count is raised and
 * uploading restarts. Progress updates redraw a single row when a value arrives, or the whole list
 * otherwise, and show an empty-state stub once the queue is empty. Back is handed to the listener
 * set by setListener so the host can remove this panel.
 */
package com.lannovo.doodle.ui.fragment.home

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.type.UploadStatue
import com.lannovo.doodle.listener.OnBackupListener
import com.lannovo.doodle.ui.adapter.UploadAdapter
import com.lannovo.doodle.viewmodel.BackupViewModel
import com.lannovo.doodle.viewmodel.HomeViewModel
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import kotlinx.android.synthetic.main.doodle_fragment_upload.*

class UploadFragment : BaseFragment() {

    private val mHomeViewModel by lazy {
        //使用里则APP共享数据
        ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
    }

    private val mBackupViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BackupViewModel::class.java)
    }

    private var mUploadAdapter: UploadAdapter? = null

    private var mNotMedia: View? = null

    private var mListener: OnBackupListener? = null

    override fun getLayoutId(): Int {
        return R.layout.doodle_fragment_upload
    }

    override fun init() {
        initDraft()
        mBackupViewModel.uploadProgressLiveData.observe(this, {
            // The observer is bound to the fragment's lifecycle, not the view's, so this flag
            // stops updates from touching views after onDestroyView.
            if (!mIsOnDestroy) {
                // A null value, or no adapter yet, causes a full redraw; the empty-queue check
                // runs only on this branch.
                if (it == null || mUploadAdapter == null) {
                    mUploadAdapter?.notifyDataSetChanged()
                    if (mBackupViewModel.uploadList.size <= 0) {
                        draftNull()
                    }
                } else {
                    // A non-null value updates just its own row.
                    mUploadAdapter?.refreshItem(it)
                }
            }
        })
    }

    private var mIsOnDestroy = false
    override fun onDestroyView() {
        super.onDestroyView()
        mIsOnDestroy = true
    }

    override fun onBackPressed(): Int {
        // onCancel returns Unit, so the elvis fires only when mListener is null; then the base
        // class decides, otherwise 0 is returned.
        mListener?.onCancel(this)
            ?: return super.onBackPressed()
        return 0
    }

    private fun initDraft() {
        mUploadAdapter = UploadAdapter(mBackupViewModel.uploadList)
        rvDraft.init(mUploadAdapter!!, requireContext(), 1)
        mUploadAdapter?.run {
            addChildClickViewIds(R.id.ivStatue)
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.ivStatue) {
                    val info = getItem(position)
                    // WAIT and FAIL_AGAIN items are dropped on tap and FAIL items are retried; any
                    // other status only triggers the redraw below.
                    if (info.uploadStatue == UploadStatue.WAIT ||
                        info.uploadStatue == UploadStatue.FAIL_AGAIN) {
                        mBackupViewModel.deleteUpload(info)
                        //刷新草稿
                        mHomeViewModel.freshDraft()
                    } else if (info.uploadStatue == UploadStatue.FAIL) {
                        info.uploadStatue = UploadStatue.FAIL_AGAIN
                        // Each tap on a FAIL item adds one, so a count of 2 becomes 3.
                        info.failNum = (info.failNum + 1)
                        mBackupViewModel.startUpload()
                    }
                    // Redraws every row so the icons show the changed status.
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun draftNull() {
        // The stub can inflate only once, so the first call inflates it and sets the prompt text,
        // and later calls just make that view visible again.
        if (mNotMedia == null) {
            mNotMedia = draftNone.inflate()
            val tvPrompt = view?.findViewById<TextView>(R.id.tvPrompt)
            tvPrompt?.text = getString(R.string.doodle_draft_upload_none)
        } else {
            mNotMedia?.visibility = View.VISIBLE
        }
    }

    // Set by the host before showing the panel; without it, back goes to the base class.
    fun setListener(listener: OnBackupListener) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): UploadFragment {
            return UploadFragment()
        }
    }
}
