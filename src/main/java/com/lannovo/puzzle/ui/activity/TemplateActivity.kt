/*
 * Shows template categories as tabs over a ViewPager2 and turns a picked template into a puzzle
 * edit and then a share. init reads the required intent extras, sets up the toolbar and registers
 * the editor and share launchers. It builds the tabs and pager only when the config carries a
 * CategoryTemplateConfig. A category pick goes to templateUse either directly or through the
 * details screen, whose result also ends in templateUse. templateUse makes sure the template files
 * are on disk, unzipping on the IO dispatcher if needed, then setTemplate launches the editor, and
 * a non-null editor result launches sharing and finishes the activity.
 */
package com.lannovo.puzzle.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryTemplateConfig
import com.lannovo.puzzle.bean.config.TemplateConfig
import com.lannovo.puzzle.bean.jump.DetailsConfig
import com.lannovo.puzzle.bean.jump.PuzzleEditConfig
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.TemplateMaterial
import com.lannovo.puzzle.listener.OnCategoryListener
import com.lannovo.puzzle.ui.adapter.PagerTemplateAdapter
import com.lannovo.puzzle.ui.contracts.DetailsContracts
import com.lannovo.puzzle.ui.contracts.PuzzleContracts
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.widget.ScaleTransitionPagerTitleView
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.bean.config.ShareConfig
import com.dalrivio.common.helper.log
import com.dalrivio.common.ui.contracts.ShareContracts
import java.io.IOException
import kotlinx.android.synthetic.main.puzzle_fragment_template.*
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
 * 模板
 */
class TemplateActivity : BaseActivity(), OnCategoryListener {

    /**
     * Assigned only in initData, which runs only when templateConfig.config is non-null, so later
     * uses check isInitialized first.
     */
    private lateinit var mPagerAdapter: PagerTemplateAdapter
    private lateinit var mShareContract: ActivityResultLauncher<ShareConfig>
    private lateinit var mDetailsLauncher: ActivityResultLauncher<DetailsConfig>
    private lateinit var mPuzzleContracts: ActivityResultLauncher<PuzzleEditConfig>

    lateinit var templateConfig: TemplateConfig
    lateinit var sortList: MutableList<Sort>

