/*
 * Runs the home screen: a three-tab pager, a popup area for the upload and backup menus, and a
 * chain of activity-result contracts. A picked album item goes to the path contract, a positive id
 * from that opens the id contract, and the uri it returns is turned into a file path and shared.
 * Draft lists from the home view model set the backup counter. The upload helper's progress feeds
 * the backup view model, and a null progress triggers a refresh of drafts and cloud data. Export
 * runs on the IO dispatcher and returns to the main thread to toast and share the output path,
 * while the fragment container's visibility decides where back presses go.
 */
package com.dalrivio.veflow.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayoutMediator
import com.lannovo.R as LannovoR
import com.alvaza.models.Watermark
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.ExportHelper
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.contracts.ShareContracts
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.utils.UriUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowIDContracts
import com.dalrivio.veflow.entry.FlowPathContracts
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.MMkvHelper
import com.dalrivio.veflow.helper.SdkHelper
import com.dalrivio.veflow.helper.UploadDraftHelper
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.ui.adapter.HomePagerAdapter
import com.dalrivio.veflow.ui.fragment.home.BackupFragment
import com.dalrivio.veflow.ui.fragment.home.UploadFragment
import com.dalrivio.veflow.viewmodel.BackupViewModel
import com.dalrivio.veflow.viewmodel.HomeViewModel
import com.dalrivio.veflow.widget.dialog.UpgradeDraftDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max

/**
 * Acts as the OnDraftListener whose callbacks hide the popup fragment, open a draft by id, show
 * the backup menu or start an export.
 */
class HomeActivity : BaseExportActivity(), OnDraftListener {
    companion object {
        /**
         * @param context Context
         */
        @JvmStatic
        fun newInstance(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }
    }

    /**
     * Both view models are created on first access and scoped to this activity, so any fragment
     * asking ViewModelProvider with this activity gets the same instances.
     */
    private val mHomeViewModel by lazy { ViewModelProvider(this)[HomeViewModel::class.java] }
    private val mBackupViewModel by lazy { ViewModelProvider(this)[BackupViewModel::class.java] }

    /**
     * Stays null when SdkHelper offers no album contract, and the add button then does nothing.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void?>? = null
    internal var mFlowIDContracts: ActivityResultLauncher<Long>? = null
    private var mFlowPathContracts: ActivityResultLauncher<String?>? = null
    /**
     * Assigned in initRegisterContract; calling onClickShare before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mShareContracts: ActivityResultLauncher<ShareConfig?>

    private lateinit var mHomePagerAdapter: HomePagerAdapter
    /**
     * Built with this activity at construction; init registers it as a lifecycle observer.
     */
    private val mUploadHelper = UploadDraftHelper(this)
    private var mCurrentFragment: BaseFragment? = null

    /**
     * True until the first draft list arrives, so the pager is moved only on that first emission.
     */
    private var mIsInit = true
    override fun getLayoutId() = R.layout.flow_activity_home

    /**
     * initPager runs before initViewModel because the draft observer calls setCurrentItem on the
     * pager, which needs its adapter set first.
     */
    override fun init() {
        lifecycle.addObserver(mUploadHelper)
        initView()
        initPager()
        initViewModel()

        undoneDraft()//未制作完成的草稿
    }

    override fun initRegisterContract() {
        // A positive id opens the draft through the id contract, zero or below shows a cancel
        // toast, and a null result does nothing.
        mFlowPathContracts = registerForActivityResult(FlowPathContracts()) {
            it?.let { id ->
                if (id > 0) {
                    onClickFlowId(id)
                } else {
                    onToast(getString(R.string.flow_cancel))
                }
            }
        }

        // A null uri, or one UriUtils cannot resolve to an absolute path, ends here without a
        // toast or share.
        mFlowIDContracts = registerForActivityResult(FlowIDContracts()) { uri ->
            uri?.let {
                UriUtils.getAbsolutePath(this, it)?.let { path ->
                    onToast(path)
                    onClickShare(ShareConfig(path))
                }
            }
        }

        // Registered only when SdkHelper returns a contract, and only the first item of a
        // non-empty result list is used.
        SdkHelper.getAlbumContracts()?.let {
            mAlbumContracts = registerForActivityResult(it) { list ->
                if (null != list && list.size > 0) {
                    onClickFlowPath(list[0])
                }
            }
        }

        // The share result carries nothing this screen acts on.
        mShareContracts = registerForActivityResult(ShareContracts()) {

        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.btnFinish).setOnClickListener {
            onBackPressed()
        }

        findViewById<RelativeLayout>(R.id.btnAdd).setOnClickListener {
            mAlbumContracts?.launch(null)
        }

        findViewById<ImageView>(R.id.btnUpload).setOnClickListener {
            changeMenuFragment(UploadFragment.newInstance())
        }

        findViewById<MaterialButton>(R.id.btnBackup).setOnClickListener {
            changeMenuFragment(BackupFragment.newInstance())
        }

        // Starts the counter at zero with the backup button disabled until drafts arrive.
        backupDraftNum(0)
    }

