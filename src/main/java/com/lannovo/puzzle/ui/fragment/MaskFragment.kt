/*
 * Lets the user pick a mask for the current collage item and tune its feathering, edge thickness
 * and edge color. Mask categories arrive from MaskViewModel's live data into a horizontal
 * CategoryAdapter. A click either downloads the category (from the network or from assets) or
 * unpacks it into the mask folder, then applies it through setMask. setMask stores the
 * MaskMaterial on the collage held by the shared global view model, refreshes the media object and
 * builds a MaskRender shown in a MaskView overlay on the host container. Gestures on that overlay
 * come back through onChange, which writes the key frame into the stored mask.
 */
package com.lannovo.puzzle.ui.fragment

import android.graphics.Color
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.config.CategoryConfig
import com.lannovo.puzzle.bean.info.CollageUndo
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.bean.material.CollageMaterial
import com.lannovo.puzzle.bean.material.MaskMaterial
import com.lannovo.puzzle.bean.type.MaskType
import com.lannovo.puzzle.helper.SdkHelper
import com.lannovo.puzzle.ui.adapter.CategoryAdapter
import com.lannovo.puzzle.ui.base.BasePuzzleFragment
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.UriUtils
import com.lannovo.puzzle.viewmodel.MaskViewModel
import com.lannovo.puzzle.widget.mask.CircularRender
import com.lannovo.puzzle.widget.mask.FiveStarRender
import com.lannovo.puzzle.widget.mask.LinearRender
import com.lannovo.puzzle.widget.mask.LoveRender
import com.lannovo.puzzle.widget.mask.MaskRender
import com.lannovo.puzzle.widget.mask.MaskView
import com.lannovo.puzzle.widget.mask.MirrorRender
import com.lannovo.puzzle.widget.mask.NoneRender
import com.lannovo.puzzle.widget.mask.QuadrilateralRender
import com.lannovo.puzzle.widget.mask.RectangleRender
import com.lannovo.puzzle.widget.mask.ShapeRender
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.MaskObject
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init
import com.dalrivio.common.utils.CommonUtils

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.puzzle_fragment_mask.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own download listener, so network and asset downloads report back here, and as the
 * overlay's gesture listener.
 */
class MaskFragment : BasePuzzleFragment(R.layout.puzzle_fragment_mask), DownLoadHelper.DownloadListener, MaskView.OnMaskListener {


    private lateinit var mMaskAdapter: CategoryAdapter
    /**
     * Scoped to the activity, so the mask list outlives this fragment's view; init reloads it only
     * when the list is empty.
     */
    private val mMaskViewMode by lazy {
        ViewModelProvider(requireActivity())[MaskViewModel::class.java]
    }
    private var mAlbumContracts: ActivityResultLauncher<Void>? = null
    /**
     * Downloads in flight, keyed by CommonUtils.getKey(id, url); an entry is removed when its
     * download completes or fails.
     */
    private val mDownList = mutableMapOf<String, BaseDownload>()

    /**遮罩视图*/
    private var mMaskView: MaskView? = null
    /**
     * Inflated from the ViewStub on the first call to draftNull and only shown or hidden after
     * that.
     */
    private var mEmptyTip: View? = null

    /**
     * 默认最大羽化值
     */
    private val maxFeathering = 1

    /**
     * 默认最大厚度
     */
    private val maxThickness = 1

    /**
     * Registers the album picker only when SdkHelper supplies a contract. Result launchers must be
     * registered before the fragment reaches STARTED.
     */
    override fun initRegisterContract() {
        SdkHelper.albumContracts?.let {
            mAlbumContracts = registerForActivityResult(it) { uriList ->
                if (null == uriList || uriList.isEmpty()) return@registerForActivityResult
                requireContext().let { context ->
                    UriUtils.getAbsolutePath(context, uriList[0]) ?: return@let
                    mGlobalViewModel.collage?.maskInfo?.let { }
                }
            }
        }
    }

