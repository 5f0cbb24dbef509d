/*
 * Runs an editing panel for a shared collage draft. A radio menu chooses a four- or nine-picture
 * layout: it swaps the draft's shape material and area list, pushes them to the editor through
 * DataManager, and turns the pager to the matching page. A colour list sets the scene background.
 * The category pager is built once the activity-scoped NinePicViewModel has loaded its sort data.
 * Picking a category applies or clears a mask on the view model's collage material, copying or
 * unzipping the file first when it is not yet local. The host activity must implement
 * OnNinePicMenuListener, because every editor update goes through its editorVideo.
 */
package com.lannovo.puzzle.ui.fragment

import android.content.Context
import android.graphics.RectF
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.info.NinePicInfo
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.listener.OnCategoryExtListener
import com.lannovo.puzzle.listener.OnNinePicMenuListener
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.manager.NinePicManager
import com.lannovo.puzzle.ui.adapter.ColorAdapter
import com.lannovo.puzzle.ui.adapter.PagerCategoryAdapter
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.viewmodel.NinePicViewModel
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import kotlinx.android.synthetic.main.puzzle_fragment_nine_pic.*
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is handed to PagerCategoryAdapter in initPager as its category listener, which is
 * why the four overrides at the end of the class exist.
 */
class NinePicFragment : BaseFragment(), OnCategoryExtListener {
    /**
     * Set in onAttach by casting the host context, so a host that does not implement the interface
     * fails there with a ClassCastException.
     */
    private lateinit var mOnMenuListener: OnNinePicMenuListener
    private lateinit var mPagerAdapter: PagerCategoryAdapter
    /**
     * Assigned only in initPager; setNineInfo calls refreshSelected on it, so a category callback
     * must not arrive before the pager has been built.
     */
    private lateinit var mColorAdapter: ColorAdapter

    override fun getLayoutId(): Int {
        return R.layout.puzzle_fragment_nine_pic
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance; the menu sets it to 1 for the
         * four layout and 0 for the nine layout.
         */
        var curItem = 0

        @JvmStatic
        fun newInstance(): NinePicFragment {
            return NinePicFragment()
        }
    }

