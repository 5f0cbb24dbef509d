/*
 * Edits the mask of the currently selected collage item. A category list lets the user pick a mask
 * shape, downloading and unzipping its assets when needed, while a color view and two sliders set
 * edge color, feather and edge thickness. A MaskView overlay is added to the host container so the
 * user can drag the mask, and its key frame changes come back through onChange. Every choice or
 * edit is written into the maskInfo of CollageViewModel's currentCollage, then turned into a
 * MaskObject on its mediaObject, which is refreshed.
 */
package com.dalrivio.veflow.ui.fragment.collage

import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.BaseVirtual
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.MaskObject
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.ColorDragView
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.MaskInfo
import com.dalrivio.veflow.bean.type.MaskType
import com.dalrivio.veflow.ui.adapter.MaskAdapter
import com.dalrivio.veflow.ui.fragment.BaseDownloadFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.CollageViewModel
import com.dalrivio.veflow.viewmodel.MaskViewModel
import com.dalrivio.veflow.widget.mask.CircularRender
import com.dalrivio.veflow.widget.mask.FiveStarRender
import com.dalrivio.veflow.widget.mask.LinearRender
import com.dalrivio.veflow.widget.mask.LoveRender
import com.dalrivio.veflow.widget.mask.MaskRender
import com.lannovo.puzzle.widget.mask.MaskView
import com.dalrivio.veflow.widget.mask.MirrorRender
import com.dalrivio.veflow.widget.mask.NoneRender
import com.dalrivio.veflow.widget.mask.QuadrilateralRender
import com.dalrivio.veflow.widget.mask.RectangleRender
import java.io.IOException
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements MaskView.OnMaskListener so the overlay it creates can report presses and key frame
 * edits back here.
 */
class MaskFragment : BaseDownloadFragment(), MaskView.OnMaskListener {

    companion object {
        @JvmStatic
        fun newInstance(): MaskFragment {
            return MaskFragment()
        }
    }

    /**
     * 最大羽化值
     */
    private val maxEclosion = 1

    /**
     * 最大描边厚度
     */
    private val maxThickness = 1

    /**
     * Activity-scoped, so the fetched category list in dataList survives recreation of this
     * fragment's view, and init reuses it instead of refreshing again.
     */
    private val mMaskModel: MaskViewModel by lazy {
        ViewModelProvider(requireActivity())[MaskViewModel::class.java]
    }

    private val mCollageViewModel: CollageViewModel by lazy {
        ViewModelProvider(requireActivity())[CollageViewModel::class.java]
    }

    /**
     * Created and added to the host container in initView and removed in onDestroyView; while it
     * is null, key frame reads fall back to defaults or to the stored MaskInfo.
     */
    private var mMaskView: MaskView? = null

    /**
     * The observer is registered before the empty check so that the refresh triggered below
     * delivers its result into it; initView runs before initRvMask and does not touch the adapter.
     */
    override fun init() {
        initView()
        initRvMask()
        mMaskModel.getMaskLiveData().observe(viewLifecycleOwner) {
            if (it != null) {
                // Index 0 is always a synthetic "none" entry with id "0", already marked
                // downloaded, which setCategory applies without any file work.
                val list = ArrayList<CategoryInfo>()
                list.add(CategoryInfo(NetworkData(getString(R.string.flow_none), "0")).apply {
                    downStatue = DownloadStatue.DOWN_SUCCESS
                })
                // A failed result gives null from getOrNull, leaving only the "none" entry;
                // entries whose unpacked mask folder already exists are marked downloaded so a
                // click applies them directly.
                it.getOrNull()?.forEach { info ->
                    if (isDownload(info)) {
                        info.downStatue = DownloadStatue.DOWN_SUCCESS
                    }
                    list.add(info)
                }
                mMaskModel.dataList = list
                // Re-checks the entry matching the collage's current mask id and scrolls to it, so
                // reopening the panel shows the active mask.
                mCollageViewModel.currentCollage.value?.let { collage ->
                    mCategoryAdapter.setLastChecked(collage.maskInfo?.networkData?.id)
                }
                requireView().findViewById<RecyclerView>(R.id.rvMask)
                    .scrollToPosition(
                        mCategoryAdapter.lastChecked
                    )
            }
        }

        // With a cached list only the check and scroll are restored; otherwise a refresh is
        // requested and the observer above finishes the job.
        if (mMaskModel.dataList.isNotEmpty()) {
            mCollageViewModel.currentCollage.value?.let { collage ->
                mCategoryAdapter.setLastChecked(collage.maskInfo?.networkData?.id)
            }
            requireView().findViewById<RecyclerView>(R.id.rvMask)
                .scrollToPosition(
                    mCategoryAdapter.lastChecked
                )
        } else {
            mMaskModel.refresh()
        }
    }


