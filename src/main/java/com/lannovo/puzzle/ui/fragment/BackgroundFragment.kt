/*
 * Lets the user change the project draft's scene background: pick a canvas material from category
 * pages, pick a solid color, pick an album image, or clear the canvas. Every change follows the
 * same path: saveUndo takes a snapshot of the scene, sceneInfo.background is changed,
 * refreshBackground and DataManager.updateScene push the change, and
 * mGlobalViewModel.onModifyDraft receives the undo entry. Categories come from the activity-scoped
 * BackgroundViewModel through sortLiveData. The pager adapter calls back through
 * OnCategoryListener to check downloads, report a selection and ask for the selected id. The back
 * action saves the draft before leaving.
 */
package com.lannovo.puzzle.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.info.CanvasInfo
import com.lannovo.puzzle.bean.info.MediaUndo
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.helper.SdkHelper
import com.lannovo.puzzle.listener.OnCategoryListener
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.ui.adapter.ColorAdapter
import com.lannovo.puzzle.ui.adapter.PagerCategoryAdapter
import com.lannovo.puzzle.ui.adapter.TitleAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.UriUtils
import com.lannovo.puzzle.viewmodel.BackgroundViewModel
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.MediaObject
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.loading.CustomLoadingView
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 拼图背景
 */
class BackgroundFragment : BasePuzzleFragment(R.layout.puzzle_fragment_background),
    OnCategoryListener {
    /**
     * Assigned in initSort, which init runs before the observer, so restoreSelected and the color
     * click can use it.
     */
    private lateinit var mColorAdapter: ColorAdapter
    private lateinit var mTitleAdapter: TitleAdapter
    /**
     * Stays null until initPager builds a pager, so setBackground and onDestroyView use safe calls
     * in case the load failed or came back empty.
     */
    private var mPagerAdapter: PagerCategoryAdapter? = null
    /**
     * Scoped to the activity, so dataList and sortLiveData outlive this fragment's view.
     */
    private val mBackgroundViewModel: BackgroundViewModel by lazy {
        ViewModelProvider(requireActivity())[BackgroundViewModel::class.java]
    }

    /**
     * Null when SdkHelper.albumContracts is null, and clickLocal then does nothing.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void>? = null

    override fun initRegisterContract() {
        mAlbumContracts = SdkHelper.albumContracts?.let {
            registerForActivityResult(it) { result ->
                if (result != null) {
                    // Uris whose absolute path can't be resolved are skipped; every resolved uri
                    // replaces mediaPath, so the last one is what stays.
                    for (uri in result) {
                        val path = UriUtils.getAbsolutePath(requireContext(), uri) ?: continue
                        val sceneInfo = mGlobalViewModel.projectDraft.sceneInfo
                        // Resetting the flag inside the loop makes saveUndo take a fresh snapshot,
                        // so each picked image gets its own undo entry.
                        mIsModify = false
                        val undo =
                            saveUndo(getString(R.string.puzzle_undo_revise) + " " + getString(R.string.puzzle_background))
                        val sceneObject = sceneInfo.background
                        sceneObject.mediaPath = MediaObject(path)
                        sceneInfo.refreshBackground()
                        DataManager.updateScene(mGlobalListener?.editorVideo, sceneInfo)
                        //允许清除背景
                        requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(com.lannovo.R.drawable.common_ic_none_n)
                        requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
                        mGlobalViewModel.onModifyDraft(undo)
                    }
                }
            }
        }
    }


    /**
     * initView and initSort must run before the observer is registered, because initPager and
     * restoreSelected use the adapters they create.
     */
    override fun init() {
        initView()
        initSort()
        mBackgroundViewModel.sortLiveData.observe(viewLifecycleOwner) {
            if (it.getOrNull() is ResultInfo) {
                // The pager is built from the view model's dataList, not from the posted value.
                initPager(mBackgroundViewModel.dataList)
                restoreSelected()
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
            } else {
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.VISIBLE
                // The same text goes to the loading view's error state and to a toast.
                val error = it.exceptionOrNull().toString()
                requireView().findViewById<CustomLoadingView>(R.id.loading).loadError(error)
                onToast(error)
            }
        }
        // The view model belongs to the activity, so categories loaded earlier are reused when
        // this view is recreated. Only an empty list triggers a reload, which then arrives through
        // sortLiveData. A result sortLiveData already holds reaches the observer again and builds
        // the pager there.
        val dataList = mBackgroundViewModel.dataList
        if (dataList.size > 0 && mBackgroundViewModel.sortLiveData.value == null) {
            initPager(dataList)
            restoreSelected()
        } else if (dataList.isEmpty()) {
            mBackgroundViewModel.refresh()
        }
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        // ivNone starts disabled with the _p icon; album picks, restoreSelected and a non-null
        // setBackground switch it to _n and enable it, and clearing the background returns it to
        // this state.
        requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(com.lannovo.R.drawable.common_ic_none_p)
        requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivNone).setOnClickListener {
            setBackground(null)
        }
        requireView().findViewById<ImageView>(R.id.btnLocal).setOnClickListener {
            clickLocal()
        }
        requireView().findViewById<TextView>(R.id.btnLocal2).setOnClickListener {
            clickLocal()
        }
        // With cancel hidden, a retry calls refresh, and the outcome reaches the sortLiveData
        // observer in init.
        requireView().findViewById<CustomLoadingView>(R.id.loading).setHideCancel(true)
        requireView().findViewById<CustomLoadingView>(R.id.loading).setListener(object :
            com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener {
            override fun reloadLoading(): Boolean {
                mBackgroundViewModel.refresh()
                return true
            }

            override fun onCancel() {
                onBackPressed()
            }

        })
        // The Color and Style buttons swap between the flColor and flCanvas panels, so one is
        // shown and the other is hidden.
        requireView().findViewById<MaterialButton>(R.id.btnColor).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.flCanvas).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flColor).visibility = View.VISIBLE
        }
        requireView().findViewById<MaterialButton>(R.id.btnStyle).setOnClickListener {
            requireView().findViewById<FrameLayout>(R.id.flCanvas).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.flColor).visibility = View.GONE
        }
    }

    private fun initSort() {
        // The title adapter gets dataList here, possibly before any categories have loaded; no
        // other call in this fragment gives it a new list.
        mTitleAdapter = TitleAdapter(mBackgroundViewModel.dataList)
        // Moves the pager with animation and marks the title; onPageSelected then sets the same
        // check again.
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
            requireView().findViewById<RecyclerView>(R.id.rvSort).smoothScrollToPosition(position)
        }
        init(requireView().findViewById<RecyclerView>(R.id.rvSort), mTitleAdapter, requireContext(), 0)
        mColorAdapter = ColorAdapter(mBackgroundViewModel.colorDataList, R.layout.puzzle_item_color2)
        init(requireView().findViewById<RecyclerView>(R.id.rvColor), mColorAdapter, requireContext(), 0)
        // mIsModify is not reset here, so only a change made while it is false gets an undo
        // snapshot; later color taps pass null to onModifyDraft.
        mColorAdapter.setOnItemClickListener { _, _, position ->
            mColorAdapter.lastChecked = position
            val color = mColorAdapter.getItem(position).color
            val sceneInfo = mGlobalViewModel.projectDraft.sceneInfo
            val undo =
                saveUndo(getString(R.string.puzzle_undo_revise) + " " + getString(R.string.puzzle_background))
            val sceneObject = sceneInfo.background
            sceneObject.color = color
            sceneInfo.refreshBackground()
            DataManager.updateScene(mGlobalListener?.editorVideo, sceneInfo)
            mGlobalViewModel.onModifyDraft(undo)
        }
    }


    /**
     * Returns at once on an empty list, so no pager is built. With one category the rail, ivNone
     * and btnLocal2 are hidden and btnLocal is shown. With more, for example 3, the rail, ivNone
     * and btnLocal2 are shown and btnLocal is hidden.
     */
    private fun initPager(sortList: MutableList<Sort>) {
        if (sortList.isEmpty()) return
        val pager: PagerCategoryAdapter
        val visibility: Int
        if (sortList.size == 1) {
            // The two configs differ only in their first argument.
            val config = CategoryConfig(true, false, true, false, false, 4, 1)
            pager = PagerCategoryAdapter(childFragmentManager, sortList, this, lifecycle, config)
            visibility = View.GONE
        } else {
            val config = CategoryConfig(false, false, true, false, false, 4, 1)
            pager = PagerCategoryAdapter(childFragmentManager, sortList, this, lifecycle, config)
            visibility = View.VISIBLE
        }
        mPagerAdapter = pager
        requireView().findViewById<RecyclerView>(R.id.rvSort).visibility = visibility
        requireView().findViewById<ImageView>(R.id.ivNone).visibility = visibility
        requireView().findViewById<TextView>(R.id.btnLocal2).visibility = visibility
        requireView().findViewById<ImageView>(R.id.btnLocal).visibility =
            if (sortList.size == 1) View.VISIBLE else View.GONE
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = pager
        // Keeps two pages on each side of the current page built.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // A swipe keeps the title rail's check and scroll in step with the pager.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTitleAdapter.setCheck(position)
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
            }
        })
    }

    /**
     * Shows the draft's current background in the UI. The view work is posted so it runs after the
     * pager adapter from initPager is attached.
     */
    private fun restoreSelected() {
        val canvasInfo = mGlobalViewModel.projectDraft.sceneInfo.background.canvas
        if (canvasInfo != null) {
            requireView().findViewById<ViewPager2>(R.id.viewpager).post {
                // The title adapter is checked by sort id, and getLastCheck turns that into the
                // index used for the rail and the pager.
                mTitleAdapter.setCheck(canvasInfo.sort.id)
                val position = mTitleAdapter.getLastCheck()
                requireView().findViewById<RecyclerView>(R.id.rvSort).scrollToPosition(position)
                // Jumps without animation, since this only restores state.
                requireView().findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(position,false)
                //显示一个无背景的图标
                requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(com.lannovo.R.drawable.common_ic_none_n)
                requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
            }
        }
        // A background image from the album also makes clearing possible.
        if (mGlobalViewModel.projectDraft.sceneInfo.background.mediaPath != null) {
            requireView().findViewById<ViewPager2>(R.id.viewpager).post {
                requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(com.lannovo.R.drawable.common_ic_none_n)
                requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true
            }
        }
        // The color list is marked by the draft's stored color value.
        mColorAdapter.setChecked(mGlobalViewModel.projectDraft.sceneInfo.background.color)

    }

    /**
     * The album config is set to 1 before launching; the launch input is null because the contract
     * takes Void.
     */
    private fun clickLocal() {
        mAlbumContracts?.let {
            SdkHelper.onAlbumConfig(1)
            it.launch(null)
        }
    }


    /**
     * 修改背景
     *
     * @param canvasInfo       背景素材，为 null 时删除背景
     */
    internal fun setBackground(canvasInfo: CanvasInfo?) {
        val projectDraft = mGlobalViewModel.projectDraft
        // Declared var because the clearing branch below replaces it. The let block returns the
        // undo entry, or null when the canvas isn't downloaded.
        var undo: MediaUndo? = canvasInfo?.let {
            requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(com.lannovo.R.drawable.common_ic_none_n)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = true

            // Only a canvas whose local file exists is applied; otherwise a toast is shown and the
            // draft is left as it was.
            return@let if (PuzzlePathUtils.isDownload(canvasInfo.localPath)) {
                // The undo label says "increase" when no canvas was set before and "replace" when
                // one was.
                val undo =
                    if (projectDraft.sceneInfo.background.canvas == null) getString(R.string.puzzle_undo_increase) + " " + getString(
                        R.string.puzzle_background
                    ) else getString(R.string.puzzle_undo_replace) + " " + getString(R.string.puzzle_background)
                // Taken before the change so the snapshot holds the previous scene.
                val undoData = saveUndo(undo)
                val sceneInfo = mGlobalViewModel.projectDraft.sceneInfo
                val sceneObject = sceneInfo.background
                sceneObject.canvas = it
                sceneInfo.refreshBackground()
                DataManager.updateScene(mGlobalListener?.editorVideo, sceneInfo)
                undoData
            } else {
                onToast(getString(R.string.puzzle_not_download))
                null
            }
        }
        // A null argument clears the canvas and returns ivNone to its disabled _p state.
        if (canvasInfo == null) {
            undo =
                saveUndo(getString(R.string.puzzle_undo_delete) + " " + getString(R.string.puzzle_background))
            val sceneInfo = mGlobalViewModel.projectDraft.sceneInfo
            val sceneObject = sceneInfo.background
            sceneObject.canvas = null
            sceneInfo.refreshBackground()
            DataManager.updateScene(mGlobalListener?.editorVideo, sceneInfo)
            //删除背景
            requireView().findViewById<ImageView>(R.id.ivNone).setImageResource(com.lannovo.R.drawable.common_ic_none_p)
            requireView().findViewById<ImageView>(R.id.ivNone).isEnabled = false
        }
        // Runs after either branch, including when the canvas was refused as not downloaded.
        mPagerAdapter?.refreshSelected()
        // undo can be null here: the canvas was not downloaded, or mIsModify was already true.
        mGlobalViewModel.onModifyDraft(undo)
    }


    /**
     * Returns a snapshot only on the first call while mIsModify is false, then sets it true. Later
     * calls return null until the flag is reset, which in this fragment only the album handler
     * does. For example, a first color tap gives a MediaUndo and a second tap gives null. Callers
     * must call it before changing the scene.
     */
    private fun saveUndo(name: String): MediaUndo? {
        if (!mIsModify) {
            mIsModify = true
            return MediaUndo(name, mGlobalViewModel.projectDraft.sceneInfo.onCopy())
        }
        return null
    }

    /**
     * 返回
     */
    override fun onBackPressed(): Int {
        // The draft is saved before the listener's onCancel runs.
        mGlobalViewModel.saveDraft()
        mGlobalListener?.onCancel()
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the pager adapter and clears Glide's memory cache when the view goes away.
        mPagerAdapter?.release()
        Glide.get(requireActivity()).clearMemory()
    }

    companion object {
        @JvmStatic
        fun newInstance(): BackgroundFragment {
            return BackgroundFragment()
        }
    }
    //---------------CategoryListener 回调----------------
    /**
     * 判断是否下载
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        // The local path checked is derived from the material's file name by getMediaPath.
        val filePath = category.networkData.file//文件
        return PuzzlePathUtils.isDownload(PuzzlePathUtils.getMediaPath(filePath))
    }

    /**
     * 素材选择
     */
    override fun onCategory(sort: Sort, category: CategoryInfo, position: Int) {
        // If the material's local file already exists it is applied at once. Otherwise it is
        // unzipped or copied from downPath to localPath on the IO dispatcher and then applied on
        // the main thread.
        val info = CanvasInfo(sort, category.networkData)
        val localPath = info.localPath
        if (PuzzlePathUtils.isDownload(localPath)) {
            setBackground(info)
        } else {
            val downPath = category.downPath
            if (localPath != null && downPath != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        // A file name containing "zip" is unpacked into localPath; any other file
                        // is copied as is.
                        if (category.networkData.file.contains("zip")) {
                            FileUtils.unzip(downPath, localPath)
                        } else {
                            FileUtils.syncCopyFile(File(downPath), File(localPath), null)
                        }
                    } catch (e: IOException) {
                        withContext(Dispatchers.Main) {
                            onToast(getString(R.string.puzzle_unknown_error))
                        }
                        return@launch
                    }
                    // setBackground touches views, so it is switched back to the main thread.
                    withContext(Dispatchers.Main) {
                        setBackground(info)
                    }
                }
            } else {
                // Without both a local and a download path the material can't be prepared.
                onToast(getString(R.string.puzzle_unknown_error))
            }
        }
    }

    /**
     * 返回已选择id
     */
    override fun getRestoreId(sort: Sort): String? {
        // The id of the current canvas material, or null when no canvas is set.
        return mGlobalViewModel.projectDraft.sceneInfo.background.canvas?.networkData?.id
    }

}