    override fun initRegisterContract() {
        // A null result, such as the details screen closed without a choice, is ignored; otherwise
        // the chosen sort and category go through the same templateUse path as a direct pick.
        mDetailsLauncher = registerForActivityResult(DetailsContracts()) {
            if (it != null) {
                templateUse(it.sort, it.category)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.initRegisterContract()
    }

    override fun init() {
        // Both extras are required: the !! turns a missing extra into a NullPointerException
        // during setup.
        templateConfig = intent.getParcelableExtra("templateConfig")!!

        sortList = intent.getParcelableArrayListExtra("sortList")!!

        // hideToolbar removes the whole app bar; otherwise the toolbar shows the configured title
        // and its navigation icon acts like back.
        if (templateConfig.hideToolbar) {
            findViewById<AppBarLayout>(R.id.appTemplateBar).visibility = View.GONE
        } else {
            setupToolbar(
                findViewById(R.id.TemplateToolbar),
                templateConfig.title,
                navigationOnClickListener = { onBackPressed() })
        }
        // Launchers must be registered before the activity reaches STARTED, so this stays in the
        // setup path and before any launch.
        initPuzzleContracts()

        // With a null config the pager, tabs and mPagerAdapter stay unset.
        templateConfig.config?.let { initData(it, sortList) }
    }

    override fun getLayoutId(): Int {
        return R.layout.puzzle_fragment_template
    }

    private fun initData(config: CategoryTemplateConfig, sortList: MutableList<Sort>) {
        // The tab strip is hidden, yet it still gets a navigator and pager callbacks below, so it
        // keeps track of the current page.
        findViewById<MagicIndicator>(R.id.tabMenu).visibility = View.GONE
        val commonNavigator = CommonNavigator(this)
        // The left padding is 20 raw pixels, while the right padding comes from a dimension
        // resource and so scales with density.
        commonNavigator.leftPadding = 20
        commonNavigator.rightPadding = resources.getDimensionPixelOffset(R.dimen.puzzle_dp_20)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return sortList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = sortList[index].name
                simplePagerTitleView.setPadding(0, 0, 0, 0)
                simplePagerTitleView.textSize = 14f

                simplePagerTitleView.normalColor = Color.parseColor("#575564")
                simplePagerTitleView.selectedColor = Color.WHITE
                // Tapping a title is one of the few ways to change page, because swiping is
                // disabled below.
                simplePagerTitleView.setOnClickListener {
                    viewpager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws a line of the fixed 24dp width under the selected title
                // instead of matching the title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = context.resources.getDimension(R.dimen.puzzle_dp_3)
                indicator.lineWidth = context.resources.getDimension(R.dimen.puzzle_dp_24)
                indicator.roundRadius = context.resources.getDimension(R.dimen.puzzle_dp_2)
                indicator.setShader(true, Color.parseColor("#08E8F8"), Color.parseColor("#FF5E7E"))
                return indicator
            }
        }

        tabMenu.navigator = commonNavigator

        mPagerAdapter =
            PagerTemplateAdapter(
                supportFragmentManager,
                sortList,
                this,
                lifecycle,
                config
            )
        viewpager.adapter = mPagerAdapter
        // Every page keeps its view: templateUse refreshes the selection on all of them.
        viewpager.offscreenPageLimit = sortList.size
        // Swiping is off, so pages change only through title taps or code.
        viewpager.isUserInputEnabled = false
        // pagePosition picks the starting page and later also picks the editor mode in
        // onClickTemplate.
        viewpager.currentItem = templateConfig.pagePosition
        // Forwards pager scroll and selection to the tab strip so the indicator follows the
        // current page.
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                tabMenu.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                tabMenu.onPageSelected(position)
            }

        })
    }

    /**
     * A null material only ends the loading state; a non-null one opens the editor first.
     */
    fun setTemplate(info: TemplateMaterial?) {
        if (info != null) {
            onClickTemplate(info)
        }
        hideLoading()
    }

    fun onClickTemplate(info: TemplateMaterial) {
        // pagePosition 0 sends mode 0; any other value sends 1, so pagePosition 2 launches
        // PuzzleEditConfig(-1, info, 1).
        val type = templateConfig.pagePosition

        if (type == 0) {
            mPuzzleContracts.launch(PuzzleEditConfig(-1, info, 0))
        } else {
            mPuzzleContracts.launch(PuzzleEditConfig(-1, info, 1))
        }
    }

    fun initPuzzleContracts() {
        mPuzzleContracts = registerForActivityResult(PuzzleContracts()) {
            if (it != null) {
                //开启
                mShareContract.launch(ShareConfig(it, "image/*", false, null))
                finish()
            }
        }
        mShareContract = registerForActivityResult(ShareContracts()) {}
    }

    /**
     * Downloaded state depends only on the template path built from category.url; sort plays no
     * part.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return PuzzlePathUtils.isDownload(
            PuzzlePathUtils.getTemplatePath(
                category.url
            )
        )
    }

    override fun onCategory(
        sort: Sort,
        category: CategoryInfo,
        position: Int
    ) {
        // When the config marks templates as downloaded, the pick is used at once; otherwise the
        // details screen opens with the sort's category list and the tapped position.
        if (templateConfig.config?.isDownload == true) {
            templateUse(sort, category)
        } else {
            mDetailsLauncher.launch(
                DetailsConfig(sort, position, mPagerAdapter.getCategoryList(sort))
            )
        }
    }

    /**
     * Ends in setTemplate, which hides loading, or in hideLoading alone, so each path closes the
     * loading state it opens.
     */
    private fun templateUse(sort: Sort, category: CategoryInfo) {
        showLoading()
        val templateMaterialSource =
            TemplateMaterial(
                sort,
                category.networkData
            )
        val savePath = templateMaterialSource.localPath
        // Files already in place at the material's local path are used without unzipping.
        if (PuzzlePathUtils.isDownload(savePath)) {
            setTemplate(
                TemplateMaterial(
                    sort,
                    category.networkData
                )
            )
        } else {
            val downPath = category.downPath
            // Without a local path or a download path nothing can be unzipped, so only the loading
            // state is cleared.
            if (savePath != null && downPath != null) {
                // The unzip runs on the IO dispatcher inside lifecycleScope, so it is cancelled
                // with the activity. Both outcomes switch back to Main before touching the UI.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        FileUtils.unzip(downPath, savePath)
                        withContext(Dispatchers.Main) {
                            setTemplate(TemplateMaterial(sort, category.networkData))
                        }
                    } catch (e: IOException) {
                        e.log("Unzip")
                        withContext(Dispatchers.Main) {
                            hideLoading()
                        }
                    }
                }
            } else {
                hideLoading()
            }
        }
        // This refresh runs right away, before any background unzip has finished, and is skipped
        // when the pager was never built.
        if (this::mPagerAdapter.isInitialized)
            mPagerAdapter.refreshSelected()
    }

    private fun setupToolbar(
        toolbar: MaterialToolbar,
        title: String? = null,
        menu: Int = -1,
        navigationOnClickListener: View.OnClickListener? = null
    ) {
        toolbar.setNavigationOnClickListener(navigationOnClickListener)
        toolbar.title = title
        toolbar.isTitleCentered = true
        // The default of -1 means no menu; a given menu resource is inflated, and its clicks go to
        // onOptionsItemSelected.
        if (menu != -1) {
            toolbar.inflateMenu(menu)
            toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
            onPrepareOptionsMenu(toolbar.menu)
        }
    }

    override fun getRestoreId(sort: Sort): String? {
        // Every sort gets the same id, "-1".
        return "-1"
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is released only if initData built it, and Glide's memory cache is cleared
        // as the screen goes away.
        if (this::mPagerAdapter.isInitialized)
            mPagerAdapter.release()
        Glide.get(this).clearMemory()
    }
}
