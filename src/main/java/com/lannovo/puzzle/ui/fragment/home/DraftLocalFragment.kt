/*
 * Shows the locally stored drafts in a two-column staggered grid, backed by a DraftViewModel that
 * is shared at activity scope. init first builds the adapter over the view model's draftList and
 * wires the click handlers, then observes draftLiveData, stores each emission back into the view
 * model and refreshes the adapter. A plain tap opens a draft for editing unless multiple-choice
 * mode is on, in which case taps collect drafts for the floating delete button. The per-item menu
 * acts on the view model's currentDraft to export, edit, rename or delete it. Export runs on the
 * IO dispatcher and hands the resulting file to the share contract on the main thread.
 */
package com.lannovo.puzzle.ui.fragment.home

import android.view.View
import android.view.ViewStub
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.ui.adapter.DraftAdapter
import com.lannovo.puzzle.viewmodel.DraftViewModel
import com.lannovo.puzzle.widget.dialog.RenameDialog
import com.alvaza.models.Watermark
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.bean.ExportConfig
import com.dalrivio.common.bean.ExportType
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.helper.ExportHelper
import com.dalrivio.common.helper.init
import com.dalrivio.common.ui.contracts.ShareContracts
import com.dalrivio.common.ui.dialog.SelectDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DraftLocalFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity, so any fragment of that activity that asks the same way gets
     * the same instance, including its currentDraft and draft list.
     */
    private val mDraftViewMode: DraftViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DraftViewModel::class.java)
    }
    /**
     * Assigned in initDraft; multipleChoice and onBackPressed check isInitialized because they can
     * be called before init has run.
     */
    private lateinit var mDraftAdapter: DraftAdapter

    /**
     * Inflated from the ViewStub the first time the list is empty; after that only its visibility
     * is switched.
     */
    private var mNotMedia: View? = null
    private var mRenameDialog: RenameDialog? = null

    /**
     * Registered in initRegisterContract, since the Activity Result API requires registration
     * before the fragment starts; the share result itself is ignored.
     */
    private lateinit var mShareLaunch: ActivityResultLauncher<ShareConfig>

    companion object {
        @JvmStatic
        fun newInstance(): DraftLocalFragment {
            val fragment = DraftLocalFragment()
            return fragment
        }
    }

    /**
     * Lets the host flip selection mode; does nothing if the adapter does not exist yet.
     */
    fun multipleChoice() {
        if (this::mDraftAdapter.isInitialized) {
            mDraftAdapter.mMultipleChoice = !mDraftAdapter.mMultipleChoice
        }
    }

    override fun initRegisterContract() {
        mShareLaunch = registerForActivityResult(ShareContracts()) {

        }
    }

    /**
     * initDraft must run before the observer is attached, because the observer calls
     * notifyDataSetChanged on mDraftAdapter.
     */
    override fun init() {
        initDraft()
        initView()
        mDraftViewMode.draftLiveData.observe(this) {
            // Null and empty emissions are handled alike: the empty view is shown and an empty
            // list is stored.
            if (it == null) {
                draftNull()
                mDraftViewMode.setDraftList(arrayListOf())
            } else {
                if (it.isEmpty()) {
                    draftNull()
                    mDraftViewMode.setDraftList(arrayListOf())
                } else {
                    mNotMedia?.visibility = View.GONE
                    // A non-empty emission is copied into a new ArrayList before it is stored in
                    // the view model.
                    mDraftViewMode.setDraftList(arrayListOf<Draft>().apply {
                        addAll(it)
                    })
                }
            }
            mDraftAdapter.notifyDataSetChanged()
        }
        // The load is requested only once the observer is in place.
        mDraftViewMode.freshDraft()
    }

    private fun initView() {
        // Delete copies the selection before handing it to deleteDraftList, then always leaves
        // multiple-choice mode and hides the button, even when nothing was selected.
        requireView().findViewById<FloatingActionButton>(R.id.btnDelete).setOnClickListener {
            if (mDraftAdapter.multipleList.size > 0) {
                val list = ArrayList<Draft>()
                list.addAll(mDraftAdapter.multipleList)
                mDraftViewMode.deleteDraftList(list)
            }
            mDraftAdapter.mMultipleChoice = false
            requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility = View.GONE
        }
    }

    override fun getLayoutId() = R.layout.puzzle_fragment_draft_local

    private fun initDraft() {
        mDraftAdapter = DraftAdapter(mDraftViewMode.draftList, true)
        requireView().findViewById<RecyclerView>(R.id.rvDraft).init(
            mDraftAdapter,
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        )
        // Registering these ids routes taps on ivMore and btnChoice to the child listener instead
        // of the item click listener.
        mDraftAdapter.addChildClickViewIds(R.id.ivMore, R.id.btnChoice)
        mDraftAdapter.setOnItemChildClickListener { adapter, view, position ->
            val draft: Draft = mDraftAdapter.getItem(position)
            if (view.id == R.id.ivMore) {
                // The menu actions read currentDraft later, so it must be set before the dialog is
                // shown.
                mDraftViewMode.currentDraft = draft
                showMenuDialog()
            } else if (view.id == R.id.btnChoice) {
                mDraftAdapter.addChoice(draft)
                // The delete button is visible only while multipleList has at least one entry.
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    if (mDraftAdapter.multipleList.size > 0) View.VISIBLE else View.GONE
            }
        }
        mDraftAdapter.setOnItemClickListener { adapter, view, position ->
            val draft: Draft = mDraftAdapter.getItem(position)
            if (mDraftAdapter.mMultipleChoice) {
                mDraftAdapter.addChoice(draft)
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    if (mDraftAdapter.multipleList.size > 0) View.VISIBLE else View.GONE
            } else {
                // Outside multiple-choice mode a tap opens the draft through the view model.
                mDraftViewMode.editDraft(draft)
            }
        }
        // Long press toggles multiple choice mode and selects the pressed item
        mDraftAdapter.setOnItemLongClickListener { adapter, view, position ->
            mDraftAdapter.mMultipleChoice = !mDraftAdapter.mMultipleChoice
            if (mDraftAdapter.mMultipleChoice) {
                mDraftAdapter.addChoice(mDraftAdapter.getItem(position))
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    View.GONE
            }
            // Returning true consumes the long press, so it is not also delivered as a plain
            // click.
            true
        }
    }

    /**
     * The indices handled in onSelect follow the order in which the options are added: 0 export, 1
     * edit, 2 rename, 3 delete.
     */
    private fun showMenuDialog() {
        val options: ArrayList<SelectDialog.SelectOption> = ArrayList()
        val context = requireContext()
        context.let { context ->
            ContextCompat.getDrawable(context, R.drawable.puzzle_dialog_export)?.run {
                // Bounds are set to the intrinsic size so the icon has a size when the dialog
                // draws it.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                options.add(SelectDialog.SelectOption(getString(R.string.puzzle_menu_export), this))
            }
            ContextCompat.getDrawable(context, R.drawable.puzzle_dialog_go)?.run {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                options.add(SelectDialog.SelectOption(getString(R.string.puzzle_menu_edit), this))
            }
            ContextCompat.getDrawable(context, R.drawable.puzzle_dialog_rename)?.run {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                options.add(SelectDialog.SelectOption(getString(R.string.puzzle_menu_rename), this))
            }
            ContextCompat.getDrawable(context, R.drawable.puzzle_dialog_delete)?.run {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                options.add(SelectDialog.SelectOption(getString(R.string.puzzle_menu_delete), this))
            }
        }
        SelectDialog.Builder(context)
            .setOption(options)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setListener(object : SelectDialog.OnClickSelectListener {
                override fun onSelect(index: Int) {
                    when (index) {
                        0 -> {
                            exportVideo()
                        }
                        1 -> {
                            val currentDraft = mDraftViewMode.currentDraft
                            if(currentDraft!=null)
                                mDraftViewMode.editDraft(currentDraft)
                        }
                        2 -> {
                            renameDialog()
                        }
                        3 -> {
                            val draft = mDraftViewMode.currentDraft
                            if (draft != null) {
                                // The item is taken out of the adapter at once, and the stored
                                // draft is deleted through the view model.
                                mDraftAdapter.remove(draft)
                                mDraftViewMode.deleteDraft(draft)
                            }
                        }
                    }
                }

            }).create().show()

    }

    private fun renameDialog() {
        // Prevents a second rename dialog from being stacked on one that is already showing.
        if (mRenameDialog?.isShowing == true) {
            return
        }
        val context = requireContext()
        mRenameDialog = RenameDialog.Builder(context)
            .setName(mDraftViewMode.currentDraft?.name)
            .setListener(object : RenameDialog.OnClickRenameListener {
                override fun changeName(name: String) {
                    mRenameDialog?.dismiss()
                    // The name is changed on the currentDraft object itself and then persisted
                    // with updateDraft.
                    mDraftViewMode.currentDraft?.run {
                        this.name = name
                        mDraftViewMode.updateDraft(this)
                    }
                }

                override fun cancel() {
                    mRenameDialog?.dismiss()
                }

            })
            .create()
        mRenameDialog?.show()
    }

    /**
     * Does nothing when no currentDraft is set.
     */
    private fun exportVideo() {
        val draft = mDraftViewMode.currentDraft
        draft?.run {
            lifecycleScope.launch(Dispatchers.IO) {
                // The export works on a copy made by onCopy, whose JSON and registrations are
                // restored before export.
                val projectDraft = ProjectDraft(this@run).onCopy()
                projectDraft.recoverDraftJson()
                projectDraft.restoreRegistered()
                val config = PuzzleSdkInit.getConfig()
                try {
                    val config1 = ExportConfig(ExportType.JPEG)
                    val exportPath = ExportHelper(requireActivity(), config1)
                        .onExport(projectDraft.asp) {
                            DataManager.loadShort(it, projectDraft)
                            // A watermark is added only when all three hold: the export config
                            // allows it, the SDK config enables it, and the watermark path is not
                            // empty.
                            if (config1.watermark && config.enabledWatermark && config.watermarkPath != "") {
                                val watermark = Watermark(config.watermarkPath)
                                watermark.gravity = config.watermarkGravity
                                watermark.xAdj = config.watermarkAdjX.toFloat()
                                watermark.yAdj = config.watermarkAdjY.toFloat()
                                it.setWatermark(watermark)
                            }
                            true
                        }
                    withContext(Dispatchers.Main) {
                        onToast(exportPath as String)
                        mShareLaunch.launch(ShareConfig(exportPath, "image/*", false, null))
                    }
                } catch (e: Exception) {
                    // Any failure during copying or export is shown as a toast instead of being
                    // rethrown.
                    withContext(Dispatchers.Main) {
                        onToast(e.toString())
                    }
                }
            }
        }
    }

    private fun draftNull() {
        if (mNotMedia == null) {
            mNotMedia = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
        } else {
            mNotMedia?.visibility = View.VISIBLE
        }
    }

    /**
     * While multiple-choice mode is on, back only leaves that mode and returns 0; otherwise the
     * base class decides.
     */
    override fun onBackPressed(): Int {
        if (this::mDraftAdapter.isInitialized) {
            if (mDraftAdapter.mMultipleChoice) {
                mDraftAdapter.mMultipleChoice = false
                requireView().findViewById<FloatingActionButton>(R.id.btnDelete).visibility =
                    View.GONE
                return 0
            }
        }
        return super.onBackPressed()
    }
}