    override fun init() {
        initView()
        // On success a "none" entry is put at index 0 and marked DOWN_SUCCESS, so clicking it
        // never starts a download. The collage's current mask id is then highlighted and scrolled
        // into view. On failure the empty tip is shown.
        mMaskViewMode.maskLiveData.observe(viewLifecycleOwner) {
            if (it.isSuccess) {
                mMaskViewMode.maskList.add(0, CategoryInfo(NetworkData(getString(R.string.puzzle_none))).apply { downStatue = DownloadStatue.DOWN_SUCCESS });
                CategoryInfo(NetworkData(getString(R.string.puzzle_shape), "9999", "", "file:///android_asset/mask_shape.png")).apply { downStatue = DownloadStatue.DOWN_SUCCESS }
                mMaskAdapter.setNewInstance(mMaskViewMode.maskList)
                mMaskAdapter.setLastChecked(getRestoreId())
                rvMask.scrollToPosition(mMaskAdapter.lastChecked)
            } else {
                draftNull()
            }
        }
        // When the user switches to another collage item while this fragment is visible, the
        // highlight moves to that item's mask. The isInitialized check covers events that arrive
        // before initView has built the adapter.
        mGlobalViewModel.materialLiveData.observe(viewLifecycleOwner) {
            if (!mIsHidden && it is CollageMaterial) {
                if (::mMaskAdapter.isInitialized) {
                    mMaskAdapter.setLastChecked(getRestoreId())
                    rvMask.scrollToPosition(mMaskAdapter.lastChecked)
                }
            }
        }

        if (mMaskViewMode.maskList.isEmpty()) {
            // 初始化才加载
            mMaskViewMode.refreshMask()
        }
        // Runs after the observers are attached, and builds the overlay and control state from the
        // collage's current mask.
        restoreSelected()
    }

    private fun initView() {
        tvTitle.text = getString(R.string.puzzle_mask)
        btnSure.setOnClickListener {
            onBackPressed()
        }
        colorView.setChangedListener { _, _ ->
            freshMaskInfo()
        }
        // Only user drags are written back; the progress values that restoreSelected sets from
        // code come in with fromUser false and do not change the mask.
        sliderFeathering.addOnChangeListener { _, _, fromUser ->
            if (!fromUser) return@addOnChangeListener

            freshMaskInfo()
        }
        sliderThickness.addOnChangeListener { _, _, fromUser ->
            if (!fromUser) return@addOnChangeListener
            freshMaskInfo()
        }

        val config = CategoryConfig(true, false, false, false, false, 0, 0, com.lannovo.R.drawable.common_ic_transparent, false,false)

        mMaskAdapter = CategoryAdapter(mMaskViewMode.maskList, config)
        rvMask.init(mMaskAdapter, requireContext(), RecyclerView.HORIZONTAL)
        // An item is treated as available when its status is DOWN_SUCCESS or its file already
        // exists at downPath; otherwise it is downloaded, and setCategory runs when the download
        // completes.
        mMaskAdapter.setOnItemClickListener { adapter, view, position ->
            mMaskAdapter.lastChecked = position
            val data = mMaskAdapter.getItem(position)
            if (data.downStatue != DownloadStatue.DOWN_SUCCESS && !PuzzlePathUtils.isDownload(data.downPath)) {
                downloadCategory(data)
            } else {
                setCategory(data)
            }
        }
    }

    /**
     * Copies the edge color and both slider values into the collage's mask info. It then reassigns
     * maskObject on the media object so the new values are used when it redraws. Nothing happens
     * when there is no collage; with no mask, maskObject is set to null.
     */
    private fun freshMaskInfo() {
        mGlobalViewModel.collage?.apply {
            this.maskInfo?.apply {
                this.edgeColor = colorView.getColor()
                // 这里取值是 0~1.0，按照比例设置
                this.feather = maxFeathering * sliderFeathering.percentageValue()
                // 这里取值是 0~1.0，按照比例设置
                this.edgeSize = maxThickness * sliderThickness.percentageValue()
            }
            // 由于直接修改了属性，因此，需要刷新才能生效
            mediaObject.maskObject = maskInfo?.maskObject
            mediaObject.refresh()
        }
    }