    private fun initView() {
        mMaskView = MaskView(requireContext(), null).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            setListener(this@MaskFragment)
        }

        // The overlay goes into the host's container, not this fragment's layout, which is why
        // onDestroyView has to remove it.
        mListener?.getContainer()?.addView(mMaskView)
        requireView().findViewById<ColorDragView>(R.id.colorView)
            .setChangedListener { _, _ ->
                freshMaskInfo()
            }
        // The slider listeners act only on user-driven changes, while the color view's listener
        // has no such filter.
        requireView().findViewById<ExtSlider>(R.id.sliderEclosion)
            .addOnChangeListener { _, _, fromUser ->
                if (fromUser) {
                    freshMaskInfo()
                }
            }
        requireView().findViewById<ExtSlider>(R.id.sliderThickness)
            .addOnChangeListener { _, _, fromUser ->
                if (fromUser) {
                    freshMaskInfo()
                }
            }
        // Restores the panel from an existing mask: feather and edge size are divided by their
        // maxima to get slider progress, the inverse of freshMaskInfo; with maxima of 1, a stored
        // feather of 0.3 gives progress 0.3. Without a mask, the color is set to black and no
        // renderer is installed.
        mCollageViewModel.currentCollage.value?.maskInfo?.apply {
            requireView().findViewById<ColorDragView>(R.id.colorView).setSelectColor(edgeColor)
            requireView().findViewById<ExtSlider>(R.id.sliderEclosion)
                .progress(feather / maxEclosion)
            requireView().findViewById<ExtSlider>(R.id.sliderThickness)
                .progress(edgeSize / maxThickness)
            maskRender(this)
        } ?: run {
            requireView().findViewById<ColorDragView>(R.id.colorView).setSelectColor(Color.BLACK)
        }
    }

    private fun initRvMask() {
        mCategoryAdapter = MaskAdapter(mMaskModel.dataList)
        requireView().findViewById<RecyclerView>(R.id.rvMask)
            .init(mCategoryAdapter, requireContext(), 0)
        // lastChecked is set first because current is read from it. Only an item neither marked
        // DOWN_SUCCESS nor present at downPath is downloaded; every other item goes straight to
        // setCategory.
        mCategoryAdapter.setOnItemClickListener { _, _, position ->
            mCategoryAdapter.lastChecked = position
            mCategoryAdapter.current?.let {
                if (it.downStatue != DownloadStatue.DOWN_SUCCESS &&
                    !FlowPathUtils.isDownload(it.downPath)
                ) {
                    downloadCategory(it)
                } else {
                    setCategory(it)
                }
            }
        }
    }

    /**
     * Geometry comes from the overlay's live key frame when present, else from maskInfo, so
     * switching shapes keeps the position the user dragged to.
     */
    private fun maskRender(maskInfo: MaskInfo) {
        //还原关键帧数据
        val size = mMaskView?.keyFrame?.size ?: maskInfo.size
        val angle = mMaskView?.keyFrame?.angle ?: maskInfo.angle
        val center = mMaskView?.keyFrame?.center ?: maskInfo.center
        val cornerRadius = mMaskView?.keyFrame?.cornerRadius ?: maskInfo.cornerRadius
        // With no container nothing is installed; with no current media object the renderer is
        // still installed, but neither initialized nor given the key frame.
        mListener?.getContainer()?.also {
            val maskRender = getMaskRender(maskInfo.type)

            mCollageViewModel.currentCollage.value?.mediaObject?.also { obj ->
                var showRectF = obj.showRectF
                // An empty showRectF is replaced by a centred rectangle in normalized units.
                // Example: a 1920x1080 source (ratio 1.778) in a 1000x1000 container (ratio 1)
                // takes the first branch, trim = (1 - 1/1.778)/2 = 0.219, giving RectF(0, 0.219,
                // 1, 0.781); a 1080x1920 source in the same container gives RectF(0.219, 0, 0.781,
                // 1).
                if (showRectF.isEmpty) {
                    val videoRatio = obj.width * 1f / obj.height
                    val viewRatio = it.width * 1f / it.height
                    //裁剪的比较多
                    showRectF = if (videoRatio > viewRatio) {
                        val trim = (1 - viewRatio / videoRatio) / 2
                        RectF(0f, trim, 1f, 1 - trim)
                    } else {
                        val trim = (1 - videoRatio / viewRatio) / 2
                        RectF(trim, 0f, 1 - trim, 1f)
                    }
                }

                // The renderer receives a copy of the normalized display rect, the container's
                // pixel bounds and the media's showAngle negated.
                maskRender.init(
                    RectF(showRectF), RectF(0f, 0f, it.width.toFloat(), it.height.toFloat()),
                    -obj.showAngle
                )

                maskRender.keyframe.size = size
                maskRender.keyframe.angle = angle
                maskRender.keyframe.center = center
                maskRender.keyframe.cornerRadius = cornerRadius
            }
            mMaskView?.setMaskRender(maskRender)
        }
    }

    /**
     * Three outcomes: the "none" entry and masks already unpacked at localPath are applied at
     * once; otherwise the downloaded zip is unpacked on the IO dispatcher and applied back on
     * Main, with an IOException shown as a toast.
     */
    override fun setCategory(info: CategoryInfo) {
        val maskInfo = MaskInfo(info.networkData)
        if (info.networkData.id == "0") {
            setMaskInfo(maskInfo)
            return
        }

        if (FlowPathUtils.isDownload(maskInfo.localPath)) {
            setMaskInfo(MaskInfo(info.networkData))
            return
        }

        //解压
        val downPath = info.downPath
        // Both paths are needed to unzip; if either is missing the user only sees a generic error
        // and the mask stays unchanged.
        if (maskInfo.localPath == null || downPath == null) {
            onToast(getString(R.string.flow_unknown_error))
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                FileUtils.unzip(downPath, maskInfo.localPath)
                withContext(Dispatchers.Main) {
                    setMaskInfo(MaskInfo(info.networkData))
                }
            } catch (e: IOException) {
                withContext(Dispatchers.Main) {
                    onToast(e.toString())
                }
            }
        }
    }

    /**
     * Carries the current overlay geometry into the new mask, falling back to size 0.5 by 0.5,
     * angle 0, center (0,0) and corner radius 0 when no key frame exists. The mask must be stored
     * on the collage before freshMaskInfo reads it to build the MaskObject; maskRender then draws
     * the same geometry on the overlay.
     */
    internal fun setMaskInfo(maskInfo: MaskInfo) {
        maskInfo.registered()
        val size = mMaskView?.keyFrame?.size
            ?: BaseVirtual.SizeF(0.5f, 0.5f)
        val angle = mMaskView?.keyFrame?.angle ?: 0f
        val center = mMaskView?.keyFrame?.center ?: PointF(0f, 0f)
        val cornerRadius = mMaskView?.keyFrame?.cornerRadius ?: 0f

        maskInfo.size.set(size.width, size.height)
        maskInfo.angle = angle
        maskInfo.center.set(center)
        maskInfo.cornerRadius = cornerRadius
        mCollageViewModel.currentCollage.value?.maskInfo = maskInfo
        freshMaskInfo()
        maskRender(maskInfo)
    }

    /**
     * Checks the path that FlowPathUtils.getMaskPath derives from the entry's networkData.file.
     */
    private fun isDownload(info: CategoryInfo): Boolean {
        return FlowPathUtils.isDownload(FlowPathUtils.getMaskPath(info.networkData.file))
    }

    /**
     * Copies the color and slider positions onto the current mask, scaling slider percentages by
     * the maxima, then rebuilds the media object's MaskObject and refreshes it; with no mask set,
     * maskObject becomes null and the media is refreshed without one.
     */
    private fun freshMaskInfo() {
        mCollageViewModel.currentCollage.value?.also {
            it.maskInfo?.apply {
                edgeColor = requireView().findViewById<ColorDragView>(R.id.colorView).color
                feather = requireView().findViewById<ExtSlider>(R.id.sliderEclosion)
                    .percentageValue() * maxEclosion
                edgeSize = requireView().findViewById<ExtSlider>(R.id.sliderThickness)
                    .percentageValue() * maxThickness
            }
            it.mediaObject.maskObject = it.maskInfo?.getMaskObject()
            it.mediaObject.refresh()
        }
    }

    /**
     * Besides choosing the renderer, toggles two panel views: "mask" is shown only for the
     * fallback NoneRender, while "maskEdge" is shown for star, love, round, line and mirror and
     * hidden for rectangle, quadrilateral and the fallback.
     */
    private fun getMaskRender(type: MaskType): MaskRender {
        return when (type) {
            MaskType.RECTANGLE -> {
                requireView().findViewById<View>(R.id.mask).visibility = View.GONE
                requireView().findViewById<View>(R.id.maskEdge).visibility = View.GONE
                RectangleRender(requireContext())
            }

            MaskType.QUADRILATERAL -> {
                requireView().findViewById<View>(R.id.mask).visibility = View.GONE
                requireView().findViewById<View>(R.id.maskEdge).visibility = View.GONE
                QuadrilateralRender(requireContext())
            }

            MaskType.STAR -> {
                requireView().findViewById<View>(R.id.mask).visibility = View.GONE
                requireView().findViewById<View>(R.id.maskEdge).visibility = View.VISIBLE
                FiveStarRender(requireContext())
            }

            MaskType.LOVE -> {
                requireView().findViewById<View>(R.id.mask).visibility = View.GONE
                requireView().findViewById<View>(R.id.maskEdge).visibility = View.VISIBLE
                LoveRender(requireContext())
            }

            MaskType.ROUND -> {
                requireView().findViewById<View>(R.id.mask).visibility = View.GONE
                requireView().findViewById<View>(R.id.maskEdge).visibility = View.VISIBLE
                CircularRender(requireContext())
            }

            MaskType.LINE -> {
                requireView().findViewById<View>(R.id.mask).visibility = View.GONE
                requireView().findViewById<View>(R.id.maskEdge).visibility = View.VISIBLE
                LinearRender(requireContext())
            }

            MaskType.MIRROR -> {
                requireView().findViewById<View>(R.id.mask).visibility = View.GONE
                requireView().findViewById<View>(R.id.maskEdge).visibility = View.VISIBLE
                MirrorRender(requireContext())
            }

            else -> {
                requireView().findViewById<View>(R.id.mask).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.maskEdge).visibility = View.GONE
                NoneRender(requireContext())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_mask
    }

    /**
     * Removes the overlay added in initView so the container does not gather one MaskView per view
     * creation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mListener?.getContainer()?.removeView(mMaskView)
    }

    /**
     * onDown 按下视频预览
     */
    override fun onDown() {
        // Pauses playback through the host listener as soon as the user presses the overlay.
        mListener?.onVideoPause()
    }

    /**
     * 同步关键帧数据
     */
    override fun onChange(frame: MaskObject.KeyFrame?) {
        // A null frame is ignored. Otherwise the point list is replaced rather than appended to,
        // then the MaskObject is rebuilt and the media refreshed so the preview follows the
        // gesture.
        frame?.also {
            mCollageViewModel.currentCollage.value?.also { collage ->
                collage.maskInfo?.apply {
                    pointF.clear()
                    pointF.addAll(it.pointFList)
                    angle = it.angle
                    center.set(it.center)
                    size.set(it.size.width, it.size.height)
                    cornerRadius = it.cornerRadius
                }

                collage.mediaObject.maskObject = collage.maskInfo?.getMaskObject()
                collage.mediaObject.refresh()
            }
        }
    }
}
