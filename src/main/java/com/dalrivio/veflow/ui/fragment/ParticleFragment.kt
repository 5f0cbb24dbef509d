/*
 * Hosts the particle-effect editing screen for the current short video: it shows a ParticleView
 * over the preview, adds two history buttons to the play container, and opens child menu panels
 * for choosing a particle style or adjusting its parameters. Edits made in the ParticleView come
 * back through its dataLiveData observer, get written into shortVideo.particleInfo, and are pushed
 * to the editor through freshParticle. Choosing, replacing or removing a style goes through
 * setParticle, which records one undo snapshot per session via saveUndo and then asks the flow
 * view model to update the draft. When no particle exists yet, detectionObject captures a preview
 * frame, runs person segmentation and then adds a default particle. Leaving the screen saves the
 * draft and calls onCancel on the listener.
 */
package com.dalrivio.veflow.ui.fragment

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.lannovo.analyzer.ModelAssetHelper
import com.lannovo.utils.AlphaUtil
import com.alvaza.VirtualVideo
import com.alvaza.models.MediaObject
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.engine.EngineManager
import com.dalrivio.engine.listener.OnEngineSegmentationListener
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.config.ParticleMenuConfig
import com.dalrivio.veflow.bean.data.ParticleInfo
import com.dalrivio.veflow.bean.info.ParticleUndo
import com.dalrivio.veflow.bean.info.MenuInfo
import com.dalrivio.veflow.manager.ParticleManager
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.fragment.particle.AdjustMenuFragment
import com.dalrivio.veflow.ui.fragment.particle.ListFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.ParticleViewModel
import com.dalrivio.veflow.widget.MenuTextView
import com.dalrivio.veflow.widget.ParticleView
import com.dalrivio.veflow.widget.ZoomLayout