    private fun initViewModel() {
        // Each change restarts the upload helper with the current list and shows the upload icon
        // only while that list is non-empty.
        mBackupViewModel.uploadLiveData.observe(this) {
            //草稿改变 重新设置备份状态
            mUploadHelper.startUpload(mBackupViewModel.uploadList)
            findViewById<ImageView>(R.id.btnUpload).visibility =
                if (mBackupViewModel.uploadList.size > 0) View.VISIBLE else View.GONE
        }

        mUploadHelper.progress.observe(this) {
            // Non-null progress is forwarded; null means the upload run ended, so drafts, cloud
            // data and progress are all reloaded.
            if (null != it) {
                mBackupViewModel.refreshProgress(it)
            } else {//上传完成 刷新数据
                findViewById<ImageView>(R.id.btnUpload).visibility =
                    if (mBackupViewModel.uploadList.size > 0) View.VISIBLE else View.GONE
                mHomeViewModel.freshDraft()
                mBackupViewModel.freshCloud(FlowSdkInit.flowConfig.uuid)
                mBackupViewModel.refreshProgress()
            }
        }

        // Null or empty lists set the counter to zero. Otherwise it counts drafts whose
        // isCancelCloud is true and subtracts pending uploads, clamped at zero: 3 such drafts with
        // 1 queued gives 2, and with 4 queued gives max(-1, 0) = 0.
        mHomeViewModel.draftLiveData.observe(this) {
            if (null == it) {
                backupDraftNum(0)
            } else if (it.isNotEmpty()) {//有草稿
                if (mIsInit) {
                    //只有初始化才会更改item 避免刷新时候 更改位置
                    findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(0, false)
                }
                var size = 0
                it.forEach { d ->
                    if (d.isCancelCloud()) {
                        ++size
                    }
                }

                backupDraftNum(max(size - mBackupViewModel.uploadList.size, 0))
            } else {
                backupDraftNum(0)
            }

            // Cleared after any emission, including null or empty lists.
            mIsInit = false
        }
    }

    private fun initPager() {
        mHomePagerAdapter = HomePagerAdapter(supportFragmentManager, lifecycle)
        findViewById<ViewPager2>(R.id.viewpager).adapter = mHomePagerAdapter
        // A limit of 2 keeps all three pages alive from any position, so their fragments are not
        // recreated when switching tabs.
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2
        // The titles cover positions 0 to 2, so the adapter must not report more than three pages.
        val ss =
            arrayOf(getString(R.string.flow_example), getString(R.string.flow_draft), getString(R.string.flow_draft_cloud))
        TabLayoutMediator(findViewById(R.id.tabMenu), findViewById(R.id.viewpager)) { tab, position ->
            tab.text = ss[position]
        }.attach()
    }

    private fun onClickFlowPath(path: String) {
        mFlowPathContracts?.launch(path)
    }

    private fun onClickFlowId(id: Long) {
        mFlowIDContracts?.launch(id)
    }

    internal fun onClickShare(config: ShareConfig) {
        mShareContracts.launch(config)
    }

    // <editor-fold desc="接口回调">
    override fun onCancel(fragment: BaseFragment) {
        // Closing the popup also reloads drafts, so the pager reflects changes made from the menu.
        hideFragment(fragment)
        mHomeViewModel.freshDraft()
    }

    override fun onClickFlow(id: Long) {
        onClickFlowId(id)
    }

    override fun onClickBackup() {
        changeMenuFragment(BackupFragment.newInstance())
    }

    override fun onClickExport() {
        // Starts an export with a default ExportConfig.
        exportVideo(ExportConfig())
    }
    // </editor-fold>

    private fun hideFragment(f: BaseFragment) {
        // The fragment is removed only while the container is showing; the top frame's child views
        // are cleared either way.
        findViewById<FrameLayout>(R.id.fragmentContainer).run {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                // commitAllowingStateLoss lets the removal run even after the state has been
                // saved, at the cost of it not being restored.
                supportFragmentManager.beginTransaction().remove(f).commitAllowingStateLoss()
            }
        }

