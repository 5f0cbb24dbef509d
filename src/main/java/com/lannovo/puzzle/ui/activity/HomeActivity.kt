/*
 * Home screen that holds a two-page pager and an overlay container for a template picker fragment,
 * and sends the user on to the puzzle editor and then to sharing. init sets up the pager,
 * registers the ViewModel observers, refreshes templates and then offers to resume an unfinished
 * draft. Draft observers, the resume dialog and template selection all open the editor through
 * mPuzzleContracts. A non-null image path returned by the editor is passed on to mShareContract.
 * mCurrentFragment tracks the visible picker, and back presses close it first, then go to the
 * pager adapter, then to page 0, and only then exit.
 */
package com.lannovo.puzzle.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.TemplateConfig
import com.lannovo.puzzle.bean.jump.PuzzleEditConfig
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.listener.OnHomeListener
import com.lannovo.puzzle.listener.OnTemplateListener
import com.lannovo.puzzle.manager.MaterialManager
import com.lannovo.puzzle.ui.adapter.PagerHomeAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleActivity
import com.lannovo.puzzle.ui.contracts.PuzzleContracts
import com.lannovo.puzzle.ui.fragment.home.TemplateFragment
import com.lannovo.puzzle.utils.FragmentUtils
import com.lannovo.puzzle.viewmodel.DraftViewModel
import com.lannovo.puzzle.viewmodel.TemplateViewModel
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.contracts.ShareContracts
import com.dalrivio.common.ui.dialog.OptionsDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页
 **/
