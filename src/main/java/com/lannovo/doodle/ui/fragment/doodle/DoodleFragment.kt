/*
 * Lets the user pick a doodle brush and adjust its size, opacity and hardness. The list of sorts
 * comes from an activity-scoped DoodleViewModel and feeds a ViewPager2 of category pages, with a
 * title strip that stays in step with the pager. Slider and radio-group changes write into
 * mDrawingViewModel.customizeParam. Choosing a category builds a DoodleInfoConfig, unzips the
 * brush on IO if it is not on disk, then hands it to setDoodle, which parses it and stores it as
 * the drawing brush.
 */
package com.lannovo.doodle.ui.fragment.doodle

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.slider.Slider
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.config.CategoryConfig
import com.lannovo.doodle.bean.config.DoodleInfoConfig
import com.lannovo.doodle.bean.data.CategoryInfo
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.listener.OnCategoryListener
import com.lannovo.doodle.manager.DoodleManager
import com.lannovo.doodle.ui.adapter.FragmentPagerAdapter
import com.lannovo.doodle.ui.adapter.TitleAdapter
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.viewmodel.DoodleViewModel
import com.lannovo.widget.loading.CustomLoadingView
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.helper.log
import kotlinx.android.synthetic.main.doodle_fragment_doodle.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

class DoodleFragment : BaseDrawingFragment(), OnCategoryListener {
    /**
     * 分类标签显示
     */
    private lateinit var mTitleAdapter: TitleAdapter

    /**
     * 数据
     */
    private val mDoodleViewModel: DoodleViewModel by lazy {
        // The view model is scoped to the activity, so its cached sort list survives when this
        // fragment's view is recreated.
        ViewModelProvider(requireActivity())[DoodleViewModel::class.java]
    }