    private val mNinePicViewModel: NinePicViewModel by lazy {
        // Scoped to the activity, so the draft, lists and collage material outlive this view and
        // are shared with anything else using the same provider.
        ViewModelProvider(requireActivity()).get(NinePicViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mOnMenuListener = context as OnNinePicMenuListener
    }

    /**
     * Listeners are wired before the data check below, so the views are ready whether the pager is
     * built here or later by the observer.
     */
    override fun init() {
        initView()
        initColor()
        //------------------------------Start：九宫格配置加载完成后的回调
        mNinePicViewModel.sortLiveData.observe(viewLifecycleOwner, {
            // A non-null value means loading succeeded; on failure the loading view stays visible
            // and shows the exception text, which is also toasted.
            val result = it.getOrNull()
            if (result != null) {
                initPager(mNinePicViewModel.dataList)
                loading.visibility = View.GONE
            } else {
                loading.visibility = View.VISIBLE
                val throwable = it.exceptionOrNull().toString()
                loading.loadError(throwable)
                onToast(throwable)
            }
        })
        // ------------------------------end

        val dataList = mNinePicViewModel.dataList
        // If the data is already loaded, for example when the view is recreated, the pager is
        // built directly. Otherwise refresh() runs and the observer above builds the pager on
        // success. A result sortLiveData already holds reaches the observer again and builds the
        // pager there.
        if (dataList.size > 0 && mNinePicViewModel.sortLiveData.value == null) {
            initPager(dataList)
        } else if (dataList.isEmpty()) {
            mNinePicViewModel.refresh()
        }
    }

    private fun initView() {
        rgMenu.setOnCheckedChangeListener { _, checkedId: Int ->
            //一级菜单选中变化时
            val isEmpty = mNinePicViewModel.draft.shapeList.isNotEmpty()
            if (isEmpty) {
                for (material in mNinePicViewModel.draft.shapeList) {
                    DataManager.deleteMaterial(mOnMenuListener.editorVideo, material)
                }
            }
            mNinePicViewModel.draft.shapeList.clear()
            // The four layout maps to page 1 and any other checked id to page 0. If the shape
            // cannot be loaded, the draft stays empty but the page still switches.
            if (checkedId == R.id.rbFour) {
                //添加四宫格素材
                val shape = NinePicManager.getFourPic(requireContext())
                if (shape != null) {
                    val material = CollageMaterial(shape)
                    // The unit rectangle (0 to 1 on both axes) makes the collage cover the whole
                    // display area.
                    material.mediaObject.showRectF = RectF(0f, 0f, 1f, 1f)
                    mNinePicViewModel.draft.shapeList.add(material)
                    mNinePicViewModel.draft.areaList.clear()
                    mNinePicViewModel.draft.areaList.addAll(NinePicManager.getFourPicAreaList())
                    DataManager.updateInsertAtMaterial(mOnMenuListener.editorVideo, material)
                }
                viewPager.setCurrentItem(1, false)
                curItem = viewPager.currentItem
            } else {
                //添加九宫格素材
                val shape = NinePicManager.getNinePic(requireContext())
                if (shape != null) {
                    val material = CollageMaterial(shape)
                    material.mediaObject.showRectF = RectF(0f, 0f, 1f, 1f)
                    mNinePicViewModel.draft.shapeList.add(material)
                    mNinePicViewModel.draft.areaList.clear()
                    mNinePicViewModel.draft.areaList.addAll(NinePicManager.getNinePicAreaList())
                    DataManager.updateInsertAtMaterial(mOnMenuListener.editorVideo, material)
                }
                viewPager.setCurrentItem(0, false)
                curItem = viewPager.currentItem
            }
        }
    }

    /**
     * 构建二级页面
     */
    private fun initPager(sortList: MutableList<Sort>) {
        // An empty list leaves the pager and mPagerAdapter unset.
        if (sortList.isEmpty()) {
            return
        }
        // isNone adds a "none" entry that becomes position 0, which onCategory treats as a reset.
        val item = CategoryConfig(
            isNone = true,
            hideName = true,
            hideDown = true,
            spanCount = 5,
            orientation = 1
        )


        mPagerAdapter = PagerCategoryAdapter(
            childFragmentManager,
            sortList, this,
            lifecycle,
            item
        )
        viewPager.adapter = mPagerAdapter
        // Keeping two pages offscreen preserves both layout pages, and disabling swipes leaves the
        // radio menu as the only way to change page.
        viewPager.offscreenPageLimit = 2
        viewPager.isUserInputEnabled = false
    }

    /**
     * 加载颜色选择
     */
    private fun initColor() {
        mColorAdapter = ColorAdapter(mNinePicViewModel.colorDataList)
        init(rvColor, mColorAdapter, requireContext(), 0)
        mColorAdapter.setOnItemClickListener { _, _, position ->
            mColorAdapter.lastChecked = position
            val item = mColorAdapter.getItem(position)
            mNinePicViewModel.draft.sceneInfo.background.color = item.color
            mNinePicViewModel.draft.sceneInfo.refreshBackground()
            DataManager.updateScene(mOnMenuListener.editorVideo, mNinePicViewModel.draft.sceneInfo)
        }
        // Marks the initial selection by its colour value; no background update is sent here.
        mColorAdapter.setChecked(-15658735)

    }

    /**
     *   分类附加是否要过滤的逻辑 　
     */
    override fun onModifyData(sort: Sort, dataList: MutableList<CategoryInfo>) {
        // Looks for the filter entry whose key equals the sort name and removes, in place, every
        // item whose name is in that entry's values. For example, key A with values [x] turns
        // names [x, y] into [y]. The iterator avoids concurrent-modification errors, and the loop
        // stops after the first matching key.
        for (e in mNinePicViewModel.filterMap.entries) {
            val key = e.key
            val values = e.value
            if (key == sort.name) {
                val iterator = dataList.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    var iRemove = false
                    for (value in values) {
                        if (next.networkData.name == value) {
                            iRemove = true
                            break
                        }
                    }
                    if (iRemove) {
                        iterator.remove()
                    }
                }
                break
            }
        }
    }

