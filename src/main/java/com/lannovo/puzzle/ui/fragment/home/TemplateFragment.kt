/*
 * Shows template categories as a tab strip over a ViewPager2 whose pages come from
 * PagerTemplateAdapter, with this fragment as their category listener. The host passes an
 * OnTemplateListener through setListener before init runs, and init reads that listener's config
 * and sort list to build the tabs and pages. Tapping a category either applies the template at
 * once, when the config's isDownload is true, or opens a details screen whose result comes back
 * through mDetailsLauncher. Applying a template unzips its archive on the IO dispatcher if the
 * files are not present yet. The ready TemplateMaterial is then handed to the listener on the main
 * thread.
 */
package com.lannovo.puzzle.ui.fragment.home

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryTemplateConfig
import com.lannovo.puzzle.bean.jump.DetailsConfig
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.listener.OnCategoryListener
import com.lannovo.puzzle.listener.OnTemplateListener
import com.lannovo.puzzle.ui.adapter.PagerTemplateAdapter
import com.lannovo.puzzle.ui.contracts.DetailsContracts
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.widget.ScaleTransitionPagerTitleView
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.log
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 模板Fragment
 */
class TemplateFragment : BaseFragment(), OnCategoryListener {
    /**
     * Registered in initRegisterContract. It is launched from onCategory when templates are not
     * applied directly, and a non-null result goes to templateUse.
     */
    private lateinit var mDetailsLauncher: ActivityResultLauncher<DetailsConfig>
    private lateinit var mPagerAdapter: PagerTemplateAdapter
    /**
     * If this is still null when init runs, nothing is built and mPagerAdapter stays
     * uninitialized, which is why later code checks isInitialized.
     */
    private var mListener: OnTemplateListener? = null

    fun setListener(listener: OnTemplateListener) {
        mListener = listener
    }

    /**
     * registerForActivityResult has to be called before the fragment reaches STARTED, so
     * registration happens here and not at click time.
     */
    override fun initRegisterContract() {
        mDetailsLauncher =
            registerForActivityResult(DetailsContracts()) {
                if (it != null) {
                    templateUse(it.sort, it.category)
                }
            }
    }

