/*
 * Shows the downloadable bubble text styles in a four-column grid and applies the picked style to
 * the current subtitle. The activity-scoped SubtitleViewModel loads the list, and bubbleLiveData
 * delivers the result, which fills the adapter and restores the highlighted item. A click either
 * downloads the package or goes to setCategory. setCategory unzips the package on the IO thread if
 * needed, then calls setSubtitle. setSubtitle parses the style config, takes an undo snapshot,
 * changes the caption on the main thread and reports the draft change.
 */
package com.lannovo.puzzle.ui.fragment.subtitle

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.info.StyleInfo
import com.lannovo.puzzle.bean.info.SubtitleUndo
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.SubtitleMaterial
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.DragHelper
import com.lannovo.puzzle.manager.MaterialManager
import com.lannovo.puzzle.ui.adapter.CategoryAdapter
import com.lannovo.puzzle.ui.base.BaseDownloadFragment
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.SubtitleViewModel
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 泡泡文字
 */
class BubbleFragment : BaseDownloadFragment(R.layout.puzzle_fragment_recyclerview) {

    companion object {
        @JvmStatic
        fun newInstance() = BubbleFragment()
    }

    /**
     * Scoped to the activity, so the bubble list survives recreation of this fragment and is
     * shared with any other fragment of that activity that asks for SubtitleViewModel.
     */
    internal val mSubtitleViewModel by lazy { ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java) }

    private var mEmptyTip: View? = null


    /**
     * The adapter is built before the observers are registered, because restoreSelected and the
     * list callback both use mCategoryAdapter.
     */
    override fun init() {

        //初始化 泡泡
        initBubble()

        //素材变化时恢复选中
        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) {
            // Reselects only while the fragment is visible and the new material is a subtitle.
            if (!mIsHidden && it is SubtitleMaterial) {
                restoreSelected()
            }
        }


        //下载 完成泡泡数据
        mSubtitleViewModel.bubbleLiveData.observe(viewLifecycleOwner) {

            if (it.isSuccess) {

                // Entries whose unzipped directory already exists are marked DOWN_SUCCESS, so a
                // click on them skips the download branch.
                for (info in mSubtitleViewModel.bubbleList) {

                    if (isDownload(info)) {
                        info.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                }



                mCategoryAdapter.setNewInstance(mSubtitleViewModel.bubbleList)
                mCategoryAdapter.notifyDataSetChanged()

                //恢复选中item
                restoreSelected()

            } else {
                onToast(it.exceptionOrNull().toString())
            }

        }



        //获取列表
        if (mSubtitleViewModel.bubbleList.size > 0) {
            restoreSelected()
        } else {
            // A cached list is reused, and the network request runs only when the list is empty.
            mSubtitleViewModel.refreshBubble(PuzzleSdkInit.getConfig().minVerSubtitle.toString())
        }
    }

    /**
     * 初始化泡泡列表
     */
    private fun initBubble() {
        mCategoryAdapter = CategoryAdapter(mSubtitleViewModel.bubbleList, CategoryConfig(false, false, true, false, false, 4, 1))
        mCategoryAdapter.setOnItemClickListener { _, _, position ->

            mCategoryAdapter.lastChecked = position

            // lastChecked is set before current is read, and nothing else happens if current is
            // null.
            val info = mCategoryAdapter.current ?: return@setOnItemClickListener

            // Either a success status or an existing download file is enough, because setCategory
            // still checks for the unzipped directory and unzips when it is missing.
            if (info.downStatue == DownloadStatue.DOWN_SUCCESS || PuzzlePathUtils.isDownload(info.downPath)) {

                setCategory(info)

            } else {

                downloadCategory(info)
            }


        }

        val rvData: RecyclerView = requireView().findViewById(R.id.rvData)

        init(rvData, mCategoryAdapter, GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false))
    }


    /**
     * 显示空数据提示
     */
    private fun draftNull(msg: String? = getString(R.string.puzzle_data_empty)) {
        // A ViewStub can be inflated only once, so later calls just make the kept view visible
        // again.
        if (mEmptyTip == null) {
            mEmptyTip = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
        } else {
            mEmptyTip?.visibility = View.VISIBLE
        }

        // An explicit null message falls back to the unknown-error text, and omitting the argument
        // shows the data-empty text.
        requireView().findViewById<TextView>(R.id.tvTip).text = msg ?: getString(R.string.puzzle_unknown_error)
    }


    /**
     * 恢复选中
     */
    private fun restoreSelected() {


        if (isInitialized()) {

            // Posted so the selection and scroll run after the RecyclerView has handled the new
            // data.
            requireView().findViewById<RecyclerView>(R.id.rvData).post {
                //选中item

                mGlobalViewModel.subtitleInfo?.let {
                    // With a current subtitle, the item whose id matches its style's network id is
                    // selected. Without one, the first item is selected.
                    mCategoryAdapter.setLastChecked(it.styleInfo?.networkData?.id)
                } ?: run { mCategoryAdapter.lastChecked = 0 }

                requireView().findViewById<RecyclerView>(R.id.rvData).scrollToPosition(mCategoryAdapter.lastChecked)
            }


            // The empty tip is hidden only if it was inflated earlier, because mEmptyTip stays
            // null until draftNull runs.
            if (mCategoryAdapter.data.isEmpty()) {

                draftNull()
            } else {

                mEmptyTip?.visibility = View.GONE
            }
        }



    }

    /**
     * 设置选择项下载成功后
     */
    override fun setCategory(info: CategoryInfo) {

        // Every bubble style is applied under this same fixed Sort.
        val sort = Sort("1", "列表")

        // The target directory comes from the item's url, and an existing directory means the
        // style can be applied without unzipping.
        val dir: String? = PuzzlePathUtils.getSubtitlePath(info.url)

        //判断是否已解压
        if (PuzzlePathUtils.isDownload(dir)) {

            setSubtitle(StyleInfo(sort, info.networkData))

            return
        }

        val downPath = info.downPath

        // Neither the source archive nor the destination is known, so the user gets an error and
        // nothing is applied.
        if (dir == null || downPath == null) {

            onToast(getString(R.string.puzzle_unknown_error))

            return
        }


        // Unzipping runs on the IO thread, and the style is applied on the main thread. An
        // IOException is logged and reported, and the subtitle stays unchanged.
        lifecycleScope.launch(Dispatchers.IO) {

            try {

                FileUtils.unzip(downPath, dir)

                withContext(Dispatchers.Main) {

                    setSubtitle(StyleInfo(sort, info.networkData))
                }

            } catch (e: IOException) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    onToast(getString(R.string.puzzle_unknown_error))
                }
            }
        }

    }


    /**
     * 应用泡泡样式到当前字幕
     */
    internal fun setSubtitle(styleInfo: StyleInfo) {

        // With no current subtitle, the method returns before any parsing or undo work.
        val subtitleInfo = mGlobalViewModel.subtitleInfo ?: return


        lifecycleScope.launch(Dispatchers.IO) {

            // Runs on the IO thread. If the style has no file name, the config path is built from
            // "text_sample.zip".
            MaterialManager.parsingConfig(
                PuzzlePathUtils.getSubtitlePath(styleInfo.networkData?.file
                        ?: "text_sample.zip"), styleInfo
            )




            withContext(Dispatchers.Main) {

                // The snapshot is taken before setBubble, so it holds the state before the change.
                // It can be null when saveUndo skips it.
                val undo = saveUndo(getString(R.string.puzzle_undo_replace) + " " + getString(R.string.puzzle_subtitle))

                DragHelper.unRegisteredCaption()



                subtitleInfo.setBubble(styleInfo)



                // Auto-sized captions are refreshed and the drag frame is redrawn. Otherwise the
                // caption is switched over to DragHelper's receiver.
                if (subtitleInfo.captionExtObject.isAutoSize) {

                    subtitleInfo.captionExtObject.refresh(true, false)

                    DragHelper.refreshFrame()

                } else {

                    subtitleInfo.captionExtObject.cutoverCaption(DragHelper.getReceiver())

                }




                mGlobalViewModel.onModifyDraft(undo)

                mSubtitleViewModel.refreshRevise("bubble")

            }

        }


    }

    /**
     * 备份草稿
     */
    private fun saveUndo(name: String, modify: Boolean = false): SubtitleUndo ? {
        // Once mIsModify is set, later calls return null unless modify is true, so only the first
        // change gets a snapshot.
        if (mIsModify && !modify) {
            return null
        }

        val list = ArrayList<SubtitleMaterial>()
        // Collects onCopy() of each subtitle in the project draft into the undo entry.
        mGlobalViewModel.projectDraft.forEachSubtitle {
            list.add(it.onCopy())
        }

        mIsModify = true
        return SubtitleUndo(name, list)

    }

    /**
     * 判断素材包是否下载过
     */
    private fun isDownload(info: CategoryInfo): Boolean {
        // Checks the same url-derived subtitle directory that setCategory unzips into.
        return PuzzlePathUtils.isDownload(PuzzlePathUtils.getSubtitlePath(info.url))
    }


}
