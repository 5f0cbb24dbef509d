/*
 * Shows template categories as tabbed pages and applies the chosen template to the project draft.
 * Sort data comes from a TemplateViewModel scoped to the activity, and sortLiveData drives when
 * the pager is built. PagerCategoryAdapter calls back through OnCategoryExtListener: it asks
 * whether items are downloaded, lets this class filter item lists and reports taps. A tapped
 * template is unzipped if needed and then applied with an undo entry. mPagerAdapter exists only
 * after initPager, so most paths check isInitialized first.
 */
package com.lannovo.puzzle.ui.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.info.DraftUndo
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.listener.OnCategoryExtListener
import com.lannovo.puzzle.ui.adapter.PagerCategoryAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.utils.DataUtils
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.TemplateViewModel
import com.lannovo.widget.loading.CustomLoadingView
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.log
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.puzzle_fragment_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 ** 模板Fragment
 */
class LayoutFragment : BasePuzzleFragment(R.layout.puzzle_fragment_layout), OnCategoryExtListener {
    companion object {
        @JvmStatic
        fun newInstance(): LayoutFragment {
            return LayoutFragment()
        }
    }

    /**
     * Assigned only in initPager; before data loads it is uninitialized, hence the isInitialized
     * guards elsewhere.
     */
    lateinit var mPagerAdapter: PagerCategoryAdapter
    /**
     * Activity scope lets sortList and puzzle outlive this fragment's view, so a recreated view
     * can skip the network refresh.
     */
    private val mTemplateViewModel by lazy { ViewModelProvider(requireActivity()).get(TemplateViewModel::class.java) }

    override fun init() {
        initView()
    }

    private fun initView() {
        tvTitle.text = getText(R.string.puzzle_template)
        btnSure.setOnClickListener {
            mGlobalListener?.onCancel()
        }
        // The switch state itself is read in onModifyData; here the adapter only gets the puzzle
        // list again, and only once it exists.
        swNum.setOnCheckedChangeListener { buttonView, isChecked ->
            if (::mPagerAdapter.isInitialized) {
                mPagerAdapter.refreshData(mTemplateViewModel.puzzle)
            }
        }
        loading.setHideCancel(true)
        loading.setListener(object : CustomLoadingView.OnCustomLoadingListener {
            // The refresh result arrives later through the sortLiveData observer, not through this
            // return value.
            override fun reloadLoading(): Boolean {
                mTemplateViewModel.refresh()
                return true
            }

            override fun onCancel() {
                onBackPressed()
            }
        })
        // A success carrying null also takes the error branch; exceptionOrNull is then null and
        // the message becomes "null".
        mTemplateViewModel.sortLiveData.observe(viewLifecycleOwner, {
            if (it.getOrNull() != null) {
                initData()
            } else {
                onError(it.exceptionOrNull().toString())
            }
        })
        // Three cases: no sorts yet starts a refresh; sorts loaded without a posted value build
        // the pager now; otherwise LiveData replays its latest value to the new observer, which
        // builds it.
        if (mTemplateViewModel.sortList.isEmpty()) {
            mTemplateViewModel.refresh()
        } else if (mTemplateViewModel.sortLiveData.value == null) {
            initData()
        }
    }

    private fun initPager(config: CategoryConfig, sortList: MutableList<Sort>) {
        // One sort needs no tabs; nothing here makes the strip visible again.
        if (sortList.size <= 1) {
            tabMenu.visibility = View.GONE
        }
        mPagerAdapter = PagerCategoryAdapter(childFragmentManager, sortList, this, lifecycle, config)
        viewpager.adapter = mPagerAdapter
        // as the other panels' pagers: the pages beside keep their views (choosing refreshes them all)
        viewpager.offscreenPageLimit = 2
        TabLayoutMediator(tabMenu, viewpager) { tab, position ->
            if (position < sortList.size) {
                tab.text = sortList[position].name
            }
        }.attach()
    }