    /**
     * This stays null until initPager gets a non-empty list, so every call through it uses a safe
     * call and does nothing before then.
     */
    private var mPagerAdapter: FragmentPagerAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.doodle_fragment_doodle
    }

    /**
     * Order matters: initSort must create mTitleAdapter before anything builds the pager, because
     * the page callback and restoreSelected both use it.
     */
    override fun init() {
        initView()
        initMenu()
        initSort()

        // On success the sorts are copied into a new list, cached in the view model and shown. On
        // failure the loading view stays visible and shows the exception text.
        mDoodleViewModel.getSortLiveData().observe(viewLifecycleOwner) { result ->
            result.getOrNull()?.let { data ->
                val list = ArrayList(data)
                mDoodleViewModel.setDataList(list)
                initPager(list)
                restoreSelected()

                loading.visibility = View.GONE
            } ?: let {
                loading.visibility = View.VISIBLE
                loading.loadError(result.exceptionOrNull().toString())
            }
        }

        // When the params change, the slider is re-synced only for the size and alpha tabs. The
        // hardness value is loaded only when its tab is checked.
        mDrawingViewModel.paramLiveData.observe(viewLifecycleOwner) {
            when {
                rgMenu.checkedRadioButtonId == R.id.rbSize -> {
                    sliderBas.progress(mDrawingViewModel.customizeParam.size)
                }

                rgMenu.checkedRadioButtonId == R.id.rbAlpha -> {
                    sliderBas.progress(mDrawingViewModel.customizeParam.opacity)
                }
            }
        }

        /*加载数据*/
        val dataList = mDoodleViewModel.getDataList()
        // A list cached by an earlier instance is shown at once. Otherwise refresh runs, and its
        // result arrives through the sort observer above.
        if (dataList.size > 0) {
            initPager(dataList)
            restoreSelected()
            loading.visibility = View.GONE
        } else {
            mDoodleViewModel.refresh()
        }
    }

    private fun initView() {
        tvMenuTitle.text = getString(R.string.doodle_brush)
        btnMenuSure.setOnClickListener {
            mListener?.onCancel()
        }

        btnSure.visibility = View.GONE

        loading.apply {
            setHideCancel(true)
            setListener(object : CustomLoadingView.OnCustomLoadingListener {

                // A retry starts another refresh, whose outcome returns through the same sort
                // observer.
                override fun reloadLoading(): Boolean {
                    mDoodleViewModel.refresh()
                    return true
                }

                override fun onCancel() {
                    // Cancelling the loading view goes through onBackPressed, so the draft is
                    // saved before the fragment closes.
                    onBackPressed()
                }
            })
        }
    }

    /**
     * Initialize classification (Label)
     */
    private fun initSort() {
        mTitleAdapter = TitleAdapter(mDoodleViewModel.getDataList()).apply {
            // Tapping a title scrolls the pager smoothly to that page and marks the title as
            // checked.
            setOnItemClickListener { _, _, position ->
                viewpager.setCurrentItem(position, true)
                mTitleAdapter.setCheck(position)
            }
        }
        rvSort.init(mTitleAdapter, requireContext(), 0)
    }

    /**
     * 初始化操作设置
     */
    private fun initMenu() {
        val normalState = AppCompatResources.getColorStateList(requireContext(), com.lannovo.R.color.common_selector_track_inactive)
        val disabledState = AppCompatResources.getColorStateList(requireContext(), com.lannovo.R.color.common_selector_track_gray)
        sliderBas.setTrackActiveTintList(normalState)
        sliderBas.setTrackInactiveTintList(disabledState)
        // Only drags reported with fromUser write back. The progress calls made when switching
        // tabs move the slider without overwriting customizeParam.
        sliderBas.addOnChangeListener { _, _, fromUser ->
            if (fromUser) {
                val value = sliderBas.percentageValue()
                when (rgMenu.checkedRadioButtonId) {
                    R.id.rbSize -> {
                        mDrawingViewModel.customizeParam.size = value
                    }

                    R.id.rbAlpha -> {
                        mDrawingViewModel.customizeParam.opacity = value
                    }

                    R.id.rbHardness -> {
                        mDrawingViewModel.customizeParam.hardness = value
                    }
                }
            }
        }
        // Values are written on every drag step, but freshParam runs only when the touch is
        // released, once per gesture.
        sliderBas.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
            }

            override fun onStopTrackingTouch(slider: Slider) {
                mDrawingViewModel.freshParam()
            }
        })
        // The brush tab hides the adjust row. Each other tab shows it and loads that parameter's
        // current value into the slider.
        rgMenu.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbBrush -> {
                    rlAdjust.visibility = View.GONE
                }

                R.id.rbSize -> {
                    rlAdjust.visibility = View.VISIBLE
                    sliderBas.progress(mDrawingViewModel.customizeParam.size)
                }

                R.id.rbAlpha -> {
                    rlAdjust.visibility = View.VISIBLE
                    sliderBas.progress(mDrawingViewModel.customizeParam.opacity)
                }

                R.id.rbHardness -> {
                    rlAdjust.visibility = View.VISIBLE
                    sliderBas.progress(mDrawingViewModel.customizeParam.hardness)
                }
            }
        }
    }

    /**
     * Whether a category counts as downloaded depends only on the brush path built from its
     * network file; the sort is not used.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return DoodlePathUtils.isDownload(DoodlePathUtils.getBrushPath(category.networkData.file))
    }

    /**
     * 添加分类页
     *
     * @param sortList 数据
     */
    private fun initPager(sortList: List<Sort>) {
        // An empty list leaves the pager, the title strip and ivNone as they were.
        if (sortList.isEmpty()) return

        var rvSortVis = View.VISIBLE
        // With a single sort the title strip is hidden; the adapter is built the same way in both
        // cases.
        mPagerAdapter = if (sortList.size == 1) {
            rvSortVis = View.GONE
            FragmentPagerAdapter(childFragmentManager, sortList, this, lifecycle, CategoryConfig())
        } else {
            FragmentPagerAdapter(childFragmentManager, sortList, this, lifecycle, CategoryConfig())
        }
        rvSort.visibility = rvSortVis
        ivNone.visibility = View.GONE
        viewpager.adapter = mPagerAdapter
        // Up to two pages on each side of the current one stay alive.
        viewpager.offscreenPageLimit = 2
        // After a swipe, the title check, the strip's scroll position and the adapter's checked
        // fragment are all moved to the new page.
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)

                rvSort.scrollToPosition(position)
                mPagerAdapter?.setCheckFragment(position)
            }
        })
    }

    /**
     * Undo recovery data
     */
    private fun restoreSelected() {
        mDrawingViewModel.brushConfig?.let { config ->
            viewpager.post {
                if (config.networkData.id == "-201") {
                    return@post
                }
                // The saved sort is checked in the title adapter, and its lastCheck is then used
                // as the index for both the strip and the pager, moved without animation.
                mTitleAdapter.setCheck(config.sort.id)
                val checkPos: Int = mTitleAdapter.lastCheck
                rvSort.scrollToPosition(checkPos)
                viewpager.setCurrentItem(checkPos, false)
            }
        }
    }

    /**
     * 修改画笔
     */
    internal fun setDoodle(config: DoodleInfoConfig?) {
        // A null config skips parsing, but refreshSelected still runs. brushConfig is assigned
        // only after parsingConfig returns, inside a coroutine tied to the fragment lifecycle.
        config?.let { brushConfig ->
            lifecycleScope.launch {
                DoodleManager.parsingConfig(brushConfig)
                mDrawingViewModel.brushConfig = brushConfig
                rbHardness?.apply {
                    // The hardness tab is disabled only when the parsed config says so; a config
                    // with no inner config leaves it enabled.
                    isEnabled = !(brushConfig.config?.isDisabledHardness() ?: false)
                }
            }
        }
        // This runs without waiting for the launched coroutine to finish.
        mPagerAdapter?.refreshSelected()
    }

    override fun onBackPressed(): Int {
        // The draft is saved before the listener closes the panel.
        mDrawingViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pager adapter is released and Glide's memory cache is cleared together with the
        // view.
        mPagerAdapter?.release()
        Glide.get(requireActivity()).clearMemory()
    }

    /**
     * A brush already on disk is applied at once. Otherwise the downloaded archive is unzipped
     * into localPath on IO and applied on Main. A null path on either side only shows the error
     * toast.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        val brushConfig = DoodleInfoConfig(sort, category.networkData)
        val localPath = brushConfig.localPath
        if (DoodlePathUtils.isDownload(localPath)) {
            setDoodle(brushConfig)
        } else {
            val downPath = category.downPath
            if (localPath != null && downPath != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        FileUtils.unzip(downPath, localPath)
                        withContext(Dispatchers.Main) {
                            // 使用已解压文件
                            setDoodle(brushConfig)
                        }
                    } catch (e: IOException) {
                        // A failed unzip is logged; the current brush stays selected and the
                        // user sees a toast.
                        e.log("Unzip")
                        withContext(Dispatchers.Main) {
                            // The toast is shown only if the fragment is still added, since the
                            // unzip may finish after it has been detached.
                            if (isAdded) onToast(getString(R.string.doodle_unknown_error))
                        }
                    }
                }
            } else {
                onToast(getString(R.string.doodle_unknown_error))
            }
        }
    }

    override fun getRestoreId(sort: Sort): String? {
        // The same saved brush id is returned for every sort; the sort argument is ignored.
        return mDrawingViewModel.brushConfig?.networkData?.id
    }

    companion object {
        @JvmStatic
        fun newInstance() = DoodleFragment()
    }
}