    /**
     * 恢复选中
     */
    private fun restoreSelected() {
        // A new MaskView is created and added to the host container on every call: once from init
        // and again each time the fragment is shown. The previous one is removed first.
        mMaskView?.let { mGlobalListener?.container?.removeView(it) }
        mMaskView = MaskView(requireContext(), null).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setListener(this@MaskFragment)
        }
        mGlobalListener?.container?.addView(mMaskView)
        // With a mask, the controls are loaded from it and it is rendered. Without one, feathering
        // is disabled, the thickness and color rows are hidden and the color resets to black.
        mGlobalViewModel.collage?.maskInfo?.let {
            colorView.setSelectColor(it.edgeColor)
            // The reverse of freshMaskInfo: a stored feather of 0.4 divided by 1 puts the slider
            // at 40%.
            sliderFeathering.progress(it.feather / maxFeathering)
            sliderThickness.progress(it.edgeSize / maxThickness)
            maskRender(it)
        } ?: run {
            sliderFeathering.isEnabled = false
            llThickness.visibility = View.GONE
            llColor.visibility = View.GONE
            colorView.setSelectColor(Color.BLACK)
        }
    }

    /**
     * 执行遮罩
     */
    private fun maskRender(maskInfo: MaskMaterial) {
        // Prefers the overlay's current key frame and falls back to the values stored in the mask
        // when the view has none.
        val size = mMaskView?.keyFrame?.size ?: maskInfo.size
        val angle = mMaskView?.keyFrame?.angle ?: maskInfo.angle
        val center = mMaskView?.keyFrame?.center ?: maskInfo.center
        val cornerRadius = mMaskView?.keyFrame?.cornerRadius ?: maskInfo.cornerRadius
        mGlobalListener?.container?.let { container ->
            val maskRender = getMaskRender(maskInfo.type)
            val localMediaObject = mGlobalViewModel.collage?.mediaObject
            localMediaObject?.let { media ->
                var local = media.showRectF
                // 显示区域为空时，按宽高比计算居中的显示区域
                if (local.isEmpty) {
                    val containerW = container.width
                    val containerH = container.height
                    val ratio = media.width * 1f / media.height
                    val playerRatio = containerW * 1f / containerH
                    local = if (ratio > playerRatio) {
                        val offset = (1 - playerRatio / ratio) / 2
                        RectF(0f, offset, 1f, 1f - offset)
                    } else {
                        val offset = (1 - ratio / playerRatio) / 2
                        RectF(offset, 0f, 1f - offset, 1f)
                    }
                }

                // Passes a copy of the display rect, so the render cannot change media.showRectF.
                // The container rect is in pixels, and the item's display angle is negated.
                maskRender.init(RectF(local), RectF(0f, 0f, container.width.toFloat(), container.height.toFloat()), -media.showAngle)
                // 设置初始化参数
                maskRender.keyframe.size = size
                maskRender.keyframe.angle = angle
                maskRender.keyframe.center = center
                maskRender.keyframe.cornerRadius = cornerRadius
            }

            mMaskView?.setMaskRender(maskRender)
        }
    }

    /**
     * Applies the mask only when its files exist at localPath; otherwise it shows a "not
     * downloaded" toast and leaves the collage unchanged.
     */
    internal fun setMask(maskInfo: MaskMaterial) {
        var undo: CollageUndo? = null
        mGlobalViewModel.collage?.let {
            if (PuzzlePathUtils.isDownload(maskInfo.localPath)) {
                it.apply {
                    // The undo label says "increase" when the collage had no mask yet and
                    // "replace" when it already had one.
                    val name = (if (null == it.maskInfo) getString(R.string.puzzle_undo_increase) else getString(R.string.puzzle_undo_replace)) + " " + getString(R.string.puzzle_mask)
                    maskInfo.registered()
                    // The snapshot is taken before maskInfo is replaced, so undoing it brings back
                    // the earlier mask state.
                    undo = saveUndo(name)
                    this.maskInfo = maskInfo
                }
            } else {
                onToast(getString(R.string.puzzle_not_download))
                return
            }
            it.mediaObject.refresh()
            // undo is null when saveUndo declined, and also when the collage is missing.
            mGlobalViewModel.onModifyDraft(undo)
            maskRender(maskInfo)
        }
    }

    /**
     * Returns a snapshot of the draft's collage and shape only while mIsModify is false, and sets
     * it to true. Later edits return null until mIsModify is cleared again.
     */
    private fun saveUndo(name: String): CollageUndo? {
        if (!mIsModify) {
            mGlobalViewModel.projectDraft.apply {
                mIsModify = true
                return CollageUndo(name, collageCopy(), shapeCopy())
            }
        }
        return null
    }

    /**
     * If the mask folder already exists, the mask is applied at once. Otherwise the downloaded
     * file at downPath is extracted into it: unzipped when the file name contains "zip", copied
     * otherwise. Missing paths give an "unknown error" toast.
     */
    private fun setCategory(data: CategoryInfo) {
        val maskInfo = MaskMaterial(data.networkData)
        val maskDir = maskInfo.localPath
        if (PuzzlePathUtils.isDownload(maskDir)) {
            setMask(maskInfo)
        } else {
            val fileDir = data.downPath
            if (null == maskDir || null == fileDir) {
                onToast(getString(R.string.puzzle_unknown_error))
                return
            }
            // The file work runs on the IO dispatcher. The toast and setMask switch back to Main
            // because they touch views.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    if (data.networkData.file.contains("zip")) {
                        FileUtils.unzip(fileDir, maskDir)
                    } else {
                        FileUtils.syncCopyFile(File(fileDir), File(maskDir), null)
                    }
                } catch (e: IOException) {
                    withContext(Dispatchers.Main) {
                        onToast(getString(R.string.puzzle_unknown_error))
                    }
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    setMask(maskInfo)
                }
            }
        }
    }

    /**获取用户选择*/
    private fun getRestoreId(): String? {
        // The collage's mask id, used to highlight the matching category; it is null when there is
        // no collage or mask.
        return mGlobalViewModel.collage?.maskInfo?.networkData?.id
    }

    /**
     * A ViewStub can be inflated only once, so later calls just make the inflated view visible
     * again. A null msg shows "unknown error".
     */
    private fun draftNull(msg: String? = getString(R.string.puzzle_data_empty)) {
        if (null == mEmptyTip) {
            mEmptyTip = requireView().findViewById<ViewStub>(R.id.draftNone).inflate()
        } else {
            mEmptyTip?.visibility = View.VISIBLE
        }
        tvTip.text = msg ?: getString(R.string.puzzle_unknown_error)
    }

    /**
     * Saves the draft before telling the host to close this panel.
     */
    override fun onBackPressed(): Int {
        mGlobalViewModel.saveDraft()
        mGlobalListener?.onCancel()
        return 0
    }

    /**
     * The overlay exists only while this fragment is visible: it is rebuilt on show and taken out
     * of the shared container on hide.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            restoreSelected()
        } else {
            mMaskView?.let { mGlobalListener?.container?.removeView(it) }
        }
    }

    /**
     * 下载分类
     */
    private fun downloadCategory(info: CategoryInfo) {
        // Does nothing once the fragment is detached from its context.
        val ctx = context ?: return
        val url = info.url

        val key = CommonUtils.getKey(info.networkData.id, url)
        // When DownloadManager refuses the download, the item's status and the tracking map stay
        // unchanged.
        if (!DownloadManager.isCanDownload(ctx, info, key)) return
        val fileDir = info.downPath

        if (null == fileDir) return

        // The item is marked as downloading and tracked before the transfer starts, so the
        // progress and completion callbacks can find it by key.
        info.downStatue = DownloadStatue.DOWN_ING
        mMaskAdapter.refreshItem(info)
        mDownList[key] = info

        if (url.startsWith("asset://")) {
            lifecycleScope.launch(Dispatchers.IO) {
                val copy = ctx.assets.run {
                    CoreUtils.assetRes2File(this, url.substring("asset://".length), fileDir)
                }
                if (copy) {
                    withContext(Dispatchers.Main) {
                        downloadCompleted(key, fileDir)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onToast(getString(com.lannovo.R.string.common_download_fail))
                        downloadFail(key, "")
                    }
                }
            }
        } else {
            // 下载
            DownloadManager.addDownload(key, url, fileDir, this).start()
        }
    }

    /**
     * Only records progress on the tracked item; unknown keys are ignored.
     */
    override fun downloadProgress(key: String, progress: Float) {
        mDownList[key]?.downloadProgress = progress
    }

    /**
     * For an unknown key the row is only refreshed. Otherwise the item is marked successful, and
     * the mask is applied only if the adapter's current item still matches the key. A download the
     * user has moved away from therefore does not replace the mask.
     */
    override fun downloadCompleted(key: String, filePath: String) {
        val download = mDownList[key]

        if (null == download) {
            mDownList.remove(key)
            mMaskAdapter.refreshItem(key)
            return
        }

        download.downStatue = DownloadStatue.DOWN_SUCCESS
        val data = mMaskAdapter.current
        if (null != data && CommonUtils.getKey(data.networkData.id, data.networkData.file) == key) {
            setCategory(data)
        }
        mDownList.remove(key)
        mMaskAdapter.refreshItem(key)
    }

    /**
     * Increases the item's failure count and marks it failed, so its row shows the failed state.
     */
    override fun downloadFail(key: String, msg: String) {
        mDownList[key]?.apply {
            this.failNum++
            this.downStatue = DownloadStatue.DOWN_FAIL
        }
        mDownList.remove(key)
        mMaskAdapter.refreshItem(key)
    }

    /**
     * Removes the overlay from the host container and drops the reference, so it does not stay on
     * screen after this view is destroyed. Tracked downloads are also cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mMaskAdapter.data.clear()
        mDownList.clear()
        mMaskView?.let { mGlobalListener?.container?.removeView(it) }
        mMaskView = null
    }

    /**
     * Called by the overlay as the user moves the mask. Points, angle, center, size and corner
     * radius are copied into the stored mask and the media object is refreshed; a null key frame
     * is ignored.
     */
    override fun onChange(keyFrame: MaskObject.KeyFrame?) {
        keyFrame?.apply {
            mGlobalViewModel.collage?.apply {
                maskInfo?.let {
                    it.pointF.clear()
                    it.pointF.addAll(keyFrame.pointFList)
                    it.angle = keyFrame.angle
                    it.center.set(keyFrame.center)
                    it.size.set(keyFrame.size.width, keyFrame.size.height)
                    it.cornerRadius = keyFrame.cornerRadius
                }
                mediaObject.maskObject = maskInfo?.maskObject
                mediaObject.refresh()
            }
        }
    }

    /**
     * Touch-down on the overlay needs no action here.
     */
    override fun onDown() {

    }

    /**
     * 根据类型，获取对应的遮罩
     */
    private fun getMaskRender(type: MaskType): MaskRender {
        // Feathering is enabled first, and only the fallback branch disables it again. Only
        // RECTANGLE and QUADRILATERAL show the thickness and color rows. Each call therefore
        // updates the panel's controls as well as returning a new render.
        sliderFeathering.isEnabled = true
        return when (type) {
            MaskType.MIRROR -> {
                llThickness.visibility = View.GONE
                llColor.visibility = View.GONE
                MirrorRender(requireContext())
            }

            MaskType.RECTANGLE -> {
                llThickness.visibility = View.VISIBLE
                llColor.visibility = View.VISIBLE
                RectangleRender(requireContext())
            }

            MaskType.LINE -> {
                llThickness.visibility = View.GONE
                llColor.visibility = View.GONE
                LinearRender(requireContext())
            }

            MaskType.ROUND -> {
                llThickness.visibility = View.GONE
                llColor.visibility = View.GONE
                CircularRender(requireContext())
            }

            MaskType.LOVE -> {
                llThickness.visibility = View.GONE
                llColor.visibility = View.GONE
                LoveRender(requireContext())
            }

            MaskType.STAR -> {
                llThickness.visibility = View.GONE
                llColor.visibility = View.GONE
                FiveStarRender(requireContext())
            }

            MaskType.QUADRILATERAL -> {
                llThickness.visibility = View.VISIBLE
                llColor.visibility = View.VISIBLE
                QuadrilateralRender(requireContext())
            }

            MaskType.SHAPE -> {
                llThickness.visibility = View.GONE
                llColor.visibility = View.GONE
                ShapeRender(requireContext())
            }

            else -> {
                sliderFeathering.isEnabled = false
                llThickness.visibility = View.GONE
                llColor.visibility = View.GONE
                NoneRender(requireContext())
            }
        }
    }

    /**
     * Creates a fragment with no arguments; it reads all its state from the activity-scoped view
     * models.
     */
    companion object {
        @JvmStatic
        fun newInstance(): MaskFragment {
            return MaskFragment()
        }
    }
}
