/*
 * Shows the animation picker for the current clip: a tab strip of animation sorts over a pager of
 * category pages, plus a duration slider for the in-animation. The activity-scoped AnimViewModel
 * supplies the sort list, which this code filters down to the in-animation sort. That list feeds
 * both the TitleAdapter tabs and the FragmentPagerAdapter pages, and the pages call back through
 * OnCategoryListener. A picked category reaches setAnim, sometimes only after its package is
 * unzipped on IO. setAnim records an undo snapshot through saveUndo, writes the animation into the
 * shared mediaInfo and restarts the preview.
 */
package com.dalrivio.veflow.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.slider.Slider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.log
import com.dalrivio.common.widget.loading.CustomLoadingView
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.info.MediaUndo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.AnimViewModel
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnimFragment : BaseFlowFragment(), OnCategoryListener {
    /**
     * Scoped to the activity, so the loaded sort list outlives this fragment and freshData can
     * reuse it without another request.
     */
    private val mAnimViewModel by lazy {
        ViewModelProvider(requireActivity())[AnimViewModel::class.java]
    }
    private lateinit var mTitleAdapter: TitleAdapter
    private var mPagerAdapter: FragmentPagerAdapter? = null
    /**
     * These two bounds define the linear slider mapping in getInDuration and setInDuration.
     * setAnim also gives out-animations the minimum and group animations the maximum.
     */
    private var mMaxDuration = 6f
    private var mMinDuration = 0.1f

    /**
     * Order matters: initSort must create mTitleAdapter before initPager or its page callback can
     * use it. showTime runs last so the slider reflects the stored in-animation duration.
     */
    override fun init() {
        initSort()
        initView()
        initViewModel()
        freshData()
        showTime(AnimType.TYPE_IN)
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.flow_menu_anim_in)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        requireView().findViewById<RelativeLayout>(R.id.sortLayout).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivNone).visibility = View.GONE

        // The label shows the mapped duration rather than the raw slider value, with two decimals;
        // at 50% it reads 0.1 + 0.5 × 5.9 = 3.05.
        requireView().findViewById<ExtSlider>(R.id.sliderDuration).setLabelFormatter {
            String.format(Locale.CHINA, "%.2f", getInDuration())
        }
        // Only user drags write back, so the programmatic progress set by setInDuration never
        // overwrites the stored duration. The write is skipped when there is no in-animation.
        requireView().findViewById<ExtSlider>(R.id.sliderDuration).addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                mFlowViewModel.shortVideo.mediaInfo.getAnim(AnimType.TYPE_IN)?.animDuration = getInDuration()
            }
        }
        // Preview pauses while dragging, and refreshAnim runs once on release rather than on every
        // value change.
        requireView().findViewById<ExtSlider>(R.id.sliderDuration).addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
                mListener?.onVideoPause()
            }

            override fun onStopTrackingTouch(slider: Slider) {
                mFlowViewModel.shortVideo.mediaInfo.refreshAnim()
            }
        })

        requireView().findViewById<CustomLoadingView>(R.id.loading).setHideCancel(true)
        requireView().findViewById<CustomLoadingView>(R.id.loading)
            .setListener(object : com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener {
                // Retry requests the sorts again; the sortLiveData observer then hides the loading
                // view or shows the error again.
                override fun reloadLoading(): Boolean {
                    mAnimViewModel.refresh()
                    return true
                }

                override fun onCancel() {
                    onBackPressed()
                }
            })
    }

    private fun initSort() {
        mTitleAdapter = TitleAdapter(mAnimViewModel.dataList)
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
            requireView().findViewById<RecyclerView>(R.id.rvSort).smoothScrollToPosition(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).init(mTitleAdapter, requireContext(), 0)
    }

    private fun initViewModel() {
        // Keeps only sorts whose name is the literal that getAnimType maps to TYPE_IN. A failed
        // result shows the exception text in the loading view. A successful but empty list still
        // hides the loading view, and initPager then returns without building pages.
        mAnimViewModel.sortLiveData.observe(viewLifecycleOwner) {
            it.getOrNull()?.filter { item -> "入场" == item.name }?.toMutableList()?.let { effectList ->
                mAnimViewModel.setDataList(effectList)
                initPager(effectList)
                restoreSelected()
                requireView().findViewById<CustomLoadingView>(R.id.loading).isVisible = false
            } ?: run {
                requireView().findViewById<CustomLoadingView>(R.id.loading).isVisible = true
                requireView().findViewById<CustomLoadingView>(R.id.loading).loadError(it.exceptionOrNull().toString())
            }
        }
    }

    /**
     * With exactly one sort, the tab strip is hidden and the title shown instead, which is the
     * usual case after the filter in initViewModel.
     */
    private fun initPager(sortList: MutableList<Sort>) {
        if (sortList.isEmpty()) {
            return
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).isVisible = sortList.size != 1
        requireView().findViewById<TextView>(R.id.tvTitle).isVisible = sortList.size == 1
        mPagerAdapter = FragmentPagerAdapter(
            childFragmentManager, sortList, this@AnimFragment, lifecycle, CategoryConfig(
                isNone = true,
            )
        )
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        // Keeps two pages on each side of the current one alive, so they are not rebuilt on nearby
        // swipes.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2

        val lp = requireView().findViewById<ViewPager2>(R.id.viewpager).layoutParams
        // The top margin is applied only when the pager sits in a LinearLayout; other parents keep
        // their own params.
        if (lp is LinearLayout.LayoutParams) {
            lp.topMargin =
                resources.getDimensionPixelSize(com.lannovo.R.dimen.common_rv_no_sort_margin_top)
            requireView().findViewById<ViewPager2>(R.id.viewpager).layoutParams = lp
        }

        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Keeps the tabs, the adapter's checked page and the duration bar in step with
                // swipes. A tab name that getAnimType does not know falls back to TYPE_IN.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTitleAdapter.setCheck(position)
                    requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                    mPagerAdapter?.setCheckFragment(position)

                    showTime(getAnimType(mTitleAdapter.getItem(position).name))
                }
            })
    }

    /**
     * Reuses the view model's cached list when it is non-empty. Otherwise refresh triggers
     * sortLiveData, and the observer builds the pager.
     */
    private fun freshData() {
        mAnimViewModel.dataList.takeIf { list -> list.size > 0 }?.also {
            initPager(it)
            restoreSelected()
            requireView().findViewById<CustomLoadingView>(R.id.loading).isGone = true
        } ?: mAnimViewModel.refresh()
    }

    /**
     * Does nothing when effectInfo is null. The work is posted so it runs after the pager has
     * taken its new adapter. setCheck receives the sort id, and the position used for scrolling is
     * read back from lastCheck.
     */
    private fun restoreSelected() {
        mFlowViewModel.shortVideo.effectInfo?.let {
            requireView().findViewById<ViewPager2>(R.id.viewpager).post {
                mTitleAdapter.setCheck(it.sort.id)
                val position = mTitleAdapter.lastCheck
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, false)
            }
        }
    }

    /**
     * A null animInfo removes the animation of that type. A non-null one is applied only if its
     * files are downloaded; otherwise a toast shows and onModifyDraft receives null. In every case
     * the preview restarts and the time bar and page selection refresh.
     */
    internal fun setAnim(type: AnimType, animInfo: AnimInfo?) {
        val mediaInfo = mFlowViewModel.shortVideo.mediaInfo
        val undoBean = if (animInfo == null) {
            val title = getString(R.string.flow_undo_media) + " " + getString(com.lannovo.R.string.common_undo_delete) + " " +
                    getString(R.string.flow_menu_anim)
            saveUndo(title).also {
                mediaInfo.setAnim(type, null)
            }
        } else {
            animInfo.registered()
            if (FlowPathUtils.isDownload(animInfo.localPath)) {
                // In-animations take the slider's current value, out-animations the minimum 0.1
                // and group animations the maximum 6; a slider at 0 gives an in-duration of 0.1.
                val duration = when (type) {
                    AnimType.TYPE_IN -> getInDuration()
                    AnimType.TYPE_OUT -> mMinDuration
                    AnimType.TYPE_GROUP -> mMaxDuration
                }
                animInfo.animDuration = duration
                // The undo title says revise when the clip already has any animation, and increase
                // when this is the first one.
                val title = if (mediaInfo.getAnimSize() > 0) {
                    getString(R.string.flow_undo_media) + " " + getString(R.string.flow_undo_revise) + " " +
                            getString(R.string.flow_menu_anim)
                } else {
                    getString(R.string.flow_undo_media) + " " + getString(com.lannovo.R.string.common_undo_increase) + " " +
                            getString(R.string.flow_menu_anim)
                }
                // saveUndo runs before setAnim, so any snapshot holds the state from before this
                // change.
                saveUndo(title).also {
                    mediaInfo.setAnim(type, animInfo)
                }
            } else {
                onToast(getString(R.string.flow_not_download))
                null
            }
        }
        // Seeking to 0 and starting playback lets the new animation play from the clip's
        // beginning.
        mListener?.editorView?.seekTo(0f)
        mListener?.onVideoStart()

        showTime(type)
        mPagerAdapter?.refreshSelected()
        mFlowViewModel.onModifyDraft(undoBean)
    }

    /**
     * Returns a MediaUndo holding a copy of mediaInfo only while mIsModify is false, then sets the
     * flag. Once the flag is true, every call returns null, so only the first change produces an
     * undo entry.
     */
    private fun saveUndo(name: String): MediaUndo? {
        if (!mIsModify) {
            mIsModify = true
            return MediaUndo(name, mFlowViewModel.shortVideo.mediaInfo.onCopy())
        }
        return null
    }

    /**
     * Maps the three sort-name literals to animation types. Any other name, including an empty
     * one, yields TYPE_IN.
     */
    internal fun getAnimType(name: String): AnimType {
        return when (name) {
            "入场" -> AnimType.TYPE_IN
            "出场" -> AnimType.TYPE_OUT
            "组合" -> AnimType.TYPE_GROUP
            else -> AnimType.TYPE_IN
        }
    }

    /**
     * Always repositions the slider from the in-animation's duration. The bar is shown on the IN
     * and OUT tabs when either an in- or out-animation exists, and stays hidden on the GROUP tab.
     */
    private fun showTime(type: AnimType) {
        val animIn = mFlowViewModel.shortVideo.mediaInfo.getAnim(AnimType.TYPE_IN)
        val animOut = mFlowViewModel.shortVideo.mediaInfo.getAnim(AnimType.TYPE_OUT)
        requireView().findViewById<LinearLayout>(R.id.barLayout).visibility = View.GONE
        // With no in-animation, the slider shows the shortest duration.
        setInDuration(animIn?.animDuration ?: mMinDuration)
        when (type) {
            AnimType.TYPE_IN -> {
                requireView().findViewById<LinearLayout>(R.id.barLayout).visibility =
                    if (animIn != null || animOut != null) View.VISIBLE else View.GONE
            }

            AnimType.TYPE_OUT -> {
                requireView().findViewById<LinearLayout>(R.id.barLayout).visibility =
                    if (animIn != null || animOut != null) View.VISIBLE else View.GONE
            }

            AnimType.TYPE_GROUP -> {}
        }
    }

    /**
     * Maps slider percentage p in [0,1] to min + p × (max − min); p = 1 gives 0.1 + 5.9 = 6.
     */
    private fun getInDuration(): Float {
        return mMinDuration + requireView().findViewById<ExtSlider>(R.id.sliderDuration)
            .percentageValue() * (mMaxDuration - mMinDuration)
    }

    /**
     * Inverse of getInDuration: a duration of 3.05 gives (3.05 − 0.1) / 5.9 = 0.5 progress.
     */
    private fun setInDuration(duration: Float) {
        requireView().findViewById<ExtSlider>(R.id.sliderDuration)
            .progress((duration - mMinDuration) / (mMaxDuration - mMinDuration))
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_anim
    }

    /**
     * Saves the draft before asking the listener to close, and always returns 0.
     */
    override fun onBackPressed(): Int {
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPagerAdapter?.release()
    }

    /**
     * Ignores the sort and checks the effect path derived from the category's network file.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(FlowPathUtils.getEffectPath(category.networkData.file))
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        // An id of "0" is also the value getRestoreId reports when nothing is applied. Choosing
        // that category removes the animation of this sort's type.
        if (category.networkData.id == "0") {
            setAnim(getAnimType(sort.name), null)
        } else {
            val info = AnimInfo(sort, category.networkData)
            if (FlowPathUtils.isDownload(info.localPath)) {
                setAnim(getAnimType(sort.name), info)
            } else {
                val path = category.downPath
                // Unzipping needs both the downloaded archive path and a target folder; if either
                // is null, only an error toast shows.
                if (null != info.localPath && null != path) {
                    // Unzipping runs on IO, and setAnim switches back to Main because it touches
                    // views. An IOException is logged, partial files are removed, the user is told,
                    // and no animation is applied.
                    lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            FileUtils.unzip(path, info.localPath)
                            withContext(Dispatchers.Main) {
                                setAnim(getAnimType(sort.name), info)
                            }
                        } catch (e1: IOException) {
                            e1.log("Unzip")
                            info.localPath?.let { File(it).deleteRecursively() }
                            withContext(Dispatchers.Main) {
                                onToast(getString(R.string.flow_unknown_error))
                            }
                        }
                    }
                } else {
                    onToast(getString(R.string.flow_unknown_error))
                }
            }

        }
    }

    /**
     * Tells the pages which category id to mark as selected for a sort. It reports "0" when the
     * sort is null or no animation of that type is set.
     */
    override fun getRestoreId(sort: Sort?): String {
        return sort?.let {
            mFlowViewModel.shortVideo.mediaInfo.getAnim(getAnimType(it.name))?.networkData?.id ?: "0"
        } ?: return "0"
    }

    companion object {
        @JvmStatic
        fun newInstance(): AnimFragment {
            return AnimFragment()
        }
    }
}
