/*
 * Runs the drawing editor's background panel, where the user can clear the background, pick a
 * solid color, pick a category image, or import one image from the album. Sorts come from the
 * activity-scoped BackgroundViewModel: a cached list is reused, and otherwise a refresh fills it
 * through the LiveData observer. Either path builds the ViewPager2 pages and then restores the
 * current selection. Every choice writes into mDrawingViewModel.shortVideo.mediaInfo. Image
 * choices and clearing also go through setCanvas, which refreshes the draft and the pager's
 * highlight.
 */
package com.lannovo.doodle.ui.fragment.doodle

import android.graphics.RectF
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.NetworkData
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.bean.config.CategoryConfig
import com.lannovo.doodle.bean.data.CategoryInfo
import com.lannovo.doodle.bean.info.CanvasInfo
import com.lannovo.doodle.bean.type.ProjectDraftBuild
import com.lannovo.doodle.helper.SdkHelper
import com.lannovo.doodle.listener.OnCategoryListener
import com.lannovo.doodle.listener.OnColorListener
import com.lannovo.doodle.manager.ValueManager
import com.lannovo.doodle.ui.adapter.FragmentPagerColorAdapter
import com.lannovo.doodle.ui.adapter.TitleAdapter
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.viewmodel.BackgroundViewModel
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.utils.UriUtils
import java.io.File
import kotlinx.android.synthetic.main.doodle_fragment_doodle_background.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 涂鸦背景
 */
class BackgroundFragment : BaseDrawingFragment(), OnCategoryListener, OnColorListener {

    /**
     * 背景数据
     */
    private val mBackgroundViewModel by lazy { ViewModelProvider(requireActivity()).get(
        BackgroundViewModel::class.java) }

    private lateinit var mTitleAdapter: TitleAdapter
    private var mPagerAdapter: FragmentPagerColorAdapter? = null

    /**
     * Stays null when SdkHelper offers no album contract, so the local button then does nothing.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void>? = null

    override fun initRegisterContract() {
        SdkHelper.getAlbumContracts()?.let { contracts ->
            mAlbumContracts = registerForActivityResult(contracts) {
                // A null or empty result is ignored, and only the first picked entry is used. The
                // image is filed under a "local" sort with id "0", and its file name serves as the
                // network data.
                if (it != null && it.size > 0) {
                    setCanvas(CanvasInfo(Sort("0", "local"), NetworkData(File(it[0]).name)).apply {
                        localPath = UriUtils.getAbsolutePath(requireContext(), it[0])
                    })
                }
            }
        }
    }

    override fun init() {
        initView()
        initSort()
        // On success the pager is built, the solid-color sort "纯色" is inserted at index 0, and the
        // list is stored back in the view model. On failure the loading view stays visible and
        // shows the exception text.
        mBackgroundViewModel.getSortLiveData().observe(viewLifecycleOwner){
            it.getOrNull()?.run {
                val arrayList = ArrayList(this)
                initPager(arrayList)
                arrayList.add(0, Sort("1", "纯色"))
                mBackgroundViewModel.setDataList(arrayList)
                restoreSelected()
                loading.visibility = View.GONE
            } ?:run {
                loading.visibility = View.VISIBLE
                loading.loadError(it.exceptionOrNull().toString())
            }
        }
        // The view model is scoped to the activity, so a list loaded earlier is reused without a
        // network refresh.
        val dataList = mBackgroundViewModel.getDataList()
        if (dataList.size > 0) {
            initPager(dataList)
            restoreSelected()
            loading.visibility = View.GONE
        } else {
            mBackgroundViewModel.refresh()
        }
    }

    /**
     * 加载内容标题
     */
    private fun initView() {
        tvMenuTitle.text = getString(R.string.doodle_background)
        btnMenuSure.setOnClickListener {
            mListener?.onCancel()
        }
        btnSure.visibility = View.GONE
        ivNone.setImageResource(com.lannovo.R.drawable.common_ic_none_p)
        // Enabled only while a non-default background is set. Tapping it clears the canvas through
        // setCanvas(null).
        ivNone.isEnabled = !mDrawingViewModel.shortVideo.mediaInfo.isDefaultBackground
        ivNone.setOnClickListener { setCanvas(null) }
        llLocal.visibility = View.VISIBLE
        btnLocal.setOnClickListener {
            mAlbumContracts?.launch(null)
        }

        loading.setHideCancel(true)
        loading.setListener(object : com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener {
            override fun reloadLoading(): Boolean {
                mBackgroundViewModel.refresh()
                return true
            }

            override fun onCancel() {
                onBackPressed()
            }
        })
    }