import java.nio.ByteBuffer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ParticleFragment : BaseFlowFragment() {
    /**
     * Scoped to the activity, so speed, size, density, tone and the default region are shared with
     * any other fragment of the same activity that uses this view model.
     */
    private val mParticleViewModel by lazy {
        ViewModelProvider(requireActivity())[ParticleViewModel::class.java]
    }

    /**
     * The child menu panel now placed in R.id.menuFragment; hideFragment removes it and clears
     * this field.
     */
    private var mCurrentFragment: BaseFragment? = null
    private lateinit var mParticleView: ParticleView
    private lateinit var mBtnRevoke: ImageView
    private lateinit var mBtnReduction: ImageView
    private lateinit var mMenuDistributed: MenuTextView
    private lateinit var mMenuMove: MenuTextView
    /**
     * initParticleView and initView must run before the apply block below, because it sets fields
     * on mParticleView and reads mMenuMove and mMenuDistributed.
     */
    override fun init() {
        initParticleView()
        initView()
        initMenu()
        mFlowViewModel.apply {
            // The overlay shows only while playback is stopped, a particle exists and the move
            // menu is selected.
            mPlayStatue.observe(viewLifecycleOwner) {
                mParticleView.isVisible =
                    !it && shortVideo.particleInfo != null && mMenuMove.isSelected
            }
            // An existing particle restores its region and parameters into the view and view
            // model; otherwise the density label starts at "50" and person detection is started.
            shortVideo.particleInfo?.apply {
                mParticleView.setInitValue(
                    particle.distance,
                    particle.gravityOrCenterPoint,
                    sourceList
                )
                mParticleView.isVisible = true
                mParticleViewModel.apply {
                    speed = particle.speed
                    size = particle.size
                    density = particle.density
                    tone = particle.tone
                }
                // Density is stored as a fraction and shown as a percentage, so 0.5 displays as
                // "50".
                mMenuDistributed.setValue((mParticleViewModel.density * 100).toInt().toString())
                requireView().findViewById<MenuTextView>(R.id.menuParticle)
                    .setIcon(markCover, R.drawable.flow_particle_none)
            } ?: let {
                mMenuDistributed.setValue("50")
                detectionObject()
            }
        }
    }


    /**
     * Creates the two history buttons and adds them to the play container, which hideFragment and
     * the adjust menu show or hide.
     */
    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }

        mBtnRevoke = ImageView(requireContext()).apply {
            setImageResource(com.lannovo.R.drawable.common_selector_revoke)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        mBtnReduction = ImageView(requireContext()).apply {
            setImageResource(com.lannovo.R.drawable.common_selector_reduction)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        mListener?.playContainer?.apply {
            addView(mBtnRevoke)
            addView(mBtnReduction)
        }

        mBtnRevoke.setOnClickListener {
            mParticleView.revoke()
        }

        mBtnReduction.setOnClickListener {
            mParticleView.undo()
        }
    }

    /**
     * The move menu starts selected, so the overlay is in SIZE mode by default.
     */
    private fun initMenu() {
        mMenuMove = requireView().findViewById(R.id.menuMove)
        mMenuMove.apply {
            setSelect(true)
            setOnClickListener {
                // Toggling is refused, with a toast from isNotEmpty, while no particle has been
                // chosen.
                if (!isNotEmpty()) {
                    return@setOnClickListener
                }
                setSelect(!isSelected)
                when {
                    isSelected -> {
                        mParticleView.apply {
                            operationMode = ParticleView.OperationMode.SIZE
                            isVisible = true
                        }
                    }
                    else -> mParticleView.isVisible = false
                }
            }
        }

        requireView().findViewById<MenuTextView>(R.id.menuParticle).setOnClickListener {
            clickList()
        }
        requireView().findViewById<MenuTextView>(R.id.menuParticle)
            .setIcon(null, R.drawable.flow_particle_none)


        mMenuDistributed = requireView().findViewById(R.id.menuDistributed)
        mMenuDistributed.setOnClickListener {
            clickAdjust()
        }

        requireView().findViewById<MenuTextView>(R.id.menuFlip).setOnClickListener {
            mParticleView.mirrorHorizontal()
        }

        // Erase reuses the adjust panel with area set to true, which makes AdjustMenuFragment
        // offer the add and delete region modes.
        requireView().findViewById<MenuTextView>(R.id.menuErase).setOnClickListener {
            clickAdjust(true)
        }
    }

    /**
     * Builds the full-size overlay, places it in the preview container, and turns each edit it
     * reports into particleInfo updates plus an editor refresh.
     */
    private fun initParticleView() {
        mParticleView = ParticleView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        mListener?.container?.apply {
            addView(mParticleView)
            // For each touch event, the container's intercept decision is delegated to
            // mParticleView.isIntercept.
            setInterceptListener(object : ZoomLayout.OnInterceptListener {
                override fun isIntercept(ev: MotionEvent): Boolean {
                    return mParticleView.isIntercept(ev)
                }
            })
        }
        mParticleView.isVisible = false
        // Every emission carries the operation mode that produced it, and also updates whether the
        // two history buttons are enabled.
        mParticleView.dataLiveData.observe(viewLifecycleOwner) {
            mBtnRevoke.isEnabled = mParticleView.isRevoke()
            mBtnReduction.isEnabled = mParticleView.isUndo()
            when (it) {
                // In SIZE mode only the centre and radius change, so the point and source lists
                // are left alone and the method returns early.
                ParticleView.OperationMode.SIZE -> {
                    //位置修改
                    mFlowViewModel.shortVideo.particleInfo?.particle?.apply {
                        gravityOrCenterPoint = mParticleView.centerPointF
                        distance = mParticleView.getRadius()
                    }
                    freshParticle()
                    return@observe
                }
                else -> {
                    //删除添加
                    mFlowViewModel.shortVideo.particleInfo?.apply {
                        // In every other mode the source list and point list are copied again from
                        // the view, and size is taken from the view model.
                        sourceList.clear()
                        sourceList.addAll(mParticleView.sourceList)
                        particle.setPointList(mParticleView.pointFList)
                        particle.distance = mParticleView.getRadius()
                        particle.size = mParticleViewModel.size
                    }
                }
            }
            // For MIRROR, the centre and radius are also copied after the lists.
            if (it == ParticleView.OperationMode.MIRROR) {
                mFlowViewModel.shortVideo.particleInfo?.particle?.apply {
                    gravityOrCenterPoint = mParticleView.centerPointF
                    distance = mParticleView.getRadius()
                }
            }
            freshParticle()
        }
    }

    /**
     * Builds the particle for the whole video duration and hands it to the editor; a null
     * particleInfo passes null.
     */
    private fun freshParticle() {
        mFlowViewModel.shortVideo.let { shortVideo ->
            mListener?.editorVideo?.updateParticle(shortVideo.particleInfo?.getParticle(shortVideo.duration))
        }
    }

    private fun deleteParticle() {
        mListener?.editorVideo?.deleteParticle(mFlowViewModel.shortVideo.particleInfo?.getParticle())
    }


    /**
     * Applies a style picked in the list (a non-null info) or removes the current particle (null).
     * A replacement keeps the old particle's parameters and region, while a first particle takes
     * them from the view model and the view defaults. Afterwards the editor seeks to 0, the menu
     * icon follows info, and the draft gets the undo entry, which is null after the first change.
     */
    private fun setParticle(info: ParticleInfo?) {
        var undo: ParticleUndo? = null
        mFlowViewModel.shortVideo.let { shortVideo ->
            info?.let {
                // A style that has not been downloaded only shows a toast; the seek, icon update
                // and draft call below still run, with a null undo.
                if (FlowPathUtils.isDownload(it.localPath)) {
                    val effectConfig = ParticleManager.parsingConfig(it.localPath)
                    // This return skips the seek, icon update and draft call at the end of the
                    // method.
                    if (effectConfig == null) {
                        onToast(getString(R.string.flow_resource))
                        return
                    }
                    undo = saveUndo(
                        if (null == shortVideo.particleInfo) {
                            getString(com.lannovo.R.string.common_undo_increase) + " " + getString(R.string.flow_menu_particle)
                        } else {
                            // The old particle is removed from the editor before particleInfo is
                            // replaced, while getParticle can still reach it.
                            deleteParticle()
                            getString(R.string.flow_undo_replace) + " " + getString(R.string.flow_menu_particle)
                        }
                    )
                    // The config is resolved against the path of the video's media object.
                    val particleConfig = effectConfig.getParticleConfig(
                        shortVideo.mediaInfo.mediaObject?.mediaPath
                    )
                    it.particle.apply {
                        config = particleConfig
                        shortVideo.particleInfo?.let { old ->
                            speed = old.particle.speed
                            size = old.particle.size
                            density = old.particle.density
                            tone = old.particle.tone
                            setPointList(old.particle.pointList)
                            distance = old.particle.distance
                            gravityOrCenterPoint = old.particle.gravityOrCenterPoint
                        } ?: let {
                            speed = mParticleViewModel.speed
                            size = mParticleViewModel.size
                            density = mParticleViewModel.density
                            tone = mParticleViewModel.tone
                            distance = mParticleView.getRadius()
                            gravityOrCenterPoint = mParticleView.centerPointF
                            setPointList(mParticleView.defaultRegion(
                                mParticleViewModel.getDefaultPointF()
                            ))
                        }
                    }
                    // The view's current sources are appended to those already in the chosen info.
                    it.sourceList.let { list ->
                        list.addAll(mParticleView.sourceList)
                    }
                    shortVideo.particleInfo = it
                    freshParticle()
                    mParticleView.isVisible = true
                } else {
                    onToast(getString(R.string.flow_not_download))
                }
            } ?: let {
                // The delete undo and the editor removal happen only when a particle existed; the
                // field is cleared in either case.
                if (shortVideo.particleInfo != null) {
                    undo = saveUndo(getString(com.lannovo.R.string.common_undo_delete) + " " + getString(R.string.flow_menu_particle))
                    deleteParticle()
                }
                shortVideo.particleInfo = null
                mParticleView.isVisible = false
            }
        }
        mListener?.editorView?.seekTo(0f)
        requireView().findViewById<MenuTextView>(R.id.menuParticle)
            .setIcon(info?.markCover, R.drawable.flow_particle_none)
        mFlowViewModel.onModifyDraft(undo)
    }

    /**
     * Returns an undo entry only for the first change while mIsModify is false, holding a copy of
     * the current particleInfo, or an empty list if there is none. Later calls return null until
     * mIsModify is reset elsewhere.
     */
    private fun saveUndo(value: String): ParticleUndo? {
        var undo: ParticleUndo? = null
        if (!mIsModify) {
            val copyList = arrayListOf<ParticleInfo>()
            mFlowViewModel.shortVideo.particleInfo?.onCopy()?.let {
                copyList.add(it)
            }
            mIsModify = true
            undo = ParticleUndo(value, copyList)
        }
        return undo
    }

    /**
     * Pauses playback and opens the parameter panel, or the region panel when area is true;
     * nothing opens without a particle.
     */
    private fun clickAdjust(area: Boolean = false) {
        mListener?.onVideoPause()
        if (!isNotEmpty()) {
            return
        }
        val adjustFragment = AdjustMenuFragment.newInstance()
        adjustFragment.listener = object : AdjustMenuFragment.OnAdjustMenuListener {
            override fun onSure() {
                hideFragment()
                // Confirming the parameter panel copies the edited values back into the view model
                // so that a later first particle reuses them; the region panel skips this step.
                if (!area) {
                    mFlowViewModel.shortVideo.particleInfo?.let { info ->
                        mParticleViewModel.apply {
                            speed = info.particle.speed
                            size = info.particle.size
                            density = info.particle.density
                            tone = info.particle.tone
                        }
                        mMenuDistributed.setValue((mParticleViewModel.density * 100).toInt().toString())
                    }
                }
            }

            // Values are passed as percentage strings, so a speed of 0.75 becomes "75"; with no
            // particle the defaults are 100 for speed, size and density and 0 for tone.
            override fun getInit(): ParticleMenuConfig {
                lateinit var speed: String
                lateinit var size: String
                lateinit var density: String
                lateinit var tone: String
                var bool = false
                mFlowViewModel.shortVideo.particleInfo?.apply {
                    speed = (particle.speed * 100).toInt().toString()
                    size = (particle.size * 100).toInt().toString()
                    density = (particle.density * 100).toInt().toString()
                    tone = (particle.tone * 100).toInt().toString()
                    bool = isTone
                } ?: let {
                    speed = 100.toString()
                    size = 100.toString()
                    density = 100.toString()
                    tone = 0.toString()
                }
                return ParticleMenuConfig(
                    area, MenuInfo(adjustFragment.getString(R.string.flow_speed), speed), MenuInfo(
                        adjustFragment.getString(com.lannovo.R.string.flow_size), size
                    ), MenuInfo(
                        adjustFragment.getString(R.string.flow_density), density
                    ), MenuInfo(
                        adjustFragment.getString(R.string.flow_tone), tone, bool
                    )
                )
            }

            // Parameter menus put the overlay in SIZE mode and hide the history buttons.
            override fun adjustMenu(menu: AdjustMenuFragment.Menu) {
                mParticleView.operationMode = ParticleView.OperationMode.SIZE
                mListener?.playContainer?.visibility = View.GONE
            }

            // Region menus switch the overlay between ADD and DELETE and show the history buttons.
            override fun areaMenu(add: Boolean) {
                mParticleView.operationMode = if (add) ParticleView.OperationMode.ADD else ParticleView.OperationMode.DELETE
                mListener?.playContainer?.isVisible = true
            }
        }
        adjustFragment.setDataListener(mListener)
        changeFragment(adjustFragment)
        mCurrentFragment = adjustFragment
    }

    /**
     * Opens the style list; the list reads the current particle through init and reports each pick
     * to setParticle.
     */
    private fun clickList() {
        mListener?.onVideoPause()
        val listFragment = ListFragment.newInstance()
        listFragment.listener = object : ListFragment.OnStyleListener {
            override fun onSure() {
                hideFragment()
            }

            override val init: ParticleInfo? get() {
                return mFlowViewModel.shortVideo.particleInfo
            }

            override fun onChange(info: ParticleInfo?) {
                setParticle(info)
            }
        }
        listFragment.setDataListener(mListener)
        changeFragment(listFragment)
        mCurrentFragment = listFragment
    }


    /**
     * 去检测人物
     */
    fun detectionObject() {
        // Skips the detection once the view model already holds a default region.
        if (mParticleViewModel.isDefaultRegion()) {
            return
        }
        // The snapshot is rendered on the IO dispatcher and the segmentation is started on the
        // main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val captureCover = captureCover()
            captureCover ?: return@launch
            withContext(Dispatchers.Main) {
                EngineManager.asyncSegmentation(
                    captureCover,
                    0,
                    object : OnEngineSegmentationListener {
                        override fun onSuccess(bitmap: Bitmap) {
                            when {
                                // Only a frame with a person gets a region traced from the mask,
                                // which becomes the view model's default point list; the default
                                // particle is added whether or not a person is found.
                                AlphaUtil.hasPerson(bitmap) -> {
                                    val virtualVideo = VirtualVideo()
                                    mParticleViewModel.setDefaultPointF(virtualVideo.bitmapToPath(
                                        bitmap, 127
                                    ))
                                    virtualVideo.release()
                                }
                            }
                            EngineManager.releaseSegmentation()
                            addDefaultParticle()
                        }

                        // The buffer result only releases the engine and adds no default particle.
                        override fun onSuccess(buffer: ByteBuffer, width: Int, height: Int) {
                            EngineManager.releaseSegmentation()
                        }

                        override fun onFail(code: Int, msg: String) {
                            // Error code -1 can trigger a model download when
                            // isCancelDownloadModel returns true; success reruns detectionObject,
                            // while failure or any other error falls back to the default particle.
                            if (-1 == code) {
                                if (mParticleViewModel.isCancelDownloadModel()) {
                                    mParticleViewModel.addDownModel()
                                    val modelHelper = ModelAssetHelper()
                                    modelHelper.checkModel(true)
                                    startDownModel(modelHelper,
                                        { _, _ ->
                                            detectionObject()
                                        },
                                        {
                                            onFail()
                                        }
                                    )
                                } else {
                                    onFail()
                                }
                            } else {
                                onFail()
                            }
                        }

                        // The shared fallback releases the engine and adds the default particle,
                        // the same as a successful bitmap result.
                        fun onFail() {
                            EngineManager.releaseSegmentation()
                            addDefaultParticle()
                        }
                    })
            }
        }
    }

    /**
     * Renders one frame of the video's scene into a bitmap whose longer side is 720 and whose
     * shape follows the preview aspect. For example, an aspect of 16/9 gives 720x405 and an aspect
     * of 0.5625 gives 405x720. Returns null when there is no scene or the snapshot fails, and
     * releases the VirtualVideo on both paths.
     */
    private fun captureCover(): Bitmap? {
        val previewAsp = ValueManager.previewAsp
        val bitmapWidth: Int
        val bitmapHeight: Int
        val baseWidth = 720
        if (previewAsp > 1f) { // 宽>高
            bitmapWidth = baseWidth
            bitmapHeight = (baseWidth / previewAsp).toInt()
        } else { // 高>宽
            bitmapWidth = (baseWidth * previewAsp).toInt()
            bitmapHeight = baseWidth
        }
        val scene = mFlowViewModel.shortVideo.mediaInfo.scene
        scene?.let {
            val virtualVideo = VirtualVideo()
            // The scene is copied so that stretching its first media to the full frame does not
            // alter the video's own scene; the cast expects that first media to be a MediaObject.
            val scene = it.copy()
            scene.allMedia.let {
                (it[0] as MediaObject).showRectF = RectF(0f, 0f, 1f, 1f)
            }
            virtualVideo.addScene(scene)
            val createBitmap = Bitmap.createBitmap(
                bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888
            )
            if (virtualVideo.getSnapshot(
                    requireContext(), 1f, createBitmap, true
                )
            ) {
                virtualVideo.release()
                return createBitmap
            }
            virtualVideo.release()
        }
        return null
    }

    /**
     * Adds the built-in default style only when no particle exists yet; a null default leaves
     * things unchanged.
     */
    fun addDefaultParticle() {
        mFlowViewModel.shortVideo.particleInfo ?: let {
            ParticleManager.getDefault(requireContext())?.let {
                setParticle(it)
            }
        }
    }

    /**
     * Reports whether a particle is set, and by default shows a toast when it is not.
     */
    private fun isNotEmpty(toast: Boolean = true): Boolean {
        val value = mFlowViewModel.shortVideo.particleInfo != null
        if (toast && !value) {
            onToast("请先选择粒子")
        }
        return value
    }


    /**
     * Commits with state loss allowed, so the panel swap does not throw if state was already
     * saved.
     */
    private fun changeFragment(fragment: BaseFragment) {
        childFragmentManager.beginTransaction().replace(
            R.id.menuFragment, fragment
        ).commitAllowingStateLoss()
        requireView().findViewById<FrameLayout>(R.id.menuFragment).isVisible = true
    }

    /**
     * Closes the panel, hides the history buttons, and restores the overlay to SIZE mode only when
     * the move menu is selected.
     */
    private fun hideFragment() {
        requireView().findViewById<FrameLayout>(R.id.menuFragment).isVisible = false
        mCurrentFragment?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        mListener?.playContainer?.isVisible = false
        if (mMenuMove.isSelected) {
            mParticleView.isVisible = true
            mParticleView.operationMode = ParticleView.OperationMode.SIZE
        } else {
            mParticleView.isVisible = false
        }
        mCurrentFragment = null
    }


    companion object {
        @JvmStatic
        fun newInstance(): ParticleFragment {
            return ParticleFragment()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_particle
    }

    /**
     * The first back press closes an open panel; the next one saves the draft and leaves through
     * the listener. The method always returns 0.
     */
    override fun onBackPressed(): Int {
        if (requireView().findViewById<FrameLayout>(R.id.menuFragment).visibility == View.VISIBLE) {
            hideFragment()
        } else {
            mFlowViewModel.saveDraft()
            mListener?.onCancel()
        }
        return 0
    }

    /**
     * Clears Glide's memory cache, which holds the cover images loaded for the menus.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Glide.get(requireActivity()).clearMemory()
    }

    /**
     * Runs the model download with a loading indicator and maps its outcome to the two callbacks;
     * success needs both returned strings to be non-null.
     */
    fun startDownModel(
        helper: ModelAssetHelper,
        callbackSuccess: (String, String) -> Unit,
        callbackFail: () -> Unit
    ) {
        helper.startDownload(context, object : ModelAssetHelper.Callback {
            override fun begin() {
                showLoading(getString(com.lannovo.R.string.common_downloading), true, true)
            }

            override fun failed() {
                hideLoading()
                callbackFail()
            }

            override fun progress(progress: Float) {
                // Progress is a fraction, so 0.425 shows as "42.5 %".
                showLoading(String.format("%.1f %%", progress * 100), true, true)
            }

            override fun complete(bin: String?, param: String?) {
                hideLoading()
                if (bin != null && param != null) {
                    callbackSuccess(bin, param)
                } else {
                    callbackFail()
                }
            }
        })
    }
}