    override fun init() {
        mListener?.let {
            // hideToolbar hides the whole app bar. Otherwise the toolbar's navigation button calls
            // onBackPressed, which forwards to the listener.
            if (it.getConfig().hideToolbar) {
                requireView().findViewById<AppBarLayout>(R.id.appTemplateBar).visibility =
                    View.GONE
            } else {
                setupToolbar(requireView().findViewById(R.id.TemplateToolbar), it.getConfig().title,
                    navigationOnClickListener = { onBackPressed() })
            }
            val categoryTemplateConfig = it.getConfig().config
            if (null != categoryTemplateConfig) {
                // getSort() is asserted non-null here, so a listener that has a config but returns
                // a null sort list throws.
                initData(categoryTemplateConfig, it.getSort()!!)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.puzzle_fragment_template
    }

    private fun initData(config: CategoryTemplateConfig, sortList: MutableList<Sort>) {
        // With zero or one sort the tab strip is hidden, but the pager is still built.
        if (sortList.size <= 1) {
            requireView().findViewById<MagicIndicator>(R.id.tabMenu).visibility = View.GONE
        }
        val commonNavigator = CommonNavigator(requireActivity())
        // The left padding is 20 raw pixels, while the right padding is resolved from a dimension
        // resource.
        commonNavigator.leftPadding = 20
        commonNavigator.rightPadding = resources.getDimensionPixelOffset(R.dimen.puzzle_dp_20)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView =
                    ScaleTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = sortList[index].name
                colorTransitionPagerTitleView.setPadding(0, 0, 0, 0)
                colorTransitionPagerTitleView.setTextSize(14f)
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#575564"))
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE)
                // A tab click only moves the pager; the page change callback registered below then
                // moves the indicator.
                colorTransitionPagerTitleView.setOnClickListener {
                    requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth, filled with a gradient
                // between the two shader colors.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = context.resources.getDimension(R.dimen.puzzle_dp_4)
                indicator.lineWidth = context.resources.getDimension(R.dimen.puzzle_dp_24)
                indicator.roundRadius = context.resources.getDimension(R.dimen.puzzle_dp_2)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setShader(
                    true,
                    Color.parseColor("#2790FB"),
                    Color.parseColor("#F75193")
                )
                return indicator
            }

            override fun getCount(): Int {
                return sortList.size
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.tabMenu).navigator = commonNavigator

        mPagerAdapter = PagerTemplateAdapter(
            childFragmentManager,
            sortList,
            this,
            lifecycle,
            config
        )
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        // Every page keeps its view: templateUse refreshes the selection on all of them.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = sortList.size.coerceAtLeast(1)

        // Pager scroll and selection are forwarded to the MagicIndicator, so the tab highlight and
        // line follow swipes as well as tab clicks.
        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    requireView().findViewById<MagicIndicator>(R.id.tabMenu)
                        .onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    requireView().findViewById<MagicIndicator>(R.id.tabMenu)
                        .onPageSelected(position)
                }
            })

    }

    /**
     * 使用模板
     */
    internal fun setTemplate(info: TemplateMaterial?) {
        // A null info skips the listener and only hides the loading view.
        info?.let {
            mListener?.selectTemplate(it)
        }
        hideLoading()
    }

    private fun templateUse(
        sort: Sort,
        category: CategoryInfo,
    ) {
        showLoading()
        // localPath is derived from a TemplateMaterial built from the sort and the category's
        // network data. If that path is already downloaded, the template is applied right away.
        val localPath = TemplateMaterial(sort, category.networkData).localPath
        if (PuzzlePathUtils.isDownload(localPath)) {
            setTemplate(TemplateMaterial(sort, category.networkData))
        } else {
            val downPath = category.downPath
            // Without either the target folder or the archive path there is nothing to unzip, so
            // loading ends with an error toast.
            if (null == localPath || null == downPath) {
                hideLoading()
                onToast(getString(R.string.puzzle_unknown_error))
            } else {
                // lifecycleScope cancels this job when the fragment is destroyed. Unzipping runs
                // on IO, and the result switches back to Main before touching the UI.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        FileUtils.unzip(downPath, localPath)
                        withContext(Dispatchers.Main) {
                            setTemplate(TemplateMaterial(sort, category.networkData))
                        }
                    } catch (e: IOException) {
                        e.log("Unzip")
                        // Whatever was partly extracted is removed, so the folder is not left in
                        // place for the next download check.
                        File(localPath).deleteRecursively()
                        withContext(Dispatchers.Main) {
                            hideLoading()
                            onToast(getString(R.string.puzzle_unknown_error))
                        }
                    }
                }
            }
        }
        // This runs straight after the branch above, before an asynchronous unzip has finished,
        // and refreshes the selection on every retained page.
        if (this::mPagerAdapter.isInitialized) {
            mPagerAdapter.refreshSelected()
        }
    }

    /**
     * The listener handles the actual navigation; the return value is always RESULT_CANCELED.
     */
    override fun onBackPressed(): Int {
        mListener?.onBackPressed()
        return Activity.RESULT_CANCELED
    }

    /**
     * The adapter is released only if init built it. clearMemory empties Glide's in-memory cache
     * for the whole app, not just this screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (this::mPagerAdapter.isInitialized) {
            mPagerAdapter.release()
        }
        Glide.get(requireActivity()).clearMemory()
    }

    /**
     * Returns the same "-1" for every sort.
     */
    override fun getRestoreId(sort: Sort): String {
        return "-1"
    }

    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        // Checks the path that getTemplatePath derives from the category url.
        return PuzzlePathUtils.isDownload(PuzzlePathUtils.getTemplatePath(category.url))
    }

    /**
     * Called by the pages when a category is tapped. The position and the sort's category list are
     * passed so the details screen can open at that item.
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        if (mListener?.getConfig()?.config?.isDownload == true) {
            templateUse(sort, category)
        } else {
            mDetailsLauncher.launch(
                DetailsConfig(sort, position, mPagerAdapter.getCategoryList(sort))
            )
        }
    }

    /**
     * A menu value of -1 means no menu. With a menu, item clicks go to onOptionsItemSelected and
     * onPrepareOptionsMenu runs once on the inflated menu. init passes no menu, so only the
     * navigation listener is set.
     */
    private fun setupToolbar(
        toolbar: MaterialToolbar,
        title: String? = null,
        menu: Int = -1,
        navigationOnClickListener: View.OnClickListener? = null,
    ) {
        toolbar.setNavigationOnClickListener(navigationOnClickListener)
        if (menu != -1) {
            toolbar.inflateMenu(menu)
            toolbar.setOnMenuItemClickListener(::onOptionsItemSelected)
            onPrepareOptionsMenu(toolbar.menu)
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments, so the listener must be supplied through
         * setListener before init runs.
         */
        @JvmStatic
        fun newInstance(): TemplateFragment {
            return TemplateFragment()
        }
    }
}
