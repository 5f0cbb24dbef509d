/*
 * Shows the saved drafts in a two-column staggered grid backed by the activity-scoped
 * HomeViewModel, and lets the user open, rename, delete or export a draft. init builds the adapter
 * first, then wires the batch-delete button and calls freshDraft, then observes draftLiveData,
 * storing each emitted list in the view model and redrawing. A long press toggles multi-select
 * mode, where taps add drafts to the adapter's selection and the floating delete button removes
 * them together. The per-item menu acts on the view model's currentDraft, which is set before the
 * menu opens. Its "example" entry backs the draft up to a zip and a cover image, then copies both
 * into a user-picked document tree whose permission is persisted and reused.
 */
package com.dalrivio.veflow.ui.fragment.home

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewStub
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import com.dalrivio.common.ui.dialog.SelectDialog
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.helper.BackupDraftHelper
import com.dalrivio.veflow.helper.MMkvHelper
import com.dalrivio.veflow.listener.OnDraftListener
import com.dalrivio.veflow.ui.adapter.ProjectDraftAdapter
import com.dalrivio.veflow.ui.contracts.OpenDocumentTreeContracts
import com.dalrivio.veflow.utils.UriUtils
import com.dalrivio.veflow.viewmodel.HomeViewModel
import com.dalrivio.veflow.widget.dialog.RenameDialog
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.launch