    private fun initSort() {
        mTitleAdapter = TitleAdapter(mBackgroundViewModel.getDataList())
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            viewpager.setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
        }
        rvSort.init(mTitleAdapter, requireContext(), 0)
    }

    private fun initPager(sortList: MutableList<Sort>) {
        val config = CategoryConfig()
        mPagerAdapter =
            FragmentPagerColorAdapter(childFragmentManager, sortList, this, this, lifecycle, config)
        rvSort.visibility = View.VISIBLE
        ivNone.visibility = View.VISIBLE
        viewpager.adapter = mPagerAdapter
        // Keeps two pages on each side of the current one alive.
        viewpager.offscreenPageLimit = 2
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Keeps the title strip, its scroll position and the adapter's checked page in step
            // with swipes.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                rvSort.scrollToPosition(position)
                mPagerAdapter?.setCheckFragment(position)
            }
        })
    }

    fun setCanvas(info: CanvasInfo?) {
        val mediaInfo = mDrawingViewModel.shortVideo.mediaInfo
        if (info != null) {
            ivNone.setImageResource(com.lannovo.R.drawable.common_ic_none_n)
            ivNone.isEnabled = true
            info.media?.run {
                // Sizes the media to cover the preview in normalized 0..1 coordinates, letting the
                // longer axis overflow. For example, with previewAsp 1.0 a 1920x1080 media gives
                // asp 1.778 and w 0.889, so the rect is (-0.389, 0, 1.389, 1). A narrower media
                // enlarges h instead.
                val asp = width.toFloat() / height
                // fit the media into the preview aspect ratio
                var w = 0.5f
                var h = 0.5f
                if (asp > ValueManager.previewAsp) {
                    w = 0.5f * asp / ValueManager.previewAsp
                } else {
                    h = 0.5f / asp * ValueManager.previewAsp
                }
                setShowRectF(RectF(0.5f - w, 0.5f - h, 0.5f + w, 0.5f + h))
            }
            //绘制新背景
            mediaInfo.setCanvas(info)
        } else {
            ivNone.setImageResource(com.lannovo.R.drawable.common_ic_none_p)
            ivNone.isEnabled = false
            //绘制新背景
            val duiids = ValueManager.getDefaultDoodle(requireContext())
            mediaInfo.setBackground(duiids[1])
        }
        // Both branches end here, so the draft and the pager's highlight change for image choices
        // and for clearing alike.
        mDrawingViewModel.onRefresh(ProjectDraftBuild)
        mPagerAdapter?.refreshSelected()
    }

    override fun getLayoutId(): Int {
        return R.layout.doodle_fragment_doodle_background
    }

    override fun onBackPressed(): Int {
        // Saves the draft before the listener closes the panel.
        mDrawingViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the pager adapter's resources and Glide's memory cache along with the view.
        mPagerAdapter?.release()
        Glide.get(requireActivity()).clearMemory()
    }

    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        // An image counts as downloaded when a ".jpg" named by the key of its network file exists
        // at the media path.
        return DoodlePathUtils.isDownload(DoodlePathUtils.getMediaPath("${DoodlePathUtils.getKey(category.networkData.file)}.jpg"))
    }

    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        val info = CanvasInfo(sort, category.networkData)
        val localPath = info.localPath
        // An existing local copy is applied at once. Otherwise the downloaded file is copied on
        // the IO dispatcher, and the canvas is applied back on Main. If either path is null, an
        // error toast is shown instead.
        if (DoodlePathUtils.isDownload(localPath)) {
            setCanvas(info)
        } else {
            val downPath = category.downPath
            if (localPath != null && downPath != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtils.syncCopyFile(File(downPath), File(localPath), null)
                    withContext(Dispatchers.Main){
                        setCanvas(info)
                    }
                }
            } else {
                onToast(getString(R.string.doodle_unknown_error))
            }
        }
    }

    override fun getRestoreId(sort: Sort): String? {
        // Returns the current canvas's network id whatever sort is passed. It is null when no
        // canvas is set.
        return mDrawingViewModel.shortVideo.mediaInfo.getCanvas()?.networkData?.id
    }

    override fun onCategory(color: Int) {
        // Unlike setCanvas, this pushes the scene straight to the editor video and does not call
        // onRefresh.
        mDrawingViewModel.shortVideo.mediaInfo.setBackground(color)
        mPagerAdapter?.refreshSelected()
        mListener?.getEditorVideo()?.updateScene(mDrawingViewModel.shortVideo.mediaInfo.scene)
        ivNone.setImageResource(com.lannovo.R.drawable.common_ic_none_n)
        ivNone.isEnabled = true
    }

    override fun getRestoreId(): Int {
        // The color pages restore their selection from the current background color.
        return mDrawingViewModel.shortVideo.mediaInfo.backgroundColor
    }

    /**
     * 恢复选中
     */
    private fun restoreSelected() {
        val canvas = mDrawingViewModel.shortVideo.mediaInfo.getCanvas()
        // Without a canvas, only the highlight is refreshed and the pager stays on its current
        // page.
        if (canvas == null) {
            mPagerAdapter?.refreshSelected()
        } else {
            // Posted so that it runs after the pager has its adapter. setCheck takes the sort id,
            // and lastCheck then gives the matching index for the title strip and the pager.
            viewpager.post {
                mTitleAdapter.setCheck(canvas.sort.id)
                val lastCheck = mTitleAdapter.lastCheck
                rvSort.scrollToPosition(lastCheck)
                viewpager.setCurrentItem(lastCheck, false)
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): BackgroundFragment {
            // Takes no arguments. All state comes from the activity-scoped view models.
            val fragment = BackgroundFragment()
            return fragment
        }
    }
}
