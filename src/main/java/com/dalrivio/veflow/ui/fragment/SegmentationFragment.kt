/*
 * Lets the user choose a sky overlay for the current video from paged online categories or from a
 * local album pick, then move and resize it with a drag frame over the preview. init builds the
 * views and observes the sort list held in an activity-scoped view model. It reuses a cached list
 * or asks for a refresh, draws the current sky's frame and runs a segmentation check on a snapshot
 * of the scene. Every selection goes through setSky, which sizes the new media's normalized
 * display rectangle, records an undo snapshot and switches the engine's extra layer on or off.
 * DragView edits are normalized into the sky media, and showFrame converts them back to preview
 * pixels.
 */
package com.dalrivio.veflow.ui.fragment

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.lannovo.analyzer.ModelAssetHelper
import com.lannovo.utils.AlphaUtil
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.loading.CustomLoadingView
import com.dalrivio.engine.EngineManager
import com.dalrivio.engine.listener.OnEngineSegmentationListener
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.config.CategoryConfig
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.SkyInfo
import com.dalrivio.veflow.bean.info.MediaUndo
import com.dalrivio.veflow.bean.type.ProjectDraftBuild
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.helper.SdkHelper
import com.dalrivio.veflow.listener.OnCategoryListener
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.FragmentPagerAdapter
import com.dalrivio.veflow.ui.adapter.TitleAdapter
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.SegmentationViewModel
import com.dalrivio.veflow.widget.DragView
import java.io.File
import java.nio.ByteBuffer
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SegmentationFragment : BaseFlowFragment(), OnCategoryListener {
    /**
     * Scoped to the activity, so dataList outlives this fragment's view and lets init skip the
     * network refresh when sorts were already loaded.
     */
    private val mSegmentationViewModel: SegmentationViewModel by lazy {
        ViewModelProvider(requireActivity())[SegmentationViewModel::class.java]
    }
    private lateinit var mTitleAdapter: TitleAdapter
    private var mPagerAdapter: FragmentPagerAdapter? = null
    private lateinit var mDragView: DragView
    private var mAlbumContracts: ActivityResultLauncher<Void?>? = null
    /**
     * Runs when the user swipes pages, keeping the title list's check mark, its scroll position
     * and the pager adapter's checked fragment on the same index.
     */
    private val mPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            mTitleAdapter.setCheck(position)
            requireView().findViewById<RecyclerView>(R.id.rvSort)
                .scrollToPosition(position)
            mPagerAdapter?.setCheckFragment(position)
        }
    }

    /**
     * If SdkHelper returns no contract, mAlbumContracts stays null and the local button does
     * nothing when clicked.
     */
    override fun initRegisterContract() {
        SdkHelper.getAlbumContracts()?.let {
            mAlbumContracts = registerForActivityResult(it) {
                // Only the first returned path is used. The sort is marked with id "0" and name
                // "local", and the file name becomes the network data for SkyInfo.
                if (!it.isNullOrEmpty()) {
                    val sort = Sort("0", "local")
                    val info = SkyInfo(sort, NetworkData(File(it[0]).name))
                    info.localPath = it[0]
                    setSky(info)
                }
            }
        }
    }

    override fun init() {
        initView()
        initSort()
        // The drag frame is hidden while the preview plays and shown again when it stops.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            mDragView.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }
        // A success result replaces dataList with a fresh copy, rebuilds the titles and pages, and
        // reselects the current sky. A failure shows the loading view with the exception text,
        // from which reloadLoading can trigger another refresh.
        mSegmentationViewModel.getSortLiveData().observe(viewLifecycleOwner) {
            val sort = it.getOrNull()
            if (sort != null) {
                mSegmentationViewModel.dataList = ArrayList(sort)
                initSort()
                initPager(mSegmentationViewModel.dataList)
                restoreSelected()
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility =
                    View.GONE
            } else {
                requireView().findViewById<CustomLoadingView>(R.id.loading).visibility =
                    View.VISIBLE
                requireView().findViewById<CustomLoadingView>(R.id.loading)
                    .loadError(it.exceptionOrNull().toString())
            }
        }
        // With a cached list the pager is built at once. Otherwise refresh() is called and the
        // observer above builds it when the result arrives.
        if (mSegmentationViewModel.dataList.isNotEmpty()) {
            initPager(mSegmentationViewModel.dataList)
            restoreSelected()
            requireView().findViewById<CustomLoadingView>(R.id.loading).visibility = View.GONE
        } else {
            mSegmentationViewModel.refresh()
        }

        // This must run after initView, because showFrame writes to mDragView.
        showFrame()
        segmentation()
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.flow_menu_sky)

        // The DragView is built in code and added to the container supplied by mListener, sized to
        // fill it.
        mDragView = DragView(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(-1, -1)
            dragConfig.hideTrisectionLine = false
        }
        mListener?.container?.addView(mDragView)
        mDragView.dragConfig.let {
            it.isRotation = false
            it.isDelete = false
            it.isAlign = false
            it.isEdit = false
            it.enabledControl = false
            it.enabledAngle = true
            it.enabledProportion = false
            it.setLimitArea(true, 1)
        }
        mDragView.setListener(object : DragView.OnDragListener {
            private val mShowRectF = RectF()
            // These preview dimensions are the divisors that onRectChange uses to turn the frame's
            // pixel rectangle into 0..1 fractions.
            override fun getWidth(): Float =
                ValueManager.previewWidth
            override fun getHeight(): Float =
                ValueManager.previewHeight

            override fun onDelete() {}
            override fun onEdit() {}
            // Example: on a 1080x1920 preview, the pixels 108,192,972,1728 become 0.1,0.1,0.9,0.9.
            // The angle is stored negated, and showFrame negates it back. The media is refreshed
            // only when a sky is set. The method returns true whether or not a change was applied.
            override fun onRectChange(drawContent: RectF?, angle: Float): Boolean {
                drawContent?.let {
                    mShowRectF.set(
                        it.left / width,
                        it.top / height,
                        it.right / width,
                        it.bottom / height
                    )
                    val media = mFlowViewModel.shortVideo.mediaInfo.skyInfo?.getMedia()
                    if (media != null) {
                        media.showRectF = mShowRectF
                        media.showAngle = -angle.toInt()
                        media.refresh()
                    }
                }

                return true
            }

            override fun onClick(
                isImage: Boolean,
                x: Float,
                y: Float
            ) {
            }

            override fun onTouchDown() {
            }

            override fun onTouchUp() {
                DragHelper.closeDragBorder()
            }

            override fun onClickOther(lastBorder: Int) {}
            override fun onAlign(index: Int) {}
        })

        // The "none" button clears the sky through setSky(null).
        requireView().findViewById<TextView>(R.id.ivNone2).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.ivNone2).setOnClickListener {
            setSky(null)
        }
        requireView().findViewById<TextView>(R.id.btnLocal2).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btnLocal2).setOnClickListener {
            mAlbumContracts?.launch(null)
        }
        // The cancel control is hidden. If onCancel is still invoked, it leaves the screen through
        // onBackPressed.
        requireView().findViewById<CustomLoadingView>(R.id.loading).setHideCancel(true)
        requireView().findViewById<CustomLoadingView>(R.id.loading)
            .setListener(object : com.lannovo.widget.loading.CustomLoadingView.OnCustomLoadingListener {
                override fun onCancel() {
                    onBackPressed()
                }

                // The new result reaches the screen through the sort observer in init, not through
                // this return value.
                override fun reloadLoading(): Boolean {
                    mSegmentationViewModel.refresh()
                    return true
                }
            })
    }

    /**
     * Rebuilds the title adapter from the current dataList. It runs once in init, possibly with an
     * empty list, and again after new sorts replace dataList.
     */
    private fun initSort() {
        mTitleAdapter = TitleAdapter(mSegmentationViewModel.dataList)
        // Moving the pager also fires mPageChangeCallback, which sets the same check and scroll a
        // second time.
        mTitleAdapter.setOnItemClickListener { adapter, view, position ->
            requireView().findViewById<ViewPager2>(R.id.viewpager)
                .setCurrentItem(position, true)
            mTitleAdapter.setCheck(position)
            requireView().findViewById<RecyclerView>(com.dalrivio.veflow.R.id.rvSort)
                .smoothScrollToPosition(position)
        }
        requireView().findViewById<RecyclerView>(com.dalrivio.veflow.R.id.rvSort).init(
            mTitleAdapter,
            requireContext(),
            0
        )
    }

    /**
     * An empty list returns early and leaves the pager without an adapter. A single sort hides the
     * tab list and the "none" button, and differs from the multi-sort case only in the first
     * CategoryConfig flag.
     */
    private fun initPager(sortList: List<Sort>) {
        if (sortList.isEmpty()) {
            return
        }
        if (sortList.size == 1) {
            mPagerAdapter = FragmentPagerAdapter(
                childFragmentManager, sortList, this, lifecycle,
                CategoryConfig(true, false, true, false, 4)
            )

            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvSort).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ivNone2).visibility = View.GONE
        } else {
            mPagerAdapter = FragmentPagerAdapter(
                childFragmentManager,
                sortList,
                this,
                lifecycle,
                CategoryConfig(false, false, true, false, 4)
            )

            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvSort).visibility = View.VISIBLE
            requireView().findViewById<android.widget.TextView>(R.id.ivNone2).visibility =
                View.VISIBLE
        }
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = mPagerAdapter
        // The page callback is removed before it is registered, so the ViewPager2 holds it
        // only once however often initPager runs.
        requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .unregisterOnPageChangeCallback(mPageChangeCallback)
        requireView().findViewById<ViewPager2>(R.id.viewpager)
            .registerOnPageChangeCallback(mPageChangeCallback)
    }

    /**
     * The scene snapshot is taken on the IO dispatcher, and the engine call is made on Main. The
     * check only produces toasts and changes no media state.
     */
    internal fun segmentation() {
        lifecycleScope.launch(Dispatchers.IO) {
            val cover = captureCover()
            if (cover != null) {
                withContext(Dispatchers.Main) {
                    EngineManager.asyncSegmentation(
                        cover,
                        1,
                        object : OnEngineSegmentationListener {
                            override fun onSuccess(bitmap: Bitmap) {
                                // A result without enough alpha, measured against the 0.05
                                // threshold, is reported as containing no sky. The engine is
                                // released either way.
                                if (!AlphaUtil.hasAlpha(bitmap, 0.05f)) {
                                    onToast(getString(R.string.flow_not_sky))
                                }
                                EngineManager.releaseSegmentation()
                            }

                            override fun onSuccess(
                                imageYUV: ByteBuffer,
                                width: Int,
                                height: Int
                            ) {
                                EngineManager.releaseSegmentation()
                            }

                            override fun onFail(errCode: Int, msg: String) {
                                // Error code -1 is treated as a missing model. The download runs
                                // only when the view model's isCancelDownloadModel returns true. A
                                // successful download calls segmentation again, which repeats the
                                // whole check.
                                if (-1 == errCode) {
                                    if (mSegmentationViewModel.isCancelDownloadModel()) {
                                        mSegmentationViewModel.addDownModel()
                                        ModelAssetHelper().let { modelWrap ->
                                            modelWrap.checkModel(false)
                                            startDownModel(
                                                modelWrap,
                                                { _, _ ->
                                                    segmentation()
                                                },
                                                { onToast("Model file does not exist") })
                                        }
                                    } else {
                                        onToast("Model file does not exist")
                                    }
                                } else {
                                    onToast(msg)
                                    EngineManager.releaseSegmentation()
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Renders the scene into a bitmap whose longer side is 720. Example: previewAsp 1.7778 gives
     * 720x405, and previewAsp 0.5625 gives 405x720. Returns null when there is no scene or the
     * snapshot fails, and the VirtualVideo is released on both outcomes.
     */
    private fun captureCover(): Bitmap? {
        var ww = 720
        var hh = 720
        val previewAsp = ValueManager.previewAsp
        if (previewAsp > 1.0f) {
            hh = (ww / previewAsp).toInt()
        } else {
            ww = (hh * previewAsp).toInt()
        }

        mFlowViewModel.shortVideo.mediaInfo.scene?.apply {
            val virtualVideo = VirtualVideo()
            virtualVideo.addScene(copy())

            val bitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888)
            val result = virtualVideo.getSnapshot(requireContext(), 1f, bitmap, true)
            if (result) {
                virtualVideo.release()
                return bitmap
            } else {
                virtualVideo.release()
            }
        }
        return null
    }

    /**
     * Applies or clears the sky, then redraws the frame, rebuilds the draft and refreshes the
     * selected category. When the new media is null, mediaInfo is left unchanged but these refresh
     * steps still run.
     */
    internal fun setSky(skyInfo: SkyInfo?) {
        val mediaInfo = mFlowViewModel.shortVideo.mediaInfo
        var undo: MediaUndo? = null
        // The undo snapshot is taken before skyInfo is cleared, so it still holds the old sky.
        if (null == skyInfo) {
            undo = saveUndo(
                getString(R.string.flow_undo_media) + " " + getString(com.lannovo.R.string.common_undo_delete) + " "
                        + getString(R.string.flow_menu_sky)
            )
            mediaInfo.skyInfo = null
            mediaInfo.mediaObject?.let {
                EngineManager.modifyExtra(it, false)
            }
        } else {
            requireView().findViewById<TextView>(R.id.ivNone2)
                .setTextColor(ContextCompat.getColor(requireContext(), com.lannovo.R.color.common_sort_text_color))
            val newMedia = skyInfo.getMedia()
            if (newMedia == null) {
                onToast(getString(R.string.flow_media_error))
            } else {
                val oldMedia = mediaInfo.skyInfo?.getMedia()
                if (oldMedia != null) {
                    // Keep the previous sky's center and angle, fitting the new media's aspect ratio
                    val width1 = newMedia.width
                    val height1 = newMedia.height
                    // Example: the old rectangle is 0.2..0.8 by 0.3..0.6, so min is 0.3 and half
                    // is 0.15. A 1920x1080 media has w1h1 of 1.778. On a 0.5625 preview, halfWidth
                    // becomes 0.15*1.778/0.5625, which is 0.474, giving 0.026..0.974 by 0.3..0.6.
                    // That is 1024x576 pixels on a 1080x1920 preview, the media's 16:9 ratio.
                    val w1h1 = width1 * 1f / height1
                    val rect = oldMedia.showRectF
                    val min = min(rect.width(), rect.height())
                    var halfWidth = min / 2
                    var halfHeight = halfWidth
                    if (w1h1 > ValueManager.previewAsp) {
                        halfWidth = halfHeight * w1h1 / ValueManager.previewAsp
                    } else {
                        halfHeight = halfWidth / w1h1 * ValueManager.previewAsp
                    }
                    newMedia.showRectF = RectF(
                        rect.centerX() - halfWidth, rect.centerY() - halfHeight,
                        rect.centerX() + halfWidth, rect.centerY() + halfHeight
                    )
                    newMedia.showAngle = oldMedia.showAngle
                } else {
                    // Without a previous sky, the media covers the whole preview and its wider
                    // side overflows. Example: 1920x1080 media on a 0.5625 preview gives halfWidth
                    // 1.58, so the rectangle runs from -1.08 to 2.08 horizontally and from 0 to 1
                    // vertically.
                    val w1h1 = newMedia.width.toFloat() / newMedia.height
                    val halfWidth: Float
                    val halfHeight: Float
                    if (w1h1 > ValueManager.previewAsp) {
                        halfWidth = w1h1 * 0.5f / ValueManager.previewAsp
                        halfHeight = 0.5f
                    } else {
                        halfWidth = 0.5f
                        halfHeight = 0.5f / w1h1 * ValueManager.previewAsp
                    }
                    newMedia.showRectF =
                        RectF(0.5f - halfWidth, 0.5f - halfHeight, 0.5f + halfWidth, 0.5f + halfHeight)
                }

                // The label says "revise" when getAnimSize() is above zero and "increase"
                // otherwise. saveUndo returns null after the first change, so later changes carry
                // no snapshot.
                undo = saveUndo(
                    if (mediaInfo.getAnimSize() > 0) {
                        getString(R.string.flow_undo_media) + " " + getString(R.string.flow_undo_revise) + " " +
                                getString(R.string.flow_menu_sky)
                    } else {
                        getString(R.string.flow_undo_media) + " " + getString(com.lannovo.R.string.common_undo_increase) + " " +
                                getString(R.string.flow_menu_sky)
                    }
                )
                // skyInfo is assigned before modifyExtra, so the engine sees the new sky when the
                // extra layer is enabled.
                mediaInfo.skyInfo = skyInfo
                val mediaObject = mediaInfo.mediaObject
                if (mediaObject == null) {
                    onToast(getString(R.string.flow_media_error))
                } else {
                    EngineManager.modifyExtra(mediaObject, true)
                }
            }
        }
        showFrame()
        mFlowViewModel.onRefresh(ProjectDraftBuild)
        mPagerAdapter?.refreshSelected()
        mFlowViewModel.onModifyDraft(undo)
    }

    /**
     * Converts the sky's normalized rectangle into preview pixels for the drag frame. An empty
     * rectangle is first reset to the full preview, 0..1, and written back to the media.
     */
    private fun showFrame() {
        val media = mFlowViewModel.shortVideo.mediaInfo.skyInfo?.getMedia()
        if (media != null) {
            var rect = media.showRectF
            if (rect.isEmpty) {
                rect = RectF(0f, 0f, 1f, 1f)
                media.showRectF = rect
                media.refresh()
            }
            val rectF = RectF(
                rect.left * ValueManager.previewWidth,
                rect.top * ValueManager.previewHeight,
                rect.right * ValueManager.previewWidth,
                rect.bottom * ValueManager.previewHeight
            )
            mDragView.setData(rectF, (-media.showAngle).toFloat())
        } else {
            // With no sky, the frame gets an empty rectangle.
            mDragView.showRect = RectF()
        }
    }

    /**
     * Posted to the pager so it runs after the adapter just set has been attached. The tab is
     * found by the sky's sort id, and the resulting lastCheck index drives both the scroll and the
     * page.
     */
    private fun restoreSelected() {
        val media = mFlowViewModel.shortVideo.mediaInfo.skyInfo
        if (media != null) {
            requireView().findViewById<ViewPager2>(com.dalrivio.veflow.R.id.viewpager).post {
                mTitleAdapter.setCheck(media.sort.id)
                val index = mTitleAdapter.lastCheck
                requireView().findViewById<RecyclerView>(com.dalrivio.veflow.R.id.rvSort)
                    .scrollToPosition(index)
                requireView().findViewById<ViewPager2>(com.dalrivio.veflow.R.id.viewpager)
                    .setCurrentItem(index, false)
                requireView().findViewById<android.widget.ImageView>(com.dalrivio.veflow.R.id.ivNone)
                    .setImageResource(com.lannovo.R.drawable.common_ic_none_n)
                requireView().findViewById<android.widget.ImageView>(com.dalrivio.veflow.R.id.ivNone).isEnabled =
                    true
            }
        }
    }

    /**
     * Only the first change while mIsModify is false yields a snapshot. It is a copy of mediaInfo
     * taken before the caller mutates it.
     */
    private fun saveUndo(text: String): MediaUndo? {
        if (!mIsModify) {
            mIsModify = true
            return MediaUndo(
                text,
                mFlowViewModel.shortVideo.mediaInfo.onCopy()
            )
        }
        return null
    }

    /**
     * Loading text shows progress with one decimal, for example 0.456 becomes "45.6 %". A
     * completed download with either path null counts as a failure.
     */
    internal fun startDownModel(
        modelWrap: ModelAssetHelper,
        callbackSuccess: (binFile: String, paramFile: String) -> Unit,
        callbackFail: () -> Unit
    ) {
        modelWrap.startDownload(context, object : ModelAssetHelper.Callback {
            override fun begin() {
                showLoading(getString(com.lannovo.R.string.common_downloading), true, true)
            }

            override fun failed() {
                hideLoading()
                callbackFail()
            }

            override fun progress(progress: Float) {
                showLoading(String.format("%.1f %%", progress * 100), true, true)
            }

            override fun complete(binPath: String?, paramPath: String?) {
                hideLoading()
                if (null != binPath && null != paramPath) {
                    callbackSuccess(binPath, paramPath)
                } else {
                    callbackFail()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_segmentation
    }

    /**
     * Saves the draft before handing control back through mListener.onCancel.
     */
    override fun onBackPressed(): Int {
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    /**
     * Releases the pager's child pages and Glide's memory cache once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPagerAdapter?.release()
        Glide.get(requireActivity()).clearMemory()
    }

    /**
     * A category counts as downloaded when the .mp4 path derived from the key of its network file
     * exists according to FlowPathUtils.isDownload.
     */
    override fun isDownload(sort: Sort, category: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(
            FlowPathUtils.getMediaPath(
                "${FlowPathUtils.getKey(category.networkData.file)}.mp4"
            )
        )
    }

    /**
     * If the sky's local path is already present, it is applied at once. Otherwise the cached
     * download is copied there on IO, and setSky runs on Main after the copy call returns. Missing
     * paths give an unknown-error toast.
     */
    override fun onCategory(
        sort: Sort,
        category: CategoryInfo,
        position: Int
    ) {
        val skyInfo = SkyInfo(sort, category.networkData)
        val current = skyInfo.localPath
        if (FlowPathUtils.isDownload(current)) {
            setSky(skyInfo)
        } else {
            val cache = category.downPath
            if (current != null && cache != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    FileUtils.syncCopyFile(
                        File(cache),
                        File(current),
                        null
                    )
                    withContext(Dispatchers.Main) {
                        setSky(skyInfo)
                    }
                }
            } else {
                onToast(getString(R.string.flow_unknown_error))
            }
        }
    }

    /**
     * Returns the network id of the current sky so the category pages can mark it, or "0" when no
     * sky or id is set.
     */
    override fun getRestoreId(sort: Sort): String {
        return mFlowViewModel.shortVideo.mediaInfo.skyInfo?.networkData?.id ?: "0"
    }

    companion object {

        /**
         * Builds the fragment with no arguments. All its state comes from the shared view models.
         */
        @JvmStatic
        fun newInstance(): SegmentationFragment {
            return SegmentationFragment()
        }
    }
}