class DraftFragment : BaseFragment() {
    /**
     * Scoped to the activity, so every fragment using the same activity's provider gets this same
     * instance and its current draft.
     */
    private val mHomeViewModel: HomeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
    }

    private lateinit var mDraftAdapter: ProjectDraftAdapter

    private var mListener: OnDraftListener? = null
    private var mSelectDialog: SelectDialog? = null
    /**
     * Launched with a null start location from the menu's example entry, and only when no tree URI
     * has been stored yet.
     */
    private lateinit var mCreateExample: ActivityResultLauncher<Uri?>

    private var mNotMedia: View? = null

    /**
     * The observer is tied to the fragment's lifecycle, not the view's, so this flag makes it
     * ignore emissions between onDestroyView and the next init.
     */
    private var mIsDestroy = false

    override fun initRegisterContract() {
        mCreateExample = registerForActivityResult(
            OpenDocumentTreeContracts()
        ) { uri: Intent? ->
            if (uri == null) return@registerForActivityResult
            val data = uri.data ?: return@registerForActivityResult
            // takePersistableUriPermission accepts only the read and write grant bits, so all
            // other result flags are masked off.
            val flags: Int = uri.flags and
                    (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            try {
                requireContext().contentResolver
                    .takePersistableUriPermission(data, flags)
                // Stored so later example exports skip the picker and reuse this tree.
                MMkvHelper.putCreatePermission(data)
                exportExample(data)
            } catch (e: SecurityException) {
                onToast("Permission fail")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_draft
    }

    override fun init() {
        mIsDestroy = false
        // The host context supplies open and export callbacks; if it does not implement
        // OnDraftListener, those menu actions and taps do nothing.
        if (requireContext() is OnDraftListener) {
            mListener = requireContext() as OnDraftListener
        }

        // Order matters: the adapter must exist before the delete button and the observer use it.
        initDraft()
        initView()
        initViewModel()
    }

    private fun initView() {
        // The selection is copied into a new list before it goes to deleteDraftList. Multi-select
        // then ends and the button hides, even when nothing was selected.
        requireView().findViewById<FloatingActionButton>(R.id.btnDelete).setOnClickListener {
            if (mDraftAdapter.getMultipleList().size > 0) {
                val list = ArrayList<Draft>()
                list.addAll(mDraftAdapter.getMultipleList())
                mHomeViewModel.deleteDraftList(list)
            }
            mDraftAdapter.mMultipleChoice = false
            requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility = View.GONE
        }
        mHomeViewModel.freshDraft()
    }

    private fun initDraft() {
        mDraftAdapter = ProjectDraftAdapter(mHomeViewModel.getDraftList())
        requireView().findViewById<RecyclerView>(R.id.rvDraft)
            .init(mDraftAdapter, StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        mDraftAdapter.addChildClickViewIds(R.id.ivMore, R.id.btnChoice)
        // ivMore sets the current draft before opening the menu, because every menu action reads
        // currentDraft. btnChoice passes the item to addChoice, and the delete button shows only
        // while the selection is non-empty: one item gives VISIBLE, zero gives GONE.
        mDraftAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item: Draft = mDraftAdapter.getItem(position)
            if (view.id == R.id.ivMore) {
                mHomeViewModel.setCurrent(item)
                showMenuDialog()
            } else if (view.id == R.id.btnChoice) {
                mDraftAdapter.addChoice(item)
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    if (mDraftAdapter.getMultipleList().size > 0) View.VISIBLE else View.GONE
            }
        }

        mDraftAdapter.setOnItemClickListener { adapter, view, position ->
            val item: Draft = mDraftAdapter.getItem(position)
            // In multi-select mode a tap changes the selection instead of opening the draft.
            if (mDraftAdapter.mMultipleChoice) {
                mDraftAdapter.addChoice(item)
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    if (mDraftAdapter.getMultipleList().size > 0) View.VISIBLE else View.GONE
            } else {
                mHomeViewModel.setCurrent(item)
                onSelectedDraft(mDraftAdapter.getItem(position))
            }
        }

        // Returning true consumes the long press so no plain click follows. Entering the mode also
        // selects the pressed draft.
        mDraftAdapter.setOnItemLongClickListener { adapter, view, position ->
            mDraftAdapter.mMultipleChoice = !mDraftAdapter.mMultipleChoice
            if (mDraftAdapter.mMultipleChoice) {
                val item: Draft = mDraftAdapter.getItem(position)
                mDraftAdapter.addChoice(item)
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility = View.VISIBLE
            }
            true
        }
    }

    private fun initViewModel() {
        mHomeViewModel.draftLiveData.observe(this, Observer { list ->
            if (mIsDestroy) return@Observer
            // Null and empty lists are handled alike: the empty-state view shows and a fresh empty
            // list is stored. A non-empty list is copied before it is stored.
            if (list == null) {
                draftNull()
                mHomeViewModel.setDraftList(ArrayList<Draft>())
            } else if (list.isEmpty()) {
                draftNull()
                mHomeViewModel.setDraftList(ArrayList<Draft>())
            } else {
                mNotMedia?.visibility = View.GONE
                val draftList = ArrayList<Draft>()
                draftList.addAll(list)
                mHomeViewModel.setDraftList(draftList)
            }
            mDraftAdapter.notifyDataSetChanged()
        })
    }

    private fun onSelectedDraft(draft: Draft) {
        mListener?.onClickFlow(draft.id)
    }

    private fun showMenuDialog() {
        val context = requireContext()
        // Prevents stacking a second menu while one is open.
        if (mSelectDialog?.isShowing == true) return

        // Options are added in a fixed order that the indices in onSelect rely on: 0 export, 1
        // open, 2 rename, 3 delete, 4 example. Each option is added only when its drawable loads.
        val list = ArrayList<SelectDialog.SelectOption>()
        ContextCompat.getDrawable(context, R.drawable.flow_ic_home_export)?.run {
            // A Drawable starts with empty bounds, so it is sized to its intrinsic dimensions
            // before being handed to the dialog.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            val text = getString(com.lannovo.R.string.common_export)
            list.add(SelectDialog.SelectOption(text, this))
        }

        ContextCompat.getDrawable(context, R.drawable.flow_ic_home_go)?.run {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            val text = getString(com.lannovo.R.string.common_menu_edit)
            list.add(SelectDialog.SelectOption(text, this))
        }

        ContextCompat.getDrawable(context, R.drawable.flow_ic_home_rename)?.run {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            val text = getString(R.string.flow_menu_rename)
            list.add(SelectDialog.SelectOption(text, this))
        }

        ContextCompat.getDrawable(context, R.drawable.flow_ic_home_delete)?.run {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            val text = getString(R.string.flow_menu_delete)
            list.add(SelectDialog.SelectOption(text, this))
        }

        ContextCompat.getDrawable(context, R.drawable.flow_ic_home_example)?.run {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            val text = getString(R.string.flow_example)
            list.add(SelectDialog.SelectOption(text, this))
        }

        mSelectDialog = SelectDialog.Builder(context)
            .setOption(list)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setListener(object : SelectDialog.OnClickSelectListener {
                override fun onSelect(index: Int) {
                    // The menu is dismissed before any action runs, so a follow-up dialog or
                    // picker opens on its own.
                    mSelectDialog?.dismiss()
                    if (index == 0) {
                        mListener?.onClickExport()
                    } else if (index == 1) {
                        val value = mHomeViewModel.currentDraft.value
                        value?.also {
                            onSelectedDraft(it)
                        }
                    } else if (index == 2) {
                        renameDialog()
                    } else if (index == 3) {
                        val value = mHomeViewModel.currentDraft.value
                        value?.also {
                            // The item leaves the grid at once, before the view model's deletion
                            // and the next emission.
                            mDraftAdapter.remove(it)
                            mHomeViewModel.deleteDraft(it)
                        }
                    } else if (index == 4) {
                        // With a saved tree the export runs directly. Otherwise the picker's
                        // callback persists the grant and then exports.
                        val uri = MMkvHelper.getCreateUri()
                        if (uri == null) {
                            mCreateExample.launch(null)
                        } else {
                            exportExample(uri)
                        }
                    }
                }
            }).create()
        mSelectDialog?.show()
    }

    private fun renameDialog() {
        if (mRenameDialog?.isShowing == true) return
        val context = requireContext()

        mRenameDialog = RenameDialog.Builder(context)
            .setName(mHomeViewModel.currentDraft.value?.name)
            .setListener(object : RenameDialog.OnClickRenameListener {
                override fun changeName(name: String) {
                    mRenameDialog?.dismiss()
                    val value = mHomeViewModel.currentDraft.value
                    value?.also {
                        // The current draft object is changed in place and then passed to
                        // updateDraft.
                        it.name = name
                        mHomeViewModel.updateDraft(it)
                    }

                }

                override fun cancel() {
                    mRenameDialog?.dismiss()
                }

            }).create()

        mRenameDialog?.show()
    }

    private var mRenameDialog: RenameDialog? = null

    private fun exportExample(uri: Uri) {
        // Does nothing when no draft is current. Loading is shown before the backup, and both the
        // success and failure callbacks hide it. A null failure message gives no toast.
        mHomeViewModel.currentDraft.value?.also {
            showLoading()
            lifecycleScope.launch {
                 BackupDraftHelper.backupDraft(requireContext(), it, {
                     zipPath, coverPath ->
                    hideLoading()
                     moveExample(uri,it.name, zipPath, coverPath)
                },{
                     msg ->
                     hideLoading()
                     msg?.also {
                         onToast(msg)
                     }
                 })
            }
        }
    }

    /**
     * 移动草稿到目标文件夹
     */
    private fun moveExample(root: Uri, name: String, zipPath: String, coverPath: String) {
        val rootDirectory = DocumentFile.fromTreeUri(requireContext(), root)
        rootDirectory?.also {
            // The folder is named after the draft name's hash: "a" hashes to 97 and gives "97".
            // Some names hash negative and give a leading minus sign.
            val dateDirectory = rootDirectory.createDirectory(name.hashCode().toString())
            dateDirectory?.also {
                // The zip is written first, and the cover is attempted only if the zip write
                // succeeded. fileFlag ends true only when both writes succeed.
                var fileFlag = false
                val fileClip = dateDirectory.createFile("application/zip", "file.zip")
                fileClip?.uri?.also {
                    fileFlag = CommonUtils.writeFile(requireContext(), zipPath, it)
                }
                if (fileFlag) {
                    // The cover keeps the file name from coverPath under a generic image MIME
                    // type.
                    val fileCover = dateDirectory.createFile("image/*", File(coverPath).name)
                    fileFlag = fileCover?.uri?.let {
                        CommonUtils.writeFile(requireContext(), coverPath, it)
                    } ?: false
                }
                if (fileFlag) {
                    // Shows the folder's filesystem path when it can be resolved, else "Success".
                    val absolutePath = UriUtils.getAbsolutePath(requireContext(), dateDirectory.uri)
                    onToast(absolutePath ?: "Success")
                } else {
                    onToast("fail")
                }
            } ?: onToast("fail")
        } ?: onToast("fail")
    }

    private fun draftNull() {
        // A ViewStub is removed from the layout once inflated, so the inflated view is cached and
        // later calls only toggle its visibility.
        if (mNotMedia == null) {
            mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
        } else {
            mNotMedia?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed(): Int {
        // The adapter check covers a back press before init. In multi-select mode the press only
        // ends the mode and hides the delete button, and the base class is not called.
        if (::mDraftAdapter.isInitialized && mDraftAdapter.mMultipleChoice) {
            mDraftAdapter.mMultipleChoice = false
            requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility = View.GONE
            return 0
        }
        return super.onBackPressed()
    }

    companion object {
        @JvmStatic
        fun newInstance(): DraftFragment {
            return DraftFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // mNotMedia is cleared so the next view inflates its own empty-state view from its stub.
        // init resets mIsDestroy.
        mIsDestroy = true
        mNotMedia = null
    }
}