        findViewById<FrameLayout>(R.id.topFragment).removeAllViews()
    }

    private fun changeMenuFragment(fragment: BaseFragment) {
        //不需要重新  不重新添加Fragment  直接return
        if (fragment == mCurrentFragment) return
        mCurrentFragment = fragment

        // Replaces whatever is in the top frame, then reveals the container, which is what makes
        // onBackPressed route to this fragment.
        supportFragmentManager.beginTransaction().replace(R.id.topFragment, fragment).commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.fragmentContainer).visibility = View.VISIBLE
    }

    private fun showUpgradeDraft(draft: Draft) {
        // The dialog is kept in mUpgradeDialog so both listener callbacks can dismiss it.
        mUpgradeDialog = UpgradeDraftDialog.Builder(this)
            .setListener(object : UpgradeDraftDialog.OnClickUpgradeListener {
                override fun onSure() {
                    mUpgradeDialog?.dismiss()

                    upgradeDraft(draft)
                }

                override fun onCancel() {
                    mUpgradeDialog?.dismiss()
                }
            }).create()
        mUpgradeDialog?.show()
    }

    private fun upgradeDraft(draft: Draft) {
        showLoading(getString(LannovoR.string.flow_update_ing))
        // The upgrade runs on IO, and both outcomes switch to Main to hide the loader; success
        // opens the draft by its id.
        lifecycleScope.launch(Dispatchers.IO) {
            if (FlowSdkInit.upgradeDraft(draft)) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    mFlowIDContracts?.launch(draft.id)
                }
            } else {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    onToast(getString(LannovoR.string.flow_upgrade_draft_fail))
                }
            }
        }
    }

    override fun exportVideo(info: ExportConfig) {
        // With no current draft, the export does nothing.
        mHomeViewModel.currentDraft.value?.let { d ->
            lifecycleScope.launch(Dispatchers.IO) {
                // Works on the object returned by onCopy of a ProjectDraft wrapping the current
                // draft, restoring its JSON and registered effects before exporting.
                val draft = ProjectDraft(d).onCopy()
                draft.recoverDraftJson()
                //如果是使用旧版本的草稿会存在特效、滤镜没有数据 重新设置一下
                draft.restoreRegistered()

                try {
                    // The lambda configures the exporter handed to it, and its last expression is
                    // the Boolean given back to onExport.
                    val outPath = ExportHelper(this@HomeActivity, info).onExport(draft.asp) { it ->
                        draft.duration = info.duration
                        DataManager.loadShort(it, draft)

                        val config = FlowSdkInit.flowConfig
                        // A watermark is added only if the request asks for one, the config
                        // enables it and the path is non-empty.
                        if (info.watermark && config.enabledWatermark && config.watermarkPath != "") {
                            val watermark = Watermark(config.watermarkPath)
                            watermark.gravity = config.watermarkGravity
                            watermark.xAdj = config.watermarkAdjX.toFloat()
                            watermark.yAdj = config.watermarkAdjY.toFloat()
                            it.setWatermark(watermark)
                        }

                        //检测注册模型是否成功
                        if (DataManager.registerExtra(draft) || draft.mediaInfo.skyInfo == null) {
                            true
                        } else {
                            onToast(getString(R.string.flow_model_fail))
                            false
                        }
                    }

                    withContext(Dispatchers.Main) {
                        // ExportHelper gives null when nothing was written; then there is nothing to share.
                        outPath?.let { onToast(it); onClickShare(ShareConfig(it)) }
                    }
                } catch (e: Exception) {
                    // Any Exception from the export is shown as a toast of its string form.
                    withContext(Dispatchers.Main) {
                        onToast(e.toString())
                    }
                }
            }
        }
    }

    /**
     * 未制作完成的草稿
     */
    private fun undoneDraft() {
        // A value of -1 or below means there is no unfinished draft and no dialog is shown.
        val draftId = FlowSdkInit.undoneDraft()
        if (draftId > -1) {
            OptionsDialog.create(
                this,
                getString(R.string.flow_continue_edit),
                getString(R.string.flow_continue_edit_prompt),
                getString(R.string.flow_give_on),
                getString(R.string.flow_give_up),
                isCancel = true,
                isCanceledOnTouchOutside = true,
                listener = object : PopupDialogListener {
                    override fun onDialogSure() {
                        onClickFlowId(draftId)
                        // Opens the draft, then selects page 1 when MMkvHelper.isShowExample() is
                        // true and page 0 otherwise.
                        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(if (MMkvHelper.isShowExample()) 1 else 0, false)
                    }

                    override fun onDialogCancel() {
                        // Declining tells FlowSdkInit to drop its unfinished-draft record.
                        FlowSdkInit.cancelUndoneDraft()
                    }
                }, null
            ).show()
        }
    }

    private var mUpgradeDialog: UpgradeDraftDialog? = null

    override fun onBackPressed() {
        // While the popup container is showing, back never leaves the activity; the fragment is
        // hidden only when its own onBackPressed returns -1.
        if (findViewById<FrameLayout>(R.id.fragmentContainer).visibility == View.VISIBLE) {
            mCurrentFragment?.let {
                if (it.onBackPressed() == -1) {
                    //条目返回键
                    hideFragment(it)
                }
            }
            return
        }

        //首页返回键监听
        val index = if (MMkvHelper.isShowExample()) 1 else 0
        // On page 1 when examples are shown, or page 0 otherwise, the adapter gets the press
        // first, and any result other than -1 consumes it.
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem == index) {
            if (-1 != mHomePagerAdapter.onBackPressed(index)) return
        }

        super.onBackPressed()
    }

    /**
     * @param num Int
     */
    private fun backupDraftNum(num: Int) {
        // The count fills the string's format argument, and the button is enabled only for counts
        // above zero.
        findViewById<TextView>(R.id.tvBackup).text = getString(LannovoR.string.flow_backup_num, num)
        findViewById<MaterialButton>(R.id.btnBackup).isEnabled = num > 0
    }
}