    /**
     * 判断是否下载
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        // Checks the local path derived from the item's file field.
        return PuzzlePathUtils.isDownload(PuzzlePathUtils.getMaterialPath(category.networkData.file))
    }

    /**
     * 点击后的回调
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        // Position 0 is the "none" entry, so it clears the mask instead of applying one.
        if (position == 0) {
            //点击“无”  重置
            setNineInfo(null)
        } else {
            val ninePicInfo = NinePicInfo(category.networkData)
            val localPath = ninePicInfo.localPath
            if (PuzzlePathUtils.isDownload(localPath)) {
                setNineInfo(ninePicInfo)
            } else {
                //未下载，所以先下载
                val downPath = category.downPath
                // Both paths are required for the copy; if either is missing, the user gets a
                // toast and nothing changes.
                if (localPath == null || downPath == null) {
                    //逻辑错误
                    onToast(getString(R.string.puzzle_unknown_error))
                    return
                }
                // The file work runs on the IO dispatcher inside lifecycleScope, so it is
                // cancelled if the fragment is destroyed.
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        // Any file field containing "zip" is unpacked into localPath; anything
                        // else is copied byte for byte.
                        if (category.networkData.file.contains("zip")) {
                            FileUtils.unzip(downPath, localPath)
                        } else {
                            FileUtils.syncCopyFile(File(downPath), File(localPath), null)
                        }
                    } catch (e: Exception) {
                        // On failure the coroutine returns early, so setNineInfo is never called
                        // with a missing file.
                        withContext(Dispatchers.Main) {
                            onToast(getString(R.string.puzzle_unknown_error))
                        }
                        return@launch
                    }
                    // The mask is applied on the main thread because it touches the material and
                    // the pager adapter.
                    withContext(Dispatchers.Main) {
                        setNineInfo(ninePicInfo)
                    }
                }
            }

        }
    }

    /**
     * 加载后的回调设置数据
     */
    private fun setNineInfo(mask: NinePicInfo?) {
        if (mask != null) {
            // The mask config is parsed from the local folder; a missing config or collage
            // material only produces a toast.
            val config = NinePicManager.parsingConfig(mask.localPath)
            val collageMaterial = mNinePicViewModel.collageMaterial
            if (config != null && collageMaterial != null) {
                collageMaterial.maskInfo = config.getMaskObject(mask)
                collageMaterial.mediaObject.refresh()
            } else {
                onToast(getString(R.string.puzzle_unknown_error))
            }
        } else {
            // Clearing sets maskInfo to null and updates the material in the editor. It then calls
            // updateInsertAtMaterial with the draft's last shape, but only when a shape exists.
            val collageMaterial = mNinePicViewModel.collageMaterial
            if (collageMaterial != null) {
                collageMaterial.maskInfo = null
                val shapeList = mNinePicViewModel.draft.shapeList
                DataManager.updateMaterial(mOnMenuListener.editorVideo, collageMaterial)
                if (shapeList.isNotEmpty()) {
                    DataManager.updateInsertAtMaterial(
                        mOnMenuListener.editorVideo,
                        collageMaterial,
                        shapeList.last()
                    )
                }
            }

        }
        //刷新选择状态
        mPagerAdapter.refreshSelected()

    }

    /**
     * 加载合成后记录的选择的状态
     */
    override fun getRestoreId(sort: Sort): String? {
        val collageMaterial = mNinePicViewModel.collageMaterial
        // Returns null when there is no collage material or no mask, for example right after a
        // reset.
        return collageMaterial?.maskInfo?.networkData?.id
    }
}
