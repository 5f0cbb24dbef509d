/*
 * Lists template categories for the current puzzle draft and applies the one the user picks.
 * refreshData fills the adapter from the draft: when the first area has mask info it shows the
 * categories of the draft's current template sort, and otherwise the templates that match the area
 * count. A tap either calls downloadCategory or goes to setCategory, which unzips the archive on
 * the IO dispatcher if it is not unpacked yet and then calls setTemplate. setTemplate copies the
 * draft as an undo snapshot before replacing its contents. The list is rebuilt on init, on
 * category result code 100, and whenever the fragment is shown again.
 */
package com.lannovo.puzzle.ui.fragment

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.info.DraftUndo
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.manager.MaterialManager
import com.lannovo.puzzle.ui.adapter.CategoryAdapter
import com.lannovo.puzzle.ui.base.BaseDownloadFragment
import com.lannovo.puzzle.utils.DataUtils
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.CategoryDataViewModel
import com.lannovo.puzzle.viewmodel.TemplateViewModel
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.log
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplateNumFragment : BaseDownloadFragment(R.layout.puzzle_fragment_template_num) {

    /**
     * Scoped to the activity, so this category state is shared across the activity, while the
     * template view model is scoped to this fragment alone.
     */
    private val mViewModel: CategoryDataViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CategoryDataViewModel::class.java)
    }
    private val mTemplateViewModel: TemplateViewModel by lazy {
        ViewModelProvider(this).get(TemplateViewModel::class.java)
    }

    override fun init() {
        initView()
        refreshData()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getText(R.string.puzzle_template)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            mGlobalListener?.onCancel()
        }
        val categoryConfig =
            CategoryConfig(
                isNone = true,
                hideDown = true,
                backgroundId = R.drawable.puzzle_shape_item
            )
        mCategoryAdapter = CategoryAdapter(mutableListOf(), categoryConfig)
        // The tapped position is marked checked before current is read, so current refers to the
        // tapped item. The item is downloaded only when its status is not success and its downPath
        // is not already downloaded. In every other case it goes straight to setCategory.
        mCategoryAdapter.setOnItemClickListener { _, _, position ->
            mCategoryAdapter.lastChecked = position
            mCategoryAdapter.current?.let {
                if (it.downStatue != DownloadStatue.DOWN_SUCCESS && !PuzzlePathUtils.isDownload(it.downPath)) {
                    downloadCategory(it)
                } else {
                    setCategory(it)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvData).init(mCategoryAdapter, requireContext(), 0)

        // Only result code 100 rebuilds the list, and every other code is ignored.
        mViewModel.categoryLiveData.observe(viewLifecycleOwner, Observer {
            if (it.code == 100) {
                refreshData()
            }
        })

        // Only a successful sort result is handled, and each item in dataList is then passed to
        // refreshCategory.
        mTemplateViewModel.sortLiveData.observe(viewLifecycleOwner, Observer {
            it.getOrNull()?.let {
                for (item in mTemplateViewModel.dataList) {
                    mViewModel.refreshCategory(item)
                }
            }
        })
        // The fetch runs only while no sorts are loaded, so recreating the view does not refetch
        // sorts that are already held.
        if (mTemplateViewModel.sortList.isEmpty()) {
            mTemplateViewModel.refresh()
        }
    }

    /**
     * For example, a draft whose first area has no mask and which has 3 areas gets
     * getTemplateList(3). A masked draft whose templateInfo or sort is null gets an empty list.
     */
    private fun refreshData() {
        if (mGlobalViewModel.projectDraft.areaList.isNotEmpty() &&
            mGlobalViewModel.projectDraft.areaList[0].maskInfo != null
        ) {
            val info = mGlobalViewModel.projectDraft.templateInfo?.sort?.let { name ->
                MaterialManager.getCategory(name)
            }
            mCategoryAdapter.setNewInstance(info ?: mutableListOf())
        } else {
            mCategoryAdapter.setNewInstance(MaterialManager.getTemplateList(mGlobalViewModel.projectDraft.areaList.size))
        }
        // An empty list shows the tip, and a non-empty list hides it if it was inflated.
        if (mCategoryAdapter.data.isEmpty()) {
            draftNull()
        } else {
            mEmptyTip?.visibility = View.GONE
        }
        mCategoryAdapter.notifyDataSetChanged()
        // Checks the item whose id matches the draft's current template, then scrolls so that item
        // is in view.
        mCategoryAdapter.setLastChecked(mGlobalViewModel.projectDraft.templateInfo?.networkData?.id)
        requireView().findViewById<RecyclerView>(R.id.rvData)
            .scrollToPosition(mCategoryAdapter.lastChecked)
    }

    private fun setTemplate(info: TemplateMaterial?) {
        // A null material is ignored, and no loading indicator is shown in that case.
        if (info == null) return
        showLoading()
        // The snapshot is taken from the draft before replace changes it, so undoing restores the
        // state it had before the replacement.
        val undo = DraftUndo(
            "${getString(R.string.puzzle_undo_replace)} " +
                    getString(R.string.puzzle_template), mGlobalViewModel.projectDraft.onCopy()
        )
        lifecycleScope.launch {
            DataUtils.replace(requireContext(), info, mGlobalViewModel.projectDraft)
            // The draft is modified and refreshed, and loading is hidden, only after replace has
            // returned.
            withContext(Dispatchers.Main) {
                mGlobalViewModel.onModifyDraft(undo)
                mGlobalViewModel.onRefresh()
                hideLoading()
            }
        }
    }

    /**
     * Inflated from the ViewStub the first time the list is empty and reused after that.
     */
    private var mEmptyTip: View? = null

    /**
     * A ViewStub can be inflated only once, so later calls just make the existing view visible
     * again. A null msg shows the unknown-error text instead.
     */
    private fun draftNull(msg: String? = getString(R.string.puzzle_data_empty)) {
        if (mEmptyTip == null) {
            val draftStub = requireView().findViewById<ViewStub>(R.id.draftNone)
            mEmptyTip = draftStub.inflate()
        } else {
            mEmptyTip?.visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tvTip).text =
            msg ?: getString(R.string.puzzle_unknown_error)
    }

    override fun setCategory(info: CategoryInfo) {
        // Converts the category into a sort under the "templatePuzzle" key. The material built
        // from it supplies the local folder the archive unpacks into.
        val sort = MaterialManager.category2Sort("templatePuzzle", info)
        val material = TemplateMaterial(sort, info.networkData)
        val downloadPath = material.localPath
        // If the folder is already unpacked, the template is applied right away. Otherwise the zip
        // at info.downPath is unpacked on IO, and the template is applied back on the main thread.
        if (PuzzlePathUtils.isDownload(downloadPath)) {
            setTemplate(TemplateMaterial(sort, material.networkData))
        } else {
            val zipPath = info.downPath
            // If either the local path or the zip path is null, only an error toast is shown.
            if (downloadPath != null && zipPath != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        FileUtils.unzip(zipPath, downloadPath)
                        withContext(Dispatchers.Main) {
                            setTemplate(TemplateMaterial(sort, material.networkData))
                        }
                    } catch (e: IOException) {
                        // An unzip failure is logged, the partial folder is removed and an error
                        // is shown, and no template is applied.
                        e.log("Unzip")
                        File(downloadPath).deleteRecursively()
                        withContext(Dispatchers.Main) {
                            onToast(getString(R.string.puzzle_unknown_error))
                        }
                    }
                }
            } else {
                onToast(getString(R.string.puzzle_unknown_error))
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Rebuilds the list whenever the fragment becomes visible, so it reflects the draft as it
        // is at that point.
        if (!hidden) {
            refreshData()
        }
    }


    companion object {
        /**
         * Makes newInstance callable as a static method from Java.
         */
        @JvmStatic
        fun newInstance(): TemplateNumFragment {
            return TemplateNumFragment()
        }
    }
}