    private fun initData() {
        // An empty list is shown as an error in the loading view, leaving the pager unbuilt.
        if (mTemplateViewModel.puzzle.isEmpty()) {
            onError(getString(R.string.puzzle_data_empty))
        } else {
            initPager(CategoryConfig(false, false, true), mTemplateViewModel.puzzle)
            loading.visibility = View.GONE
        }
    }

    private fun onError(msg: String) {
        // initData hides this view on success, so an error must make it visible again before
        // showing the message.
        loading.visibility = View.VISIBLE
        loading.loadError(msg)
        onToast(msg)
    }

    fun setTemplate(info: TemplateMaterial) {
        showLoading()
        // The undo entry is built before replace runs, so it records the draft as it was before
        // the template.
        val undo =
            DraftUndo(getString(R.string.puzzle_undo_replace) + " " + getString(R.string.puzzle_template), mGlobalViewModel.projectDraft.onCopy())
        // lifecycleScope launches on the main dispatcher, and the job is cancelled when the
        // fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            DataUtils.replace(requireContext(), info, mGlobalViewModel.projectDraft)
            withContext(Dispatchers.Main) {
                mGlobalViewModel.onModifyDraft(undo)
                mGlobalViewModel.onRefresh()
                hideLoading()
                mPagerAdapter.refreshSelected()
            }
        }
    }

    override fun onModifyData(sort: Sort, dataList: MutableList<CategoryInfo>) {
        // Only for this sort with the switch on: with 3 areas in the draft, a template whose
        // pictureNeed is 4 is dropped. The iterator's remove edits the list in place during the
        // loop.
        if (sort.name == "标准拼图" && swNum.isChecked) {
            val count = mGlobalViewModel.projectDraft.areaList.size
            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().networkData.pictureNeed != count) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Download state is checked at the template path built from the item's file, not at downPath.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return PuzzlePathUtils.isDownload(PuzzlePathUtils.getTemplatePath(category.networkData.file))
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        // If files are already at localPath the template is applied at once; otherwise the archive
        // at downPath is unzipped there first.
        val path = TemplateMaterial(sort, category.networkData).localPath
        if (PuzzlePathUtils.isDownload(path)) {
            setTemplate(TemplateMaterial(sort, category.networkData))
        } else {
            //解压
            val outputPath = category.downPath
            if (path != null && outputPath != null) {
                // Unzipping runs on the IO dispatcher; a failed unzip is logged and reported, and no
                // template is set.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        FileUtils.unzip(outputPath, path)
                        withContext(Dispatchers.Main) {
                            setTemplate(TemplateMaterial(sort, category.networkData))
                        }
                    } catch (e: IOException) {
                        e.log("Unzip")
                        // Removes whatever the failed unzip left at the target path.
                        File(path).deleteRecursively()
                        withContext(Dispatchers.Main) {
                            onToast(getString(R.string.puzzle_unknown_error))
                        }
                    }
                }
            } else onToast(getString(R.string.puzzle_unknown_error))
        }
        // Runs right after the tap, before any unzip or apply finishes; setTemplate refreshes the
        // selection again when it completes.
        if (::mPagerAdapter.isInitialized) {
            mPagerAdapter.refreshSelected()
        }
    }

    /**
     * Null when the draft has no template, so nothing is marked as restored.
     */
    override fun getRestoreId(sort: Sort): String? {
        return mGlobalViewModel.projectDraft.templateInfo?.networkData?.id
    }

    /**
     * Back closes the panel through the global listener instead of popping this fragment.
     */
    override fun onBackPressed(): Int {
        mGlobalListener?.onCancel()
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is released only if the pager was ever built.
        if (::mPagerAdapter.isInitialized) {
            mPagerAdapter.release()
        }
        //清理Glide缓存
        Glide.get(requireActivity()).clearMemory()
    }
}
