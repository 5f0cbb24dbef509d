/*
 * Lets the user pick a sticker's in, out and repeat animations and set the in and out durations
 * with one two-thumb slider. Animation categories come from StickerViewModel, either from its
 * cached list or from a refresh whose result is relabelled and then feeds the title list and a
 * ViewPager2; the tab and the page are kept in step both ways. Choosing a category calls
 * onCategory, which unzips the download on the IO dispatcher when needed and then calls setAnim on
 * the main thread. setAnim saves an undo snapshot, stores the animation on the current sticker and
 * pushes it to DataManager. showTime then syncs the slider and the tab, and it reads
 * mTitleAdapter, so initSort must run first.
 */
package com.dalrivio.veflow.ui.fragment.sticker

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.slider.RangeSlider
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.material.ExtRangeSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.info.StickerUndo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.ui.fragment.StickerFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.StickerViewModel
import com.lannovo.R as LannovoR
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StickerAnimFragment : BaseFlowFragment(), OnCategoryListener {

    private val mStickerViewModel by lazy {
        ViewModelProvider(requireActivity())[StickerViewModel::class.java]
    }

    /**
     * Upper bound of the duration scale; init replaces it with the video's duration, and slider
     * values are multiplied by (max - min).
     */
    private var mMaxDuration = 10f
    private var mMinDuration = 0.1f

    private lateinit var mTitleAdapter: TitleAdapter

    /**
     * 视图切换
     */
    private var mPagerAdapter: FragmentPagerAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_sticker_anim
    }

    override fun init() {
        mMaxDuration = mFlowViewModel.shortVideo.duration
        mMinDuration = 0.1f

        initView()
        initSort()

        // Re-syncs the slider whenever another sticker becomes current; the guard skips this if it
        // fires before the title adapter exists.
        mStickerViewModel.currentSticker.observe(viewLifecycleOwner, {
            if (this::mTitleAdapter.isInitialized) {
                showTime(AnimType.TYPE_IN)
            }
        })

        mStickerViewModel.getAnimLiveData().observe(viewLifecycleOwner, {
            it.getOrNull()?.also { list ->
                val sortList = ArrayList<Sort>()
                list.forEach { sort ->
                    when (sort.name) {
                        ANIM_IN -> {
                            sort.name = getString(R.string.flow_anim_in)
                            sort.nameEn = ANIM_IN
                        }
                        ANIM_OUT -> {
                            sort.name = getString(R.string.flow_anim_out)
                            sort.nameEn = ANIM_OUT
                        }
                        ANIM_REPEAT -> {
                            sort.name = getString(R.string.flow_anim_repeat)
                            sort.nameEn = ANIM_REPEAT
                        }
                    }

                    sortList.add(sort)
                }
                // Caches the relabelled list so that the next time this fragment opens, init takes
                // the cached branch below and does not refresh.
                mStickerViewModel.setAnimList(sortList)
                initPager(sortList)
            } ?: onToast(it.exceptionOrNull().toString())
        })

        // A cached list builds the pager at once; otherwise refreshAnim delivers the list later
        // through the observer above.
        val sortList = mStickerViewModel.getAnimList()
        if (sortList.isNotEmpty()) {
            initPager(sortList)
        } else {
            mStickerViewModel.refreshAnim()
        }

        showTime(AnimType.TYPE_IN)
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvBottomTitle).setText(R.string.flow_menu_sticker_anim)
        requireView().findViewById<ImageView>(R.id.ivSure).setOnClickListener {
            (parentFragment as? StickerFragment)?.onBackPressed()
        }
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).values = arrayListOf(
            50f, 50f
        )
        // Only drags by the user write back, so the programmatic setLeftValue/setRightValue in
        // showTime never changes the model. The left thumb drives the in duration and the right
        // thumb the out duration; for example, a left value of 0.5 with a max of 10 gives 0.5 ×
        // 9.9 = 4.95.
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                mStickerViewModel.currentSticker.value?.getAnim(AnimType.TYPE_IN)?.also {
                    it.animDuration = requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).getLeftValue() * (mMaxDuration - mMinDuration)
                }
                mStickerViewModel.currentSticker.value?.getAnim(AnimType.TYPE_OUT)?.also {
                    it.animDuration = requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).getRightValue() * (mMaxDuration - mMinDuration)
                }
            }
        }
        // Playback pauses while the user drags. Drags only change the sticker model, and the
        // editor receives the result once, on release, through refreshAnim and updateSticker.
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: RangeSlider) {
                mListener?.onVideoPause()
            }

            override fun onStopTrackingTouch(slider: RangeSlider) {
                mStickerViewModel.currentSticker.value?.also {
                    it.refreshAnim()
                    DataManager.updateSticker(mListener?.getEditorVideo(), it, true)
                }
            }
        })
    }

    private fun initSort() {
        // Built from whatever list is cached at this moment; the click handler moves the pager and
        // the check mark together.
        mTitleAdapter = TitleAdapter(mStickerViewModel.getAnimList()).apply {
            setOnItemClickListener { _, _, position ->
                requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, true)
                mTitleAdapter.setCheck(position)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvSort).init(mTitleAdapter, requireContext(), 0)
    }

    private fun initPager(sortList: List<Sort>) {
        // With no categories no pager is built, so mPagerAdapter stays null and every later use of
        // it is skipped.
        if (sortList.isEmpty())
            return

        val config = CategoryConfig(true)
        mPagerAdapter = FragmentPagerAdapter(childFragmentManager, sortList, this@StickerAnimFragment, lifecycle, config)
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        // Keeps up to three neighbouring pages alive on each side, so switching tabs does not
        // rebuild them.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 3
        // Swiping a page checks and scrolls the matching tab, tells the adapter which page is
        // active and shows the slider state for that animation type.
        requireView().findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                mPagerAdapter?.setCheckFragment(position)
                showTime(getAnimType(mTitleAdapter.getItem(position).nameEn))
            }
        })
    }

    /**
     * 设置动画
     *
     * @param type 动画类型
     * @param animInfo 动画
     */
    internal fun setAnim(type: AnimType, animInfo: AnimInfo?) {
        // Pauses playback before the sticker's animation changes.
        mListener?.onVideoPause()

        animInfo?.registered()
        val undo = mStickerViewModel.currentSticker.value?.let {
            // A null animInfo means "remove", so the undo label reads as a delete; the snapshot is
            // taken before setAnim changes anything.
            val undo = if (animInfo == null) saveUndo(getString(R.string.flow_menu_sticker) + " " + getString(LannovoR.string.common_undo_delete) + " " + getString(R.string.flow_menu_anim))
            else {
                // The in and out durations come from the current slider thumbs, while a repeat
                // (group) animation spans the full max duration.
                animInfo.animDuration = when (type) {
                    AnimType.TYPE_IN ->
                        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).getLeftValue() * (mMaxDuration - mMinDuration)
                    AnimType.TYPE_OUT ->
                        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).getRightValue() * (mMaxDuration - mMinDuration)
                    AnimType.TYPE_GROUP -> mMaxDuration
                }
                // getAnimSize is read before setAnim, so a count above zero means an existing
                // animation is being revised rather than added.
                saveUndo(if (it.getAnimSize() > 0) getString(R.string.flow_menu_sticker) + " " + getString(R.string.flow_undo_revise) + " " + getString(R.string.flow_menu_anim)
                else getString(R.string.flow_menu_sticker) + " " + getString(LannovoR.string.common_undo_increase) + " " + getString(R.string.flow_menu_anim))
            }
            it.setAnim(type, animInfo)
            DataManager.updateSticker(mListener?.getEditorVideo(), it, true)
            // Null if there is no current sticker or if an undo was already saved in this session;
            // onModifyDraft receives that null too.
            undo
        }
        showTime(type)
        mFlowViewModel.onModifyDraft(undo)
    }

    private fun showTime(type: AnimType) {
        val inAnim = mStickerViewModel.currentSticker.value?.getAnim(AnimType.TYPE_IN)
        val outAnim = mStickerViewModel.currentSticker.value?.getAnim(AnimType.TYPE_OUT)
        //设置动画时长
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).visibility = View.INVISIBLE
        requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).apply {
            setLeftValue(inAnim?.animDuration ?: 0f)
            setRightValue(outAnim?.animDuration ?: 0f)

            when(type) {
                AnimType.TYPE_IN, AnimType.TYPE_OUT -> {
                    requireView().findViewById<ExtRangeSlider>(R.id.barAnimDuration).visibility = if (inAnim == null && outAnim == null) View.INVISIBLE else View.VISIBLE
                }
                else -> {}
            }
        }

        // Checks the first tab whose key maps to this type, passing sort.id to setCheck, then
        // reads lastCheck as the position for the list and the pager.
        for (sort in mTitleAdapter.data) {
            if (getAnimType(sort.nameEn) == type) {
                mTitleAdapter.setCheck(sort.id)
                break
            }
        }
        val check = mTitleAdapter.lastCheck
        requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(check)
        requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(check, true)
        mPagerAdapter?.refreshSelected()
    }

    /**
     * Accepts either the raw key or its localized title; any other name falls back to TYPE_IN.
     */
    internal fun getAnimType(name: String): AnimType {
        return when (name) {
            ANIM_IN, getString(R.string.flow_anim_in) -> AnimType.TYPE_IN
            ANIM_OUT, getString(R.string.flow_anim_out) -> AnimType.TYPE_OUT
            ANIM_REPEAT, getString(R.string.flow_anim_repeat) -> AnimType.TYPE_GROUP
            else -> AnimType.TYPE_IN
        }
    }

    /**
     * Copies every sticker via onCopy only on the first change while mIsModify is false; later
     * changes return null, so one undo step covers the whole session.
     */
    private fun saveUndo(name: String): StickerUndo? {
        if (!mIsModify) {
            //保存状态
            val stickerList = ArrayList<StickerInfo>()
            mFlowViewModel.shortVideo.stickerList.forEach {
                stickerList.add(it.onCopy())
            }

            mIsModify = true
            return StickerUndo(name, stickerList)
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the pager adapter free its pages when the view goes away.
        mPagerAdapter?.release()
    }

    /**
     * A category counts as downloaded when its extracted animation folder exists under the
     * animation path.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(FlowPathUtils.getAnimPath(category.networkData.file))
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, pos: Int) {
        // Network id "0" is the "none" entry; it clears the animation for this tab's type, and
        // getRestoreId also returns "0", so "none" is restored when no animation is set.
        if (category.networkData.id == "0") setAnim(getAnimType(sort.nameEn), null)
        else {
            val animInfo = AnimInfo(sort, category.networkData)
            // An already extracted animation is applied at once, with no unzip.
            if (FlowPathUtils.isDownload(animInfo.localPath)) {
                setAnim(getAnimType(sort.nameEn), animInfo)
            } else {
                val downPath = category.downPath
                // Both the archive path and the target folder are needed; if either is null, a
                // generic error toast is shown.
                if (animInfo.localPath != null && downPath != null) {
                    // Unzipping runs on the IO dispatcher, and setAnim switches back to the main
                    // thread because it reads views. An IOException becomes a toast, and then no
                    // animation is applied.
                    lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            FileUtils.unzip(downPath, animInfo.localPath)

                            withContext(Dispatchers.Main) {
                                setAnim(getAnimType(sort.nameEn), animInfo)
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
     * 记录
     */
    override fun getRestoreId(sort: Sort?): String {
        // Returns the network id of the animation of this tab's type on the current sticker, so
        // the pager can re-check it; it is "0" when the sort, the sticker or the animation is
        // absent.
        return sort?.let {
            mStickerViewModel.currentSticker.value?.getAnim(getAnimType(it.nameEn))?.networkData?.id ?: "0"
        } ?: "0"
    }

    companion object {
        @JvmStatic
        fun newInstance(): StickerAnimFragment {
            return StickerAnimFragment()
        }

        /**
         * Raw category keys as sent by the server; these are the values matched in init and
         * getAnimType.
         */
        private const val ANIM_IN = "in"
        private const val ANIM_OUT = "out"
        private const val ANIM_REPEAT = "repeat"
    }

}
