/*
 * Lets the user pick in, out and repeat animations for the current subtitle, set their durations
 * and pick a karaoke color. init loads the animation categories from SubtitleViewModel and builds
 * one pager page per category. A choice on a child page comes back through onCategory, which
 * unzips the resource if needed and hands it to setAnim. setAnim changes the subtitle's animation,
 * records an undo snapshot and calls showTime, which brings the sliders, tabs and pager back in
 * line with the subtitle. mMaxDuration and mTitleAdapter are set during init and read by every
 * later step, so init's order matters.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.ColorDragView
import com.dalrivio.common.widget.material.ExtRangeSlider
import com.dalrivio.common.widget.material.ExtSlider
import com.google.android.material.slider.RangeSlider
import com.google.android.material.slider.Slider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.SubtitleUndo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import com.lannovo.R as PeR
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 花字动画主页面
 */
class SubtitleAnimFragment : BaseFlowFragment(), OnCategoryListener {
    /**
     * Replaced on each initPager call and released in onDestroyView.
     */
    private var mPagerAdapter: FragmentPagerAdapter? = null
    private lateinit var mTitleAdapter: TitleAdapter
    /**
     * Upper bound used to turn slider values into durations; init overwrites it with the short
     * video's duration.
     */
    private var mMaxDuration = 10f
    private var mMinDuration = 0.1f
    /**
     * Cap for the repeat cycle slider, clamped in init to mMaxDuration; a 3-unit video lowers it
     * from 5 to 3.
     */
    private var mMaxCycleDuration = 5f
    private val mSubtitleViewModel: SubtitleViewModel by lazy {
        ViewModelProvider(
            requireActivity()
        ).get(SubtitleViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_anim
    }

    /**
     * Durations are set before initView because its listeners read them, and initSort runs before
     * showTime because showTime reads mTitleAdapter.
     */
    override fun init() {
        mMaxDuration = mFlowViewModel.shortVideo.duration
        mMinDuration = 0.1f
        mMaxCycleDuration = mMaxCycleDuration.coerceAtMost(mMaxDuration)
        initView()
        initSort()
        // The currentSubtitle observer can fire before initSort has built the title adapter, so it
        // checks first.
        mSubtitleViewModel.currentSubtitle.observe(viewLifecycleOwner) {
            if (::mTitleAdapter.isInitialized) {
                showTime(AnimType.TYPE_IN)
            }
        }
        // On success, the known raw names are replaced by localized labels and kept in nameEn so
        // getAnimType can still match them; the list is cached back and the pager is built. On
        // failure, the exception text is shown.
        mSubtitleViewModel.animLiveData.observe(viewLifecycleOwner) {
            it.getOrNull()?.let { list ->
                val newList = mutableListOf<Sort>()
                for (sort in list) {
                    when (sort.name) {
                        ANIM_IN -> {
                            sort.name =
                                getString(R.string.flow_anim_in)
                            sort.nameEn = ANIM_IN
                        }
                        ANIM_OUT -> {
                            sort.name =
                                getString(R.string.flow_anim_out)
                            sort.nameEn = ANIM_OUT
                        }
                        ANIM_REPEAT -> {
                            sort.name =
                                getString(R.string.flow_anim_repeat)
                            sort.nameEn = ANIM_REPEAT
                        }
                    }
                    newList.add(sort)
                }
                mSubtitleViewModel.setAnimList(newList)
                initPager(newList)
            } ?: onToast(it.exceptionOrNull().toString())
        }
        // A cached, non-empty list builds the pager at once; otherwise refreshAnim is expected to
        // deliver a list through animLiveData.
        val sortList = mSubtitleViewModel.getAnimList()
        if (sortList.size > 0) {
            initPager(sortList)
        } else {
            mSubtitleViewModel.refreshAnim()
        }
        showTime(AnimType.TYPE_IN)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPagerAdapter?.release()
    }

    private fun initView() {
        // Both thumbs start at 50 until showTime writes the subtitle's real values.
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration)
            .setValues(arrayListOf(50f, 50f))
        // The left thumb drives the in animation and the right thumb the out animation, each
        // scaled by (mMaxDuration - mMinDuration). With mMaxDuration 10 and a left value of 0.5,
        // the result is 0.5 × 9.9 = 4.95. A karaoke (isKok) animation stores this in cycleDuration
        // and spans the full mMaxDuration; any other animation stores it in animDuration with a
        // zero cycle. Only user changes are handled, so showTime's own setLeftValue calls do not
        // write back.
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration)
            .addOnChangeListener { _, _, fromUser ->
                if (fromUser) {
                    mSubtitleViewModel.currentSubtitle.value?.getAnim(
                        AnimType.TYPE_IN
                    )?.also {
                        val inDuration =
                            requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).getLeftValue() * (mMaxDuration - mMinDuration)
                        if (it.isKok) {
                            it.cycleDuration = inDuration
                            it.animDuration = mMaxDuration
                        } else {
                            it.cycleDuration = 0f
                            it.animDuration = inDuration
                        }
                    }
                    mSubtitleViewModel.currentSubtitle.value?.getAnim(
                        AnimType.TYPE_OUT
                    )?.also {
                        val outDuration =
                            requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).getRightValue() * (mMaxDuration - mMinDuration)
                        if (it.isKok) {
                            it.cycleDuration = outDuration
                            it.animDuration = mMaxDuration
                        } else {
                            it.cycleDuration = 0f
                            it.animDuration = outDuration
                        }
                    }
                }
            }
        // The video pauses when a drag starts, and the animation is rebuilt once when the drag
        // ends rather than on every change.
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration)
            .addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: RangeSlider) {
                    mListener?.onVideoPause()
                }

                override fun onStopTrackingTouch(slider: RangeSlider) {
                    mSubtitleViewModel.currentSubtitle.value?.refreshAnim()
                }

            })
        requireView().findViewById<ExtSlider>(R.id.barCycleDuration)
            .addOnChangeListener { _, _, fromUser ->
                if (fromUser) {
                    // The repeat cycle is percentageValue times mMaxCycleDuration, so 0.2 × 5
                    // gives 1. A zero result is raised to 0.01, so the cycle is never zero.
                    var duration =
                        requireView().findViewById<ExtSlider>(R.id.barCycleDuration).percentageValue() * mMaxCycleDuration
                    if (duration <= 0) duration = 0.01f
                    mSubtitleViewModel.currentSubtitle.value?.getAnim(AnimType.TYPE_GROUP)?.also {
                        it.cycleDuration = duration
                    }
                }
            }
        requireView().findViewById<ExtSlider>(R.id.barCycleDuration)
            .addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {
                    mListener?.onVideoPause()
                }

                override fun onStopTrackingTouch(slider: Slider) {
                    mSubtitleViewModel.currentSubtitle.value?.refreshAnim()
                }

            })
        // The picked color is written to every caption in captionAll and then the caption object
        // is refreshed.
        requireView().findViewById<ColorDragView>(R.id.colorView).setChangedListener { color, _ ->
            mListener?.onVideoPause()
            mSubtitleViewModel.currentSubtitle.value?.also {
                it.captionExtObject.captionAll?.forEach { caption ->
                    caption.ktvColor = color
                }
                it.captionExtObject.refresh(false, false)
            }
        }
        // Selects color 0 at first and scrolls the color strip to the offset setSelectColor
        // returns.
        requireView().findViewById<HorizontalScrollView>(R.id.hsvColor)
            .smoothScrollTo(requireView().findViewById<ColorDragView>(R.id.colorView).setSelectColor(
                0), 0)
    }

    private fun initSort() {
        // Built from whatever list the view model holds now, which can be empty while a refresh is
        // still pending.
        mTitleAdapter = TitleAdapter(mSubtitleViewModel.getAnimList())
        // Tapping a tab moves the pager to the same index and marks that tab checked.
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            requireView().findViewById<ViewPager2>(R.id.viewpager)
                .setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).init(mTitleAdapter, requireContext(), 0)
    }

    private fun initPager(sortList: MutableList<Sort>) {
        // An empty list leaves the pager without an adapter.
        if (sortList.isEmpty()) {
            return
        }
        val config = CategoryConfig(true)
        mPagerAdapter =
            FragmentPagerAdapter(childFragmentManager, sortList, this, lifecycle, config)
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        // Keeps up to three pages on each side of the current one alive, so nearby category pages
        // are not recreated while swiping.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 3
        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Swiping syncs the tab strip and the child adapter, then shows the controls for
                // the animation type mapped from the page's nameEn.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTitleAdapter.setCheck(position)
                    requireView().findViewById<RecyclerView>(R.id.rvSort)
                        .scrollToPosition(position)
                    mPagerAdapter?.setCheckFragment(position)
                    showTime(getAnimType(mTitleAdapter.getItem(position).nameEn))
                }
            })
    }

    /**
     * 设置动画
     */
    private fun setAnim(type: AnimType, info: AnimInfo?) {
        // Pauses playback and registers the new info before changing the subtitle.
        mListener?.onVideoPause()
        info?.registered()
        var undo: SubtitleUndo? = null
        mSubtitleViewModel.currentSubtitle.value?.also {
            info?.also { anim ->
                val currDuration = when (type) {
                    AnimType.TYPE_IN -> {
                        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).getLeftValue() * (mMaxDuration - mMinDuration)
                    }
                    AnimType.TYPE_OUT -> {
                        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).getRightValue() * (mMaxDuration - mMinDuration)
                    }
                    AnimType.TYPE_GROUP -> {
                        mMaxDuration
                    }
                }
                if (anim.isKok) {
                    anim.animDuration = mMaxDuration
                    anim.cycleDuration = currDuration
                } else {
                    // A non-karaoke repeat animation's cycle is the cycle slider's percentage
                    // times mMaxDuration; in and out animations get a zero cycle.
                    val cycleDuration =
                        if (type == AnimType.TYPE_GROUP)
                            requireView().findViewById<ExtSlider>(R.id.barCycleDuration).percentageValue() * mMaxDuration
                        else 0f
                    anim.cycleDuration = cycleDuration
                    anim.animDuration = currDuration
                }
                // The undo label says "revise" when the subtitle already has animations and
                // "increase" when it has none.
                undo = saveUndo(
                    if (it.getAnimSize() > 0) getString(R.string.flow_menu_subtitle) + " " +
                            getString(R.string.flow_undo_revise) + " " + getString(R.string.flow_menu_anim)
                    else getString(R.string.flow_menu_subtitle) + " " +
                            getString(PeR.string.common_undo_increase) + " " + getString(R.string.flow_menu_anim)
                )
            }
            // A null info means "none" was chosen, so the undo is labelled as a delete.
            if (info == null) {
                undo = saveUndo(
                    getString(R.string.flow_menu_subtitle) + " " +
                            getString(PeR.string.common_undo_delete) + " " + getString(R.string.flow_menu_anim)
                )
            }
            // When the subtitle already has an animation of this type, its cycleDuration is copied
            // onto the new info, replacing the value set above.
            it.getAnim(type)?.also { old ->
                if (info != null) info.cycleDuration = old.cycleDuration
            }
            it.setAnim(type, info)

        }
        showTime(type)
        // The undo passed here is null once saveUndo has already taken a snapshot in this session.
        mFlowViewModel.onModifyDraft(undo)
    }

    /**
     * 显示时间
     */
    private fun showTime(type: AnimType) {
        // For karaoke animations the shown length is cycleDuration, otherwise animDuration,
        // matching how the range slider listener stores them.
        val inFloat =
            mSubtitleViewModel.currentSubtitle.value?.getAnim(AnimType.TYPE_IN)?.let { inFloat ->
                if (inFloat.isKok) inFloat.cycleDuration else inFloat.animDuration
            }
        val outFloat =
            mSubtitleViewModel.currentSubtitle.value?.getAnim(AnimType.TYPE_OUT)?.let { outFloat ->
                if (outFloat.isKok) outFloat.cycleDuration else outFloat.animDuration
            }
        val repeatFloat =
            mSubtitleViewModel.currentSubtitle.value?.getAnim(AnimType.TYPE_GROUP)?.cycleDuration
        // Every control is hidden first, then only the one for the given type is shown again.
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).visibility = View.GONE
        requireView().findViewById<ExtSlider>(R.id.barCycleDuration).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flColor).visibility = View.GONE
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).setLeftValue(inFloat ?: 0f)
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).setRightValue(
            outFloat ?: 0f)
        requireView().findViewById<ExtSlider>(R.id.barCycleDuration)
            .progress(repeatFloat ?: 1.0f)
        when (type) {
            AnimType.TYPE_IN -> {
                // The range slider carries both thumbs, so for in or out it shows when either
                // animation exists.
                requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).visibility =
                    if (inFloat != null || outFloat != null) View.VISIBLE else View.GONE
            }
            AnimType.TYPE_OUT -> {
                requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).visibility =
                    if (inFloat != null || outFloat != null) View.VISIBLE else View.GONE
            }
            AnimType.TYPE_GROUP -> {
                requireView().findViewById<ExtSlider>(R.id.barCycleDuration).visibility =
                    if (repeatFloat != null) View.VISIBLE else View.GONE
            }
        }
        // The color panel depends only on whether the in animation is karaoke, whatever the type,
        // and scrolls to the current caption's ktvColor, or 0 when there is none.
        if (mSubtitleViewModel.currentSubtitle.value?.getAnim(AnimType.TYPE_IN)?.isKok == true) {
            requireView().findViewById<FrameLayout>(R.id.flColor).visibility = View.VISIBLE
            requireView().findViewById<HorizontalScrollView>(R.id.hsvColor)
                .smoothScrollTo(
                    requireView().findViewById<ColorDragView>(R.id.colorView).setSelectColor(
                        mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.ktvColor
                            ?: 0
                    ), 0
                )
        }
        val adapter = mTitleAdapter
        // Checks the first tab whose name maps to the type, by its sort id. The pager and tab list
        // then move to the adapter's lastCheck position, so they stay on the old tab when nothing
        // matches.
        for (sort in adapter.data) {
            if (getAnimType(sort.nameEn) != type) {
                continue
            }
            adapter.setCheck(sort.id)
            break
        }
        val position = adapter.lastCheck
        requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .setCurrentItem(position, true)
        mPagerAdapter?.refreshSelected()
    }

    /**
     * Accepts both the raw name and its localized label, because the anim list observer swaps
     * names for labels. For example, "repeat" or its label gives TYPE_GROUP; any other name falls
     * back to TYPE_IN.
     */
    private fun getAnimType(name: String): AnimType {
        return when (name) {
            ANIM_IN -> AnimType.TYPE_IN
            getString(R.string.flow_anim_in) -> AnimType.TYPE_IN
            ANIM_OUT -> AnimType.TYPE_OUT
            getString(R.string.flow_anim_out) -> AnimType.TYPE_OUT
            ANIM_REPEAT -> AnimType.TYPE_GROUP
            getString(R.string.flow_anim_repeat) -> AnimType.TYPE_GROUP
            else -> AnimType.TYPE_IN
        }
    }

    /**
     * After the first snapshot sets mIsModify, later calls return null unless modify is true. The
     * snapshot copies each subtitle of the short video with onCopy.
     */
    private fun saveUndo(name: String, modify: Boolean = false): SubtitleUndo? {
        if (mIsModify && !modify) {
            return null
        }
        val infoList = mutableListOf<SubtitleInfo>()
        for (info in mFlowViewModel.shortVideo.subtitleList) {
            infoList.add(info.onCopy())
        }
        mIsModify = true
        return SubtitleUndo(name, infoList)
    }

    /**
     * A category counts as downloaded when the anim path built from its network file exists by
     * FlowPathUtils.isDownload.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(
            FlowPathUtils.getAnimPath(
                category.networkData.file
            )
        )
    }

    /**
     * Applies at once when the resource is already in place. Otherwise it unzips the downloaded
     * archive to info.localPath on the IO dispatcher and applies on Main. An IOException is shown
     * as a toast, and a missing path or archive gives the unknown error message.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        if (category.networkData.id == "0") {
            // 选择了无
            setAnim(getAnimType(sort.nameEn), null)
        } else {
            val info = AnimInfo(sort, category.networkData)
            if (FlowPathUtils.isDownload(info.localPath)) {
                // 资源列表已经下载
                setAnim(getAnimType(sort.nameEn), info)
            } else {
                // 需要解压下载资源
                val zip = category.downPath
                if (info.localPath != null && zip != null) {
                    // Tied to the view's lifecycle scope, so the work is cancelled when the view
                    // is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            FileUtils.unzip(zip, info.localPath)
                            withContext(Dispatchers.Main) {
                                setAnim(getAnimType(sort.nameEn), info)
                            }
                        } catch (e: IOException) {
                            withContext(Dispatchers.Main) {
                                onToast(e.toString())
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
     * Returns "0", the same id onCategory treats as "none", when there is no sort or the subtitle
     * has no animation of that type.
     */
    override fun getRestoreId(sort: Sort?): String {
        if (sort == null) {
            return "0"
        }
        return mSubtitleViewModel.currentSubtitle.value
            ?.getAnim(getAnimType(sort.nameEn))?.networkData?.id ?: "0"
    }

    companion object {
        /**
         * Raw category names as the animation list first delivers them; they are kept in nameEn
         * after localization.
         */
        private const val ANIM_IN = "in"
        private const val ANIM_OUT = "out"
        private const val ANIM_REPEAT = "repeat"

        /**
         * Exposed as a static method for Java callers.
         */
        @JvmStatic
        fun newInstance(): SubtitleAnimFragment {
            return SubtitleAnimFragment()
        }
    }
}
