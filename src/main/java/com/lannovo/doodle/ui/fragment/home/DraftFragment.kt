/*
 * Hosts the artboard screen: a two-page pager with a title strip for local drafts and cloud
 * backup, plus an overlay container that shows an upload or backup panel on top of it. Both panels
 * report back through onCancel, which removes the overlay. The next button is shown only while the
 * shared BackupViewModel's upload list is non-empty. Back presses unwind in order: the overlay
 * first, then the current pager page, then the hosting listener or the base class.
 */
package com.lannovo.doodle.ui.fragment.home

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.listener.OnBackupListener
import com.lannovo.doodle.listener.OnDraftListener
import com.lannovo.doodle.ui.adapter.DraftPagerAdapter
import com.lannovo.doodle.ui.adapter.TitleAdapter
import com.lannovo.doodle.viewmodel.BackupViewModel
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import kotlinx.android.synthetic.main.doodle_fragment_draft.*

class DraftFragment : BaseFragment(), OnBackupListener {

    private var mListener: OnDraftListener? = null

    // Scoped to the activity, so UploadFragment reads the same upload list and live data as this
    // screen.
    private val mBackupViewModel by lazy {
        ViewModelProvider(requireActivity()).get(BackupViewModel::class.java)
    }

    private lateinit var mTitleAdapter: TitleAdapter

    override fun getLayoutId(): Int {
        return R.layout.doodle_fragment_draft
    }

    private var mCurrentFragment: BaseFragment? = null

    private lateinit var mDraftPagerAdapter: DraftPagerAdapter

    override fun init() {
        // The listener comes from the context; if that doesn't implement OnDraftListener, back
        // presses at the root fall through to super.onBackPressed.
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener
        }

        tvTitle.text = getString(R.string.doodle_menu_my_artboard)
        tvTitle.visibility = View.VISIBLE

        btnClose.setOnClickListener {
            onBackPressed()
        }
        btnNext.setOnClickListener {
            val frag = UploadFragment.newInstance()
            // Passing this lets the panel call onCancel here to close itself.
            frag.setListener(this)
            changeFragment(frag)
        }

        initPager()
        // Both observers ignore the emitted value and re-read the list size; the direct assignment
        // after them sets the initial state before any emission.
        mBackupViewModel.uploadLiveData.observe(this, {
            btnNext.visibility =
                if (mBackupViewModel.uploadList.size > 0) View.VISIBLE else View.GONE
        })
        mBackupViewModel.uploadProgressLiveData.observe(this, {
            btnNext.visibility =
                if (mBackupViewModel.uploadList.size > 0) View.VISIBLE else View.GONE
        })
        btnNext.visibility = if (mBackupViewModel.uploadList.size > 0) View.VISIBLE else View.GONE
    }

    private fun initPager() {
        val titles = ArrayList<Sort>()
        // Title order must match the order of pages added below, since a click on title n selects
        // pager page n.
        titles.add(Sort("0", getString(R.string.doodle_draft)))
        titles.add(Sort("1", getString(R.string.doodle_cloud_backup)))
        mTitleAdapter = TitleAdapter(titles)

        mTitleAdapter.setOnItemClickListener { _, _, position ->
            viewpager.setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        rvTitle.init(mTitleAdapter, requireContext(), 0)


        val list = ArrayList<BaseFragment>()

        var fragment = DraftLocalFragment.newInstance()
        // Only the local page gets this as its backup listener, so its backup action reaches
        // onBackup.
        fragment.setBackupListener(this)
        list.add(fragment)
        list.add(DraftCloudFragment.newInstance())

        mDraftPagerAdapter = DraftPagerAdapter(childFragmentManager, lifecycle, list)
        viewpager.adapter = mDraftPagerAdapter
        // With two pages, a limit of 2 keeps both alive; with swiping off, pages change only
        // through the title strip.
        viewpager.offscreenPageLimit = 2
        viewpager.isUserInputEnabled = false//禁止滑动
    }

    private fun changeFragment(fragment: BaseFragment) {
        // replace drops any panel already in the container; commitAllowingStateLoss lets this run
        // even after state has been saved, though the change may then be lost on restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment).commitAllowingStateLoss()
        fragmentContainer.visibility = View.VISIBLE
        mCurrentFragment = fragment
    }

    private fun hideFragment(f: BaseFragment?) {
        // Removal happens only while the container is shown, but the container is always hidden
        // and the current panel cleared.
        if (f != null && fragmentContainer.visibility == View.VISIBLE) {
            childFragmentManager.beginTransaction()
                .remove(f)
                .commitAllowingStateLoss()
        }
        fragmentContainer.visibility = View.GONE
        mCurrentFragment = null
    }

    override fun onBackPressed(): Int {
        if (fragmentContainer.visibility == View.VISIBLE) {
            hideFragment(mCurrentFragment)
            return 0
        }
        // The adapter gets to handle back for the visible page first; -1 means it did not, and 0
        // is returned whenever something here handled the press.
        val index = mDraftPagerAdapter.onBackPressed(viewpager.currentItem)
        return if (index != -1) {
            0
        } else {
            // With a listener, onCancel is sent and 0 returned; with none, the base class decides
            // the result.
            mListener?.run {
                onCancel(this@DraftFragment)
                0
            } ?: super.onBackPressed()
        }
    }

    // The fragment argument is ignored; whichever panel is current gets removed.
    override fun onCancel(fragment: BaseFragment) {
        hideFragment(mCurrentFragment)
    }

    override fun onBackup() {
        val frag = BackupFragment.newInstance()
        frag.setListener(this)
        changeFragment(frag)
    }

    companion object {
        @JvmStatic
        fun newInstance(): DraftFragment {
            val fragment = DraftFragment()
            return fragment
        }
    }
}
