/*
 * Shows the drafts held by HomeViewModel in a two-column staggered grid and lets the user open,
 * multi-select and delete, copy, rename, export or share them. init() builds the adapter on the
 * view model's draftList, observes draftLiveData to refresh that list, the empty placeholder and
 * the backup counter, and finally calls freshDraft() to load. Each per-item menu action reads the
 * draft stored through setCurrent, not an adapter position. Sharing needs a persisted
 * document-tree grant; the launcher registered in initRegisterContract stores the chosen tree and
 * then runs the same export path used when a tree is already stored. Copying and zipping run on
 * Dispatchers.IO and switch back to Main to hide the loading indicator and toast.
 */
package com.lannovo.doodle.ui.fragment.home

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lannovo.doodle.R
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.helper.BackupDraftHelper
import com.lannovo.doodle.helper.MMkvHelper
import com.lannovo.doodle.helper.TemplateHelper
import com.lannovo.doodle.listener.OnBackupListener
import com.lannovo.doodle.listener.OnDraftListener
import com.lannovo.doodle.ui.adapter.ProjectDraftAdapter
import com.lannovo.doodle.ui.contracts.OpenDocumentTreeContracts
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.viewmodel.BackupViewModel
import com.lannovo.doodle.viewmodel.HomeViewModel
import com.lannovo.doodle.widget.dialog.RenameDialog
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.ui.dialog.SelectDialog
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.UriUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DraftLocalFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): DraftLocalFragment {
            return DraftLocalFragment()
        }
    }

    /**
     * Both view models are scoped to the host activity, so the draft list and current draft are
     * shared with anything else using that activity's store; lazy means they are first resolved
     * when init or a click reads them.
     */
    private val mHomeViewModel by lazy { ViewModelProvider(requireActivity()).get(HomeViewModel::class.java) }
    private val mBackupViewModel by lazy { ViewModelProvider(requireActivity()).get(BackupViewModel::class.java) }
    /**
     * Assigned in init only when the context implements OnDraftListener; while null, opening a
     * draft and the export option do nothing.
     */
    private var mListener: OnDraftListener? = null
    /**
     * Supplied by the host through setBackupListener; until then the backup button click has no
     * effect.
     */
    private var mBackupListener: OnBackupListener? = null

    private var mSelectDialog: SelectDialog? = null
    private var mRenameDialog: RenameDialog? = null

    /**
     * Created in initDraft; onBackPressed checks isInitialized so a back press before that falls
     * through to the base handling.
     */
    private lateinit var mDraftAdapter: ProjectDraftAdapter
    private lateinit var mCreateExample: ActivityResultLauncher<Uri?>
    /**
     * Both views come from ViewStubs inflated on demand and are cleared in onDestroyView, because
     * a stub inflates only once and a new fragment view needs its own inflation.
     */
    private var mNotMedia: View? = null
    private var mBackupView: View? = null
    /**
     * Filled in initView and read by draftNull to set the empty-state text.
     */
    private var mNullPrompt: String? = null
    override fun initRegisterContract() {
        mCreateExample =
            registerForActivityResult(OpenDocumentTreeContracts()) {
                // A cancelled picker gives null data, so nothing happens; only the read and write
                // grant bits are kept because takePersistableUriPermission accepts only those.
                it?.data?.let { uri ->
                    val takeFlags: Int = it.flags and
                            (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    // The uri is stored only after the grant is persisted, so later shares (menu
                    // option 3) reuse it without showing the picker again.
                    try {
                        requireContext()
                            .contentResolver
                            .takePersistableUriPermission(uri, takeFlags)
                        MMkvHelper.putCreatePermission(uri)
                        exportExample(uri)
                    } catch (e: SecurityException) {
                        onToast("Permission fail")
                    }
                }
            }
    }

    override fun init() {
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener
        }
        // Reset because onDestroyView sets it to true and the same instance can be given a new
        // view.
        mIsDestroy = false
        // Runs first so mDraftAdapter exists before the observer calls notifyDataSetChanged.
        initDraft()
        mHomeViewModel.draftLiveData.observe(this) {
            // The observer is bound to the fragment's lifecycle rather than its view's, so updates
            // arriving while the view is destroyed are dropped here before requireView() is used.
            if (mIsDestroy)
                return@observe
            it?.let { list: List<Draft> ->
                if (list.isEmpty()) {
                    draftNull()
                    mBackupView?.setVisibility(View.GONE)
                    mHomeViewModel.setDraftList(java.util.ArrayList())
                    requireView().findViewById<TextView>(R.id.tvBackup).text =
                        getString(R.string.doodle_backup_num, 0)
                    requireView().findViewById<Button>(R.id.btnBackup).isEnabled = false
                } else {
                    mNotMedia?.visibility = View.GONE
                    mBackupView?.visibility = View.VISIBLE
                    // The observed list is copied into a new mutable list before setDraftList; the
                    // adapter was built on draftList and is only told to redraw at the end of this
                    // callback.
                    val list1: MutableList<Draft> = java.util.ArrayList()
                    list1.addAll(list)
                    mHomeViewModel.setDraftList(list1)

                    var draftCount = 0
                    list1.forEach { draft: Draft ->
                        if (draft.isCancelCloud) {
                            draftCount++
                        }
                    }

                    // Drafts still awaiting upload are not counted twice: with 5 drafts flagged
                    // isCancelCloud and 2 entries in uploadList the label shows 3; with 7 entries
                    // the max clamps it to 0 and the button is disabled.
                    draftCount = Math.max(draftCount - mBackupViewModel.uploadList.size, 0)
                    requireView().findViewById<TextView>(R.id.tvBackup).text =
                        getString(R.string.doodle_backup_num, draftCount)
                    requireView().findViewById<Button>(R.id.btnBackup).isEnabled = draftCount > 0
                }
            } ?: run {
                // A null value clears the list and shows the placeholder, but unlike the empty
                // case leaves the backup view and counter as they are.
                draftNull()
                mHomeViewModel.setDraftList(java.util.ArrayList())
            }
            mDraftAdapter.notifyDataSetChanged()
        }
        initView()
        // Called last so the reloaded list arrives after the backup stub is inflated and the
        // counter defaults are set.
        mHomeViewModel.freshDraft()
    }

    private fun initView() {
        // The stub is inflated once per view; later calls only make the kept view visible again.
        if (mBackupView == null) {
            mBackupView = requireView().findViewById<ViewStub>(R.id.backup).run {
                inflate()
            }
        } else {
            mBackupView?.visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tvBackup).text =
            getString(R.string.doodle_backup_num, 0)
        requireView().findViewById<Button>(R.id.btnBackup).isEnabled = false
        requireView().findViewById<Button>(R.id.btnBackup).setOnClickListener {
            mBackupListener?.onBackup()
        }

        requireView().findViewById<FloatingActionButton>(R.id.btnDelete).setOnClickListener {
            // The selection is copied into a new list before deleteDraftList, so the adapter's
            // selection can change without altering what is being deleted; multi-choice ends and
            // the button hides even when nothing was selected.
            if (mDraftAdapter.getMultipleList().size > 0) {
                val list: MutableList<Draft> = ArrayList()
                list.addAll(mDraftAdapter.getMultipleList())
                mHomeViewModel.deleteDraftList(list)
            }
            mDraftAdapter.mMultipleChoice = false
            requireView().findViewById<FloatingActionButton>(R.id.btnDelete)
                .setVisibility(View.GONE)
        }

        mNullPrompt =getString(R.string.doodle_draft_none)
    }

    private fun initDraft() {
        // The adapter shares the view model's draftList, the list the observer refreshes through
        // setDraftList.
        mDraftAdapter = ProjectDraftAdapter(mHomeViewModel.draftList)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvDraft)
        recyclerView.init(mDraftAdapter, StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        mDraftAdapter.addChildClickViewIds(R.id.ivMore, R.id.btnChoice)
        mDraftAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mDraftAdapter.getItem(position)
            // The more icon records the tapped draft as current so the menu actions know which
            // draft to act on.
            if (view.id == R.id.ivMore) {
                mHomeViewModel.setCurrent(item)
                showMenuDialog()
            } else if (view.id == R.id.btnChoice) {
                mDraftAdapter.addChoice(item)
                val button = requireView().findViewById<FloatingActionButton>(R.id.btnDelete)
                // The delete button is shown only while the selection holds at least one draft.
                button.visibility = if (mDraftAdapter.getMultipleList().size > 0 ) View.VISIBLE else View.GONE
            }
        }
        mDraftAdapter.setOnItemClickListener { _, _, position ->
            val item: Draft = mDraftAdapter.getItem(position)
            // While multi-choice is on, a tap changes the selection instead of opening the draft.
            if (mDraftAdapter.mMultipleChoice) {
                mDraftAdapter.addChoice(item)
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    if (mDraftAdapter.getMultipleList().size > 0) View.VISIBLE else View.GONE
            } else {
                mHomeViewModel.setCurrent(item)
                onSelectedDraft(mDraftAdapter.getItem(position))
            }
        }
        // A long press flips multi-choice; turning it on also selects the pressed draft and shows
        // the delete button, and returning true consumes the event so no tap follows.
        mDraftAdapter.setOnItemLongClickListener { _, _, position ->
            mDraftAdapter.mMultipleChoice = !mDraftAdapter.mMultipleChoice
            if (mDraftAdapter.mMultipleChoice) {
                val item: Draft = mDraftAdapter.getItem(position)
                mDraftAdapter.addChoice(item)
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    View.VISIBLE
            }
            true
        }
    }

    private fun onSelectedDraft(draft: Draft) {
        // Only the draft id goes to the host, which is responsible for opening it.
        mListener?.onClickDraft(draft.id);
    }

    private fun showMenuDialog() {
        val context = requireContext()
        // Prevents a second menu from stacking on one already showing.
        if (mSelectDialog?.isShowing == true) {
            return
        }

        // Options are added in the order the when-branches in onSelect expect (0 export, 1 edit, 2
        // copy, 3 share, 4 rename, 5 delete), so adding or reordering one means updating both
        // places.
        val list: MutableList<SelectDialog.SelectOption> = java.util.ArrayList()
        var drawable: Drawable? = ContextCompat.getDrawable(context, com.lannovo.doodle.R.drawable.doodle_dialog_ic_home_export)
        drawable?.let { it ->
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            list.add(SelectDialog.SelectOption(getString(com.lannovo.doodle.R.string.doodle_menu_export), it))
        }

        drawable = ContextCompat.getDrawable(context, com.lannovo.doodle.R.drawable.doodle_dialog_ic_home_go)
        drawable?.let { it ->
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            list.add(SelectDialog.SelectOption(getString(com.lannovo.doodle.R.string.doodle_menu_edit), it))
        }

        drawable = ContextCompat.getDrawable(context, com.lannovo.doodle.R.drawable.doodle_dialog_ic_home_copy)
        drawable?.let { it ->
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            list.add(SelectDialog.SelectOption(getString(com.lannovo.doodle.R.string.doodle_menu_copy_draft), it))
        }

        drawable = ContextCompat.getDrawable(context, com.lannovo.doodle.R.drawable.doodle_dialog_ic_home_share)
        drawable?.let { it ->
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            list.add(SelectDialog.SelectOption(getString(com.lannovo.doodle.R.string.doodle_menu_share_artboard), it))
        }

        drawable = ContextCompat.getDrawable(context, com.lannovo.doodle.R.drawable.doodle_dialog_ic_home_rename)
        drawable?.let { it ->
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            list.add(SelectDialog.SelectOption(getString(com.lannovo.doodle.R.string.doodle_menu_rename), it))
        }

        drawable = ContextCompat.getDrawable(context, com.lannovo.doodle.R.drawable.doodle_dialog_ic_home_delete)
        drawable?.let { it ->
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            list.add(SelectDialog.SelectOption(getString(com.lannovo.doodle.R.string.doodle_menu_delete), it))
        }

        mSelectDialog = SelectDialog.Builder(context)
            .setOption(list)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setListener(object : SelectDialog.OnClickSelectListener {
                override fun onSelect(index: Int) {
                    // The menu closes before the chosen action runs, so follow-up dialogs and
                    // pickers open without it behind them.
                    mSelectDialog?.dismiss()

                    when (index) {
                        0 -> {
                            mListener?.onClickExport()
                        }
                        1 -> {
                            mHomeViewModel.currentDraft.value?.let { draft: Draft ->
                                onSelectedDraft(draft)
                            }
                        }
                        2 -> {
                            copyDraft()
                        }
                        3 -> {
                            // With no stored tree the picker is launched, and its result callback
                            // performs the export; otherwise the stored tree is used directly.
                            val uri = MMkvHelper.getCreateUri()
                            if (uri == null) {
                                mCreateExample.launch(null)
                            } else {
                                exportExample(uri)
                            }
                        }
                        4 -> {
                            renameDialog()
                        }
                        5 -> {
                            deleteDraftDialog()
                        }

                    }
                }
            })
            .create()
        mSelectDialog?.show()
    }

    private fun deleteDraftDialog() {
        val context = requireContext()
        OptionsDialog.create(
            context,
            getString(com.lannovo.doodle.R.string.doodle_kind_tips),
            getString(com.lannovo.doodle.R.string.doodle_delete_draft),
            true, true,
            object : PopupDialogListener {
                override fun onDialogSure() {
                    // The draft is removed from the adapter immediately and deletion is then
                    // requested from the view model.
                    mHomeViewModel.currentDraft.value?.let {
                        mDraftAdapter.remove(it)
                        mHomeViewModel.deleteDraft(it)
                    }
                }

                override fun onDialogCancel() {
                }
            }).show()
    }


    /**
     * 复制草稿
     */
    private fun copyDraft() {
        // With no current draft nothing is copied and no loading indicator is shown.
        val current = mHomeViewModel.currentDraft.value ?: return

        showLoading()
        val scope = lifecycleScope
        scope.launch(Dispatchers.IO) {
            var success = false
            val drawDraft = ProjectDraft(current)
            drawDraft.recoverDraftJson()
            drawDraft.restoreRegistered()

            val draft = drawDraft.onCopy()

            // The copy gets a new folder named from the current time in milliseconds; a null path
            // skips the insert and reports failure.
            val targetPath = DoodlePathUtils.getDraftPath(System.currentTimeMillis().toString())
            targetPath?.also {
                success = true
                // The copy's localpath is read before being replaced so cover.jpg can be taken
                // from the old folder into the new one.
                val localpath = draft.draft.localpath
                // Setting id to 0 before insertDraft makes the copy a new record, and the id that
                // insertDraft returns is kept on it before saving.
                draft.draft.id = 0
                draft.draft.id = DoodleSdkInit.draftSource.insertDraft(draft)
                draft.draft.localpath = it
                DoodleSdkInit.draftSource.saveDraft(draft, true)

                TemplateHelper.moveFile(File(localpath, "cover.jpg"), File(it, "cover.jpg"))
            }

            // Switches to Main because hiding the loader and showing a toast touch the UI.
            withContext(Dispatchers.Main) {
                hideLoading()
                onToast(getString(if (success) R.string.doodle_success else R.string.doodle_fail))
            }
        }
    }

    private fun renameDialog() {
        if (mRenameDialog?.isShowing == true) {
            return
        }
        val context = requireContext()
        mRenameDialog = RenameDialog.Builder(context)
            .setName(mHomeViewModel.currentDraft.value?.name)
            .setListener(object : RenameDialog.OnClickRenameListener {
                override fun changeName(name: String) {
                    mRenameDialog?.dismiss()
                    // The current draft object is renamed in place and then persisted through
                    // updateDraft.
                    mHomeViewModel.currentDraft.value?.let {
                        it.name = name
                        mHomeViewModel.updateDraft(it)
                    }
                }

                override fun cancel() {
                    mRenameDialog?.dismiss()
                }
            })
            .create()
        mRenameDialog?.show()
    }

    private fun exportExample(uri: Uri) {
        val current = mHomeViewModel.currentDraft.value ?: return

        showLoading()
        val scope = lifecycleScope
        scope.launch(Dispatchers.IO) {
            val info = BackupDraftHelper.backupDraft(requireContext(), current)
            withContext(Dispatchers.Main) {
                val data = info.data
                // Export proceeds only when data is present and the code is 100; data[0] is passed
                // as the zip path and data[1] as the cover path, otherwise the code itself is
                // shown as the toast.
                if (data != null && info.code == 100) {
                    hideLoading()
                    moveExample(uri, current.name, data[0], data[1])
                } else {
                    hideLoading()
                    onToast(info.code)
                }
            }
        }
    }

    /**
     * Writes the backup into a new subfolder of the granted tree named by the decimal hashCode of
     * the draft name, so a name such as a given title always maps to the same folder name, which
     * can be negative. The zip is written as file.zip first and the cover under its own file name
     * only if the zip succeeded; the success toast shows the folder's absolute path when it can be
     * resolved and "Success" otherwise.
     */
    fun moveExample(root: Uri, name: String, zipPath: String, cover: String) {
        fun fail() {
            onToast("fail")
        }
        // fromTreeUri returns null when the tree uri cannot be opened, which ends the export with
        // a failure toast.
        val file = DocumentFile.fromTreeUri(requireContext(), root)
        if (file == null) {
            fail()
            return
        }

        val createDirectory = file.createDirectory(name.hashCode().toString())
        if (createDirectory == null) {
            fail()
            return
        }

        var success: Boolean

        // A null file or uri from createFile counts as failure through the elvis false.
        success = createDirectory.createFile("application/zip", "file.zip")?.uri?.let {
            CommonUtils.writeFile(requireContext(), zipPath, it)
        } ?: false

        if (success) {
            success = createDirectory.createFile("image/*", File(cover).name)?.uri?.let {
                CommonUtils.writeFile(requireContext(), cover, it)
            } ?: false
        }

        if (success) {
            onToast(UriUtils.getAbsolutePath(requireContext(), createDirectory.uri) ?: "Success")
        } else {
            fail()
        }
    }

    private fun draftNull() {
        if (mNotMedia == null) {
            mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).run {
                inflate()
            }
        } else {
            mNotMedia?.visibility = View.VISIBLE
        }
        // tvPrompt belongs to the layout inflated from the draftNone stub, so it is looked up only
        // after the inflation above.
        val textView = requireView().findViewById<TextView>(R.id.tvPrompt)
        textView?.text = mNullPrompt
    }

    override fun onBackPressed(): Int {
        // A back press while multi-choice is on only leaves multi-choice and returns 0; every
        // other case defers to BaseFragment.
        if (this::mDraftAdapter.isInitialized && mDraftAdapter.mMultipleChoice) {
            mDraftAdapter.mMultipleChoice = false
            requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                View.GONE
        } else {
            return super.onBackPressed()
        }
        return 0
    }

    override fun getLayoutId() = R.layout.doodle_fragment_draft_local

    /**
     * Set in onDestroyView and cleared in init; the draft observer checks it before touching the
     * view.
     */
    private var mIsDestroy = false

    override fun onDestroyView() {
        super.onDestroyView()
        mIsDestroy = true
        // Views from the destroyed hierarchy are dropped so the next view inflates its own stubs.
        mBackupView = null
        mNotMedia = null
    }

    /**
     * The host supplies this; the backup button calls onBackup on whatever listener is set at
     * click time.
     */
    fun setBackupListener(listener: OnBackupListener) {
        mBackupListener = listener
    }
}
