/*
 * Lists subtitle template categories as a tab row paired with a ViewPager2 of category pages, and
 * applies a picked template to the short video being edited. Categories come from the
 * activity-scoped SubtitleTemplateViewModel: init reuses its cached dataList when it has items,
 * otherwise calls refresh and builds the pager once sortLiveData delivers a successful result. Tab
 * clicks and page swipes keep the checked tab and the visible page in step. restoreSelected moves
 * both to the current template's category after data arrives or the current template changes. When
 * a page reports a pick through onCategory, the package is unzipped if needed, then setTemplate
 * replaces the current template or adds a new one, taking an undo snapshot first and handing it to
 * onModifyDraft.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener
import com.alvaza.BaseVirtual
import com.alvaza.BaseVirtualView
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.info.SubtitleExtUndo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.SubtitleTemplateViewModel
import kotlinx.android.synthetic.main.flow_fragment_subtitle_template_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplateFragment : BaseFlowFragment(), OnCategoryListener {
    /**
     * Scoped to the activity, so the category list and current template outlive this fragment's
     * view and are shared with anything else that asks the same activity's provider.
     */
    private val mSubtitleTemplateViewModel: SubtitleTemplateViewModel by lazy {
        ViewModelProvider(requireActivity())[SubtitleTemplateViewModel::class.java]
    }
    private lateinit var mViewPager: ViewPager2
    private lateinit var mRvSort: RecyclerView

    private lateinit var mTitleAdapter: TitleAdapter
    var mPagerAdapter: FragmentPagerAdapter? = null

    override fun init() {
        val flowConfig = FlowSdkInit.getFlowConfig()
        initView()
        initSort()
        // Any change of the current template re-syncs the tab and page selection.
        mSubtitleTemplateViewModel.currentSubtitleTemplate.observe(viewLifecycleOwner) {
            restoreSelected()
        }
        mSubtitleTemplateViewModel.sortLiveData.observe(viewLifecycleOwner) {
            // Null when the Result failed; the loading view then stays visible and shows the
            // exception text.
            val sortList: MutableList<Sort>? = it.getOrNull()?.toMutableList()
            if (sortList != null) {
                // The same list goes to the view model and the pager, so a later init can take the
                // cached path below.
                val list = ArrayList(sortList)
                mSubtitleTemplateViewModel.setDataList(list)
                initPager(list)
                restoreSelected()

                loading.visibility = View.GONE
            } else {
                loading.visibility = View.VISIBLE
                loading.loadError(it.exceptionOrNull().toString())
            }
        }
        // Returning to this screen with cached categories skips the network request and hides the
        // loading view at once.
        val dataList = mSubtitleTemplateViewModel.dataList
        if (dataList.isNotEmpty()) {
            initPager(dataList)
            restoreSelected()
            loading.visibility = View.GONE
        } else {
            mSubtitleTemplateViewModel.refresh(flowConfig.minVerSubtitle.toString())
        }
    }

    private fun initView() {
        loading.setHideCancel(true)
        loading.setListener(object : OnCustomLoadingListener {
            override fun reloadLoading(): Boolean {
                mSubtitleTemplateViewModel.refresh()
                return true;
            }

            override fun onCancel() {
                onBackPressed()
            }

        })
        // Forces the loading view to the menu height so it fills the same space the list will
        // occupy.
        val layoutParams = loading.layoutParams
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.flow_two_menu_height)
        loading.layoutParams = layoutParams
        loading.visibility = View.VISIBLE

        mViewPager = requireView().findViewById(R.id.viewpager)
        mRvSort = requireView().findViewById(R.id.rvSort)
    }

    //一级tab，展示全部列表及分类
    private fun initSort() {
        mTitleAdapter = TitleAdapter(mSubtitleTemplateViewModel.dataList)
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            mViewPager.setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        mRvSort.init(mTitleAdapter, requireContext(), 0)
    }

    /**
     * Does nothing on an empty list, leaving the pager without an adapter.
     */
    private fun initPager(sortList: MutableList<Sort>) {
        if (sortList.isEmpty()) {
            return
        }
        //初始化列表
        mPagerAdapter = FragmentPagerAdapter(childFragmentManager, sortList, this, lifecycle)
        mViewPager.adapter = mPagerAdapter
        // Keeps two pages on each side of the current one alive, so nearby category pages are not
        // rebuilt on every swipe.
        mViewPager.offscreenPageLimit = 2
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                mRvSort.scrollToPosition(position)
                mPagerAdapter?.setCheckFragment(position)
            }
        })
    }

    //还原默认参数
    private fun restoreSelected() {
        // Returns quietly if called before initSort has created the tab adapter.
        if (!::mTitleAdapter.isInitialized) return
        // Posted so the selection runs after the pager has taken its adapter and laid out;
        // setCurrentItem without animation jumps straight there.
        mViewPager.post {
            val value = mSubtitleTemplateViewModel.currentSubtitleTemplate.value;
            if (value == null) {
                mTitleAdapter.setCheck(0)
                mRvSort.scrollToPosition(0)
                mViewPager.setCurrentItem(0, false)
            } else {
                // Passes the template's sort id, then uses the adapter's lastCheck as the position
                // for both the tab list and the pager.
                mTitleAdapter.setCheck(value.sort.id)
                mRvSort.scrollToPosition(mTitleAdapter.lastCheck)
                mViewPager.setCurrentItem(mTitleAdapter.lastCheck, false)
            }
        }
    }


    /**
     * 1、需要替换或新增，需要先复制对应 集合下数据，存储起来用于回退
     * 2、判断是否已存在模板
     * 3、存在 替换内容
     * 4、不存在 新增内容
     */
    internal fun setTemplate(sort: Sort, networkData: NetworkData?) {
        // Stays null when saveUndo declines to snapshot, and onModifyDraft still receives it.
        var undo: SubtitleExtUndo? = null
        val templateInfo = mSubtitleTemplateViewModel.currentSubtitleTemplate.value
        if (templateInfo != null) {
            // The snapshot is taken before any mutation, so the undo entry holds the state from
            // before the replace.
            undo = saveUndo(getString(R.string.flow_undo_replace) + " " + getString(R.string.flow_menu_subtitle_template))
            // Applying the template runs on the IO dispatcher; caption and frame refreshes switch
            // back to Main because they touch the editor views.
            lifecycleScope.launch(Dispatchers.IO) {
                DragHelper.unRegisteredCaption()
                //替换字幕模板
                templateInfo.setTemplate(sort, networkData)
                withContext(Dispatchers.Main) {
                    // Auto-size captions are refreshed in place and the drag frame redrawn; others
                    // are handed over to the drag receiver.
                    if (templateInfo.captionExtObject.isAutoSize) {
                        templateInfo.captionExtObject.refresh(true, false)
                        DragHelper.refreshFrame()
                    } else {
                        templateInfo.captionExtObject.cutoverCaption(DragHelper.getReceiver())
                    }
                    mPagerAdapter?.refreshSelected()
                }
            }
        } else {
            // Without a listener there is no editor to attach to, so nothing is added and undo
            // stays null.
            if (mListener != null) {
                undo = saveUndo(getString(com.lannovo.R.string.common_undo_increase) + " " + getString(R.string.flow_menu_subtitle_template))
                val info = SubtitleExtInfo(mFlowViewModel.shortVideo.asp, sort, networkData)
                info.captionExtObject
                    .setVirtualVideo(mListener!!.editorVideo as BaseVirtual<*, *>, mListener!!.editorView as BaseVirtualView<*>)
                // The info joins the video's list and becomes current before apply has run in the
                // background.
                mFlowViewModel.shortVideo.subtitleTemplateList.add(info)
                mSubtitleTemplateViewModel.setCurrent(info)
                DragHelper.selectedSubtitleTemplate(info)
                DragHelper.startSubtitleTemplate()
                //默认同步到全局素材
                info.captionExtObject
                    .setTimeline(0f, mFlowViewModel.shortVideo.duration)
                //设置模板
                lifecycleScope.launch(Dispatchers.IO) {
                    DragHelper.unRegisteredCaption()
                    info.apply()
                    withContext(Dispatchers.Main) {
                        if (info.captionExtObject.isAutoSize) {
                            info.captionExtObject.refresh(true, false)
                            DragHelper.refreshFrame()
                        } else {
                            info.captionExtObject.cutoverCaption(DragHelper.getReceiver())
                        }
                        mPagerAdapter?.refreshSelected()
                    }
                    // Checked on the IO thread after the Main block; only animated templates
                    // trigger the seek.
                    if (info.captionExtObject.existsAnimation() || info.captionExtObject.captionItem.existsAnimation()) {
                        mListener?.let {
                            //存在动画时，跳转以刷新帧
                            withContext(Dispatchers.Main) {
                                // Seeks to the middle of the video, so a duration of 10000 seeks
                                // to 5000, to render a frame where the animation shows.
                                it.editorView?.seekTo(mFlowViewModel.shortVideo.duration / 2)
                            }
                        }
                    }
                }
            }
        }
        // Runs straight away, before the launched coroutines have finished applying the template.
        mFlowViewModel.onModifyDraft(undo)
    }

    /**
     * Records a deep copy of every subtitle template through onCopy. Once mIsModify is set, later
     * calls return null unless modify is true, so the first call in a run yields an undo and the
     * next yields none.
     */
    private fun saveUndo(name: String, modify: Boolean = false): SubtitleExtUndo? {
        if (mIsModify && !modify) return null
        val data = ArrayList<SubtitleExtInfo>()
        mFlowViewModel.shortVideo.subtitleTemplateList.forEach {
            data.add(it.onCopy())
        }
        mIsModify = true
        return SubtitleExtUndo(name, data)
    }

    companion object {
        @JvmStatic
        fun newInstance(): TemplateFragment {
            return TemplateFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_template_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the pager adapter's resources once the view is gone.
        mPagerAdapter?.release()
    }

    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        // A category counts as downloaded when its extracted folder, derived from the category
        // URL, is present.
        return FlowPathUtils.isDownload(FlowPathUtils.getSubtitlePath(category.url))
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        val destPath = FlowPathUtils.getSubtitlePath(category.url)
        if (FlowPathUtils.isDownload(destPath)) {
            setTemplate(sort, category.networkData)
            return
        }
        val downPath = category.downPath
        // The target path or the downloaded archive may be missing; the user gets a generic error
        // toast and nothing is applied.
        if (destPath == null || downPath == null) {
            onToast(getString(R.string.flow_unknown_error))
            return
        }

        // Unzipping happens off the main thread; setTemplate is called back on Main because it
        // reads view state and launches its own coroutines.
        lifecycleScope.launch(Dispatchers.IO) {
            FileUtils.unzip(downPath, destPath)
            withContext(Dispatchers.Main) {
                setTemplate(sort, category.networkData)
            }
        }
    }

    override fun getRestoreId(sort: Sort?): String? {
        // Ignores the sort argument: the restore id is always the current template's network id,
        // or null when no template is current.
        val value = mSubtitleTemplateViewModel.currentSubtitleTemplate.value
        return value?.networkData?.id
    }
}