class HomeActivity : BasePuzzleActivity(R.layout.puzzle_activity_home), OnHomeListener {
    companion object {
        @JvmStatic
        fun newInstance(context: Context): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            return intent
        }
    }

    private val mTemplateViewModel by lazy {
        ViewModelProvider(this)[TemplateViewModel::class.java]
    }
    private val mDraftViewMode by lazy {
        ViewModelProvider(this)[DraftViewModel::class.java]
    }
    private var mCurrentFragment: TemplateFragment? = null
    private lateinit var mHomeAdapter: PagerHomeAdapter
    private lateinit var mShareContract: ActivityResultLauncher<ShareConfig?>
    lateinit var mPuzzleContracts: ActivityResultLauncher<PuzzleEditConfig?>
    /**
     * initView must run first because onBackPressed relies on mHomeAdapter, and the observers are
     * registered before refresh so they are in place when its results arrive.
     */
    override fun init() {
        initView()
        initViewModel()
        mTemplateViewModel.refresh()
        undoneDraft()
    }

    override fun initRegisterContract() {
        // This callback reads mShareContract, which is assigned just below; that works because the
        // callback only runs after an editor result, when both launchers are registered.
        mPuzzleContracts = registerForActivityResult(PuzzleContracts()) { path ->
            if (path != null) {
                mShareContract.launch(ShareConfig(path, "image/*", false, null))
            }
        }
        mShareContract = registerForActivityResult(
            ShareContracts()
        ) { }
    }

    private fun initView() {
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        // Swiping is disabled, so the page changes only in code: onDraftBox moves to page 1 and
        // the back handling returns to page 0.
        viewPager.isUserInputEnabled = false
        mHomeAdapter = PagerHomeAdapter(supportFragmentManager, lifecycle)
        viewPager.adapter = mHomeAdapter
    }

    private fun initViewModel() {
        //编辑草稿
        mDraftViewMode.editLiveData.observe(this) {
            if (it != null) {
                onEditDraft(it.id)
            }
        }
        //创建草稿
        mDraftViewMode.newLiveData.observe(this) {
            // Only code 100 counts as success and opens the new draft id. Any other code shows the
            // message, or nothing if the message is null.
            if (it.code == 100) {
                val id = it.data
                if (id != null) {
                    onEditDraft(id)
                }
            } else {
                val message = it.message
                if (message != null) {
                    onToast(message)
                }
            }
        }
    }

    /**
     * 处理上次未完成的草稿
     **/
    private fun undoneDraft() {
        val id = PuzzleSdkInit.undoneDraft()
        // Any id of -1 or lower means there is nothing to resume, so no dialog is shown.
        if (id > -1) {
            OptionsDialog.create(
                this,
                getString(R.string.puzzle_continue_edit),
                getString(R.string.puzzle_continue_edit_prompt),
                getString(R.string.puzzle_give_on),
                getString(R.string.puzzle_give_up),
                isCancel = true,
                isCanceledOnTouchOutside = true,
                listener = object : PopupDialogListener {
                    override fun onDialogSure() {
                        onEditDraft(id)
                    }

                    // Declining clears the pending draft through the SDK. Confirming opens that
                    // draft in the editor.
                    override fun onDialogCancel() {
                        PuzzleSdkInit.cancelUndoneDraft()
                    }
                },
                dismissListener = null,
            ).show()
        }
    }

    private fun onEditDraft(id: Long) {
        // The draft lookup runs on the IO dispatcher and the editor launch is switched to Main. If
        // the draft no longer exists, nothing happens. lifecycleScope cancels the lookup if the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val draft = PuzzleSdkInit.queryDraft(id = id)
            if (draft != null) {
                withContext(Dispatchers.Main) {
                    mPuzzleContracts.launch(PuzzleEditConfig(draftId = id))
                }
            }
        }
    }

    private fun showTemplateFragment(fragment: TemplateFragment) {
        FragmentUtils.changeFragment(
            supportFragmentManager,
            R.id.fragmentContainer,
            fragment,
            false
        )
        // The container is shown only after the fragment is swapped in, which matches
        // hideTemplateFragment setting it to GONE.
        findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.VISIBLE
        mCurrentFragment = fragment
    }

    /**
     * This is safe to call when no picker is showing. It still clears the reference and hides the
     * container.
     */
    fun hideTemplateFragment() {
        if (mCurrentFragment != null) {
            FragmentUtils.hideFragment(
                supportFragmentManager,
                R.id.fragmentContainer,
                mCurrentFragment!!,
                false
            )
        }
        mCurrentFragment = null
        findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.GONE
    }

    override fun onBack() {
        onBackPressed()
    }

    override fun onDraftBox() {
        findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
    }

    override fun onTemplateData(config: TemplateConfig, sortList: List<Sort>) {
        // Any existing picker is hidden first, so mCurrentFragment only ever refers to one
        // overlay.
        hideTemplateFragment()
        val templateFragment = TemplateFragment.newInstance()
        templateFragment.setListener(object : OnTemplateListener {
            override fun getConfig(): TemplateConfig {
                return config
            }

            override fun getSort(): MutableList<Sort>? {
                return sortList as MutableList
            }

            // Picking a template opens the editor with it and then closes the picker.
            override fun selectTemplate(info: TemplateMaterial) {
                onClickTemplate(info)
                hideTemplateFragment()
            }

            override fun onBackPressed() {
                hideTemplateFragment()
            }

        })
        showTemplateFragment(templateFragment)
    }

    override fun onClickTemplate(info: TemplateMaterial) {
        // A draftId of -1 plus a template starts a new edit, while onEditDraft passes an existing
        // draft id with no template.
        mPuzzleContracts.launch(PuzzleEditConfig(draftId = -1, info = info))
    }

    override fun onBackPressed() {
        if (mCurrentFragment != null) {
            hideTemplateFragment()
        } else {
            val viewPager = findViewById<ViewPager2>(R.id.viewPager)
            // A result of -1 from the adapter means the current page did not handle the back
            // press. Page 1 then returns to page 0, and page 0 closes all downloads before the
            // activity finishes.
            if (mHomeAdapter.onBackPressed(viewPager.currentItem) == -1) {
                if (viewPager.currentItem != 0) {
                    viewPager.currentItem = 0
                } else {
                    DownloadManager.closeAll()
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Material resources are released only after the base class has finished its own teardown.
        MaterialManager.release()
    }
}
