/*
 * Runs the fluid (liquify) editing screen. It adds a FlowPathView to the preview container, a
 * MagnifierView to the bottom container and a tool menu to the play container, then wires the
 * radio buttons and sliders to the path view and the shared mFlowViewModel. onClick picks a tool
 * by setting FlowPathView.mMode. When the path view reports an edit through
 * mRevokeAndUndoLiveData, its track list is copied into shortVideo.trackInfo, the preview is
 * refreshed and the snapshot from saveUndo goes to onModifyDraft. mTrackMutex keeps that rebuild
 * from overlapping with the one run when the scope slider is released.
 */
package com.dalrivio.veflow.ui.fragment

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.lifecycle.lifecycleScope
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.EffectInfo
import com.dalrivio.veflow.bean.info.FilterLiquifyUndo
import com.dalrivio.veflow.bean.type.ProjectDraftFlow
import com.dalrivio.veflow.listener.menu.OnMenuCycleListener
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.fragment.flow.CycleFragment
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.widget.MagnifierView
import com.dalrivio.veflow.widget.ZoomLayout
import com.dalrivio.veflow.widget.flowpath.FlowPathView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.ArrayList
import kotlin.math.max

/**
 * @Description:视频流体
 */
class FlowFragment : BaseFlowFragment(), View.OnClickListener, ZoomLayout.OnInterceptListener {
    /**
     * Undo and redo buttons from the inflated menu. Their enabled state is reset from
     * FlowPathView.isUndo and isRevoke at startup and after every path change.
     */
    private lateinit var mBtnReduction: ImageView
    private lateinit var mBtnRevoke: ImageView

    private lateinit var mFlowPathView: FlowPathView
    internal lateinit var mMagnifierView: MagnifierView
    private lateinit var llScope: LinearLayout
    private lateinit var llFreeze: LinearLayout //冻结参数
    private lateinit var llSpeed: LinearLayout //流体参数
    private lateinit var sliderWidth: ExtSlider //笔刷大小控制
    private lateinit var sliderSpeed: ExtSlider //速度范围控制
    private lateinit var sliderScope: ExtSlider //伸缩范围控制
    private var mCurrentFragment: BaseFragment? = null
    /**
     * Serializes rebuilds of shortVideo.trackInfo. The edit observer (on Dispatchers.IO) and the
     * scope slider release (on the main thread) both clear and refill that list, so without the
     * lock one could read it half filled.
     */
    private val mTrackMutex = Mutex()
    /**
     * Order matters: initView creates the path view that initMenu and initViewModel read, and the
     * final onClick needs the panels from initMenu and the magnifier from initView.
     */
    override fun init() {
        mListener?.onVideoPause()
        mFlowViewModel.onRefresh(ProjectDraftFlow(false))
        initView()
        initViewModel()
        initMenuLayout()
        onClick(requireView().findViewById<RadioButton>(R.id.btnSports))
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_flow
    }

    private fun initViewModel() {
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            //隐藏或者打开可视化路径
            mFlowPathView.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }

        //全局发生变化,刷新预览可视化窗口
        mFlowViewModel.globalLiveData.observe(viewLifecycleOwner) {
            // Only the value 1 reloads the drawn paths from the stored tracks; any other value is
            // ignored here.
            if (it == 1) {
                //恢复
                mFlowPathView.initData(mFlowViewModel.shortVideo.trackInfo)
            }
        }
        // Each value first updates the undo and redo buttons. Zero stops there; any other value
        // rebuilds the tracks, refreshes the preview and records an undo entry.
        mFlowPathView.mRevokeAndUndoLiveData.observe(viewLifecycleOwner) {
            mBtnReduction.isEnabled = mFlowPathView.isUndo()
            mBtnRevoke.isEnabled = mFlowPathView.isRevoke()
            //不等于0预览才刷新
            if (it != 0) {
                lifecycleScope.launch(Dispatchers.IO) { mTrackMutex.withLock {
                    val shortVideo = mFlowViewModel.shortVideo
                    // The undo label reads as an add when no liquify result exists yet, and as an
                    // adjust once one does.
                    val valStr = if (shortVideo.filterLiquifyInfo.liquify == null) {
                        "${
                            getString(com.lannovo.R.string.common_undo_increase)
                        } ${getString(R.string.flow_undo_flow)}"
                    } else {
                        "${getString(R.string.flow_undo_adjust)} ${getString(R.string.flow_undo_flow)}"
                    }
                    // Taken before startTrack rewrites the tracks, so the snapshot holds the state
                    // before this edit. It is null once mIsModify is already set.
                    val undoInfo = saveUndo(valStr)
                    mFlowPathView.startTrack(shortVideo)
                    shortVideo.trackInfo.clear()
                    shortVideo.trackInfo.addAll(mFlowPathView.getTrackList())
                    val isPlay = mFlowViewModel.mPlayStatue.value ?: false
                    mFlowViewModel.onRefresh(ProjectDraftFlow(true))
                    // Playback is restarted on the main thread only when the video was playing and
                    // the railing (point) tool is selected.
                    if (isPlay && requireView().findViewById<RadioButton>(R.id.btnRailing).isChecked)
                        withContext(Dispatchers.Main) {
                            mListener?.onVideoStart()
                        }
                    mFlowViewModel.onModifyDraft(undoInfo)
                } }
                // This check runs right after the coroutine is launched, not after it finishes.
                // The scope slider is set to whatever mScopeFactor holds at that moment.
                if (it == 600) { //如果最终赋值等于600(范围变化)
                    sliderScope.progress(mFlowPathView.mScopeFactor)
                }
            }
        }
        //磁场局部放大数据返回
        mFlowPathView.mMaskBitmapLiveData.observe(viewLifecycleOwner) {
            mMagnifierView.mMaskBitmap = it
        }
    }

    private fun initView() {
        //流体预览轨迹
        mFlowPathView = FlowPathView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            // Down turns on magnifier drawing at the touch point and move keeps it on the finger.
            // Up turns drawing off and resyncs the scope slider with mScopeFactor. These callbacks
            // use mMagnifierView, which is assigned later in initView, so they must not fire
            // before then.
            mListener = object : FlowPathView.FlowTouchListener {
                override fun onTouchDown(x: Float, y: Float) {
                    mMagnifierView.mIsDraw = true
                    mMagnifierView.setFactor(x, y)
                }

                override fun onTouchMove(x: Float, y: Float) {
                    mMagnifierView.setFactor(x, y)
                }

                override fun onTouchUp() {
                    mMagnifierView.mIsDraw = false
                    sliderScope.progress(mFlowPathView.mScopeFactor)
                }
            }
        }
        mListener?.container?.addView(mFlowPathView)
        // Posted so the stored tracks are loaded after the view has been attached to the
        // container, not while it is still being added.
        mFlowPathView.post {
            mFlowPathView.initData(mFlowViewModel.shortVideo.trackInfo)
        }

        // Lets isIntercept decide, for each touch, whether the zoom container or the path view
        // gets the gesture.
        mListener?.container?.setInterceptListener(this)
        initMenu()
        //局部放大窗口
        mMagnifierView = MagnifierView(requireContext()).apply {
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        }
        mListener?.bottomContainer?.addView(mMagnifierView)
        captureCover()
        // Must come after initMenu and after the magnifier is created above, because onClick
        // changes the panels' visibility and mMagnifierView.mIsPoint.
        onClick(requireView().findViewById<RadioButton>(R.id.btnSports))
        mBtnReduction.isEnabled = mFlowPathView.isUndo()
        mBtnRevoke.isEnabled = mFlowPathView.isRevoke()
    }

    private fun initMenu() {
        //保存流体数据
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        val flowFlowMenu = LayoutInflater.from(requireContext())
            .inflate(R.layout.flow_layout_flow_menu, null)
        mListener?.playContainer?.addView(flowFlowMenu)
        mBtnReduction = flowFlowMenu.findViewById(R.id.btnUndo)
        mBtnRevoke = flowFlowMenu.findViewById(R.id.btnRevoke)
        mBtnReduction.setOnClickListener {
            mFlowPathView.undo()
        }
        mBtnRevoke.setOnClickListener {
            mFlowPathView.revoke()
        }
        requireView().findViewById<RadioButton>(R.id.btnSports).setOnClickListener(this)
        requireView().findViewById<RadioButton>(R.id.btnFixed).setOnClickListener(this)
        requireView().findViewById<RadioButton>(R.id.btnErase).setOnClickListener(this)
        requireView().findViewById<RadioButton>(R.id.btnSpeed).setOnClickListener(this)
        requireView().findViewById<RadioButton>(R.id.btnFreeze).setOnClickListener(this)
        requireView().findViewById<RadioButton>(R.id.btnThaw).setOnClickListener(this)
        requireView().findViewById<RadioButton>(R.id.btnCycle).setOnClickListener(this)
        requireView().findViewById<RadioButton>(R.id.btnRailing).setOnClickListener(this)

        llScope = flowFlowMenu.findViewById(R.id.llScope)
        llFreeze = flowFlowMenu.findViewById(R.id.llFreeze)
        llSpeed = flowFlowMenu.findViewById(R.id.llSpeed)
        sliderWidth = flowFlowMenu.findViewById(R.id.sliderWidth)
        sliderSpeed = flowFlowMenu.findViewById(R.id.sliderSpeed)
        sliderScope = flowFlowMenu.findViewById(R.id.sliderScope)
        sliderWidth.addOnChangeListener { _: Slider, _: Float, fromUser: Boolean ->
            if (fromUser) {
                // Only user drags write the brush width. Programmatic progress() calls, such as
                // the one below, do not feed back into the path view.
                mFlowPathView.mWidthFactor = sliderWidth.percentageValue()
            }
        }
        // mIsShowFactor is true only while a finger is on the width slider.
        sliderWidth.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
                mFlowPathView.mIsShowFactor = true
            }

            override fun onStopTrackingTouch(slider: Slider) {
                mFlowPathView.mIsShowFactor = false
            }
        })
        sliderWidth.labelBehavior = LabelFormatter.LABEL_GONE
        sliderWidth.progress(mFlowPathView.mWidthFactor)

        sliderSpeed.addOnChangeListener { _: Slider, _: Float, fromUser: Boolean ->
            if (fromUser) {
                val liquifyInfo = mFlowViewModel.shortVideo.filterLiquifyInfo
                // Slider position maps inversely to speed, with a floor of 0.1. Example: position
                // 0.4 gives 5 × 0.6 = 3.0; position 1.0 gives 0, which is raised to 0.1.
                liquifyInfo.speed = max(
                    maxSpeed *
                            (1f - sliderSpeed.percentageValue()),
                    0.1f
                )
                mFlowViewModel.onRefresh(ProjectDraftFlow(true))
            }
        }
        //流体,refresh预览
        sliderSpeed.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            // Held between touch start and stop, so a whole drag is passed to onModifyDraft as one
            // entry. It stays null if an earlier edit already set mIsModify.
            var liquifyUndo: FilterLiquifyUndo? = null
            override fun onStartTrackingTouch(slider: Slider) {
                val valStr =
                    "${getString(R.string.flow_undo_adjust)} ${getString(R.string.flow_undo_flow)}"
                liquifyUndo = saveUndo(valStr)
            }

            override fun onStopTrackingTouch(slider: Slider) {
                mFlowViewModel.onModifyDraft(liquifyUndo)
                mListener?.onVideoStart()
            }
        })
        sliderSpeed.labelBehavior = LabelFormatter.LABEL_GONE
        // Inverse of the mapping above: speed 3.0 gives 1 − 3/5 = 0.4 and speed 0.1 gives 0.98.
        sliderSpeed.progress(1f - (mFlowViewModel.shortVideo.filterLiquifyInfo.speed / maxSpeed))

        sliderScope.addOnChangeListener { _: Slider, _: Float, fromUser: Boolean ->
            if (fromUser) {
                // The scope factor is clamped to at least 0.01, so dragging to the far left never
                // sets it to zero.
                mFlowPathView.mScopeFactor = max(sliderScope.percentageValue(), 0.01f)
            }
        }
        //设置范围,并更新范围预览
        sliderScope.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
                mFlowPathView.mIsShowFactor = true
            }

            override fun onStopTrackingTouch(slider: Slider) {
                mFlowPathView.mIsShowFactor = false
                // Runs on lifecycleScope's default main dispatcher under the same lock as edits.
                // It rebuilds the tracks with the new scope and refreshes the preview, but records
                // no undo entry.
                lifecycleScope.launch { mTrackMutex.withLock {
                val shortVideo = mFlowViewModel.shortVideo
                mFlowPathView.startTrack(shortVideo)
                shortVideo.trackInfo.clear()
                shortVideo.trackInfo.addAll(mFlowPathView.getTrackList())
                mFlowViewModel.onRefresh(ProjectDraftFlow(true))
                } }
            }
        })
        sliderScope.labelBehavior = LabelFormatter.LABEL_GONE
        sliderScope.progress(mFlowPathView.mScopeFactor)
    }

    /**
     * 动态调整底部菜单
     */
    private fun initMenuLayout() {
        // Posted so the buttons have been measured; measuredWidth would still be 0 if read during
        // init.
        requireView().findViewById<ImageView>(R.id.btnSure).post {
            //根据按钮大小和数量优化菜单显示
            val btnSports = requireView().findViewById<RadioButton>(R.id.btnSports)
            val compoundDrawables = btnSports.compoundDrawables
            // Index 1 of compoundDrawables is the top drawable. Its bounds are forced to a square
            // of ValueManager.menuIconSize, and setCompoundDrawables keeps those bounds.
            val drawable = compoundDrawables[1]
            drawable?.setBounds(
                0,
                0,
                ValueManager.menuIconSize, ValueManager.menuIconSize
            )
            btnSports.setCompoundDrawables(
                compoundDrawables[0],
                compoundDrawables[1],
                compoundDrawables[2],
                compoundDrawables[3]
            )
            val width = btnSports.measuredWidth
            val btnSure = requireView().findViewById<ImageView>(R.id.btnSure)
            // Spare screen width is split into eight gaps around seven button widths. Example: a
            // 1080 px screen with a 120 px confirm button and 120 px menu buttons gives (1080 −
            // 120 − 840) / 8 = 15 px.
            val distance = (CoreUtils.getMetrics().widthPixels - btnSure.measuredWidth
                    - width * 7) / 8
            // The gap never drops below 4 dp, even when the buttons overflow the screen and
            // distance goes negative.
            val max = max(CoreUtils.dip2px(requireContext(), 4f), distance)
            val margin = FlowUtils.increaseDistance(7, width, btnSure.measuredWidth.toFloat(), max.toFloat())
            val llMenu = requireView().findViewById<LinearLayout>(R.id.llMenu)
            for (i in 0 until llMenu.childCount) {
                val childAt = llMenu.getChildAt(i) as RadioButton
                val layoutParams = childAt.layoutParams as LinearLayout.LayoutParams
                // The first button gets no left margin; every later button gets the computed
                // margin.
                layoutParams.setMargins(if (i == 0) 0 else margin.toInt(), 0, 0, 0)
                childAt.layoutParams = layoutParams
                val menuCompoundDrawables = childAt.compoundDrawables
                val menuDrawable = menuCompoundDrawables[1]
                menuDrawable?.setBounds(
                    0,
                    0,
                    ValueManager.menuIconSize, ValueManager.menuIconSize
                )
                childAt.setCompoundDrawables(
                    menuCompoundDrawables[0],
                    menuCompoundDrawables[1],
                    menuCompoundDrawables[2],
                    menuCompoundDrawables[3]
                )
            }
            // The menu becomes visible only after the margins and icon sizes are applied.
            llMenu.visibility = View.VISIBLE
        }
    }


    /**
     * Resets all eight tool buttons, all three parameter panels and the magnifier point flag, then
     * selects the tapped tool. Tapping the tool that is already active returns to DEFAULT and
     * leaves everything cleared.
     */
    override fun onClick(view: View) {
        llSpeed.visibility = View.INVISIBLE
        llFreeze.visibility = View.INVISIBLE
        llScope.visibility = View.INVISIBLE
        requireView().findViewById<RadioButton>(R.id.btnSports).isChecked = false
        requireView().findViewById<RadioButton>(R.id.btnFixed).isChecked = false
        requireView().findViewById<RadioButton>(R.id.btnRailing).isChecked = false
        requireView().findViewById<RadioButton>(R.id.btnErase).isChecked = false
        requireView().findViewById<RadioButton>(R.id.btnSpeed).isChecked = false
        requireView().findViewById<RadioButton>(R.id.btnFreeze).isChecked = false
        requireView().findViewById<RadioButton>(R.id.btnThaw).isChecked = false
        requireView().findViewById<RadioButton>(R.id.btnCycle).isChecked = false
        mMagnifierView.mIsPoint = false
        // The previous mode is read before the reassignment below, because the toggle test
        // compares against it.
        val mode = mFlowPathView.mMode
        mFlowPathView.mMode = when (view.id) {
            R.id.btnRailing -> { //选点模式
                if (mode == FlowPathView.FlowMode.RAILING)
                    FlowPathView.FlowMode.DEFAULT
                else {
                    requireView().findViewById<RadioButton>(R.id.btnRailing).isChecked = true
                    // Only the railing tool turns on the magnifier's point flag; every other tap
                    // leaves it false from the reset above.
                    mMagnifierView.mIsPoint = true
                    FlowPathView.FlowMode.RAILING    //点轨
                }
            }

            R.id.btnSports -> { //流体
                if (mode == FlowPathView.FlowMode.SPORTS)
                    FlowPathView.FlowMode.DEFAULT    //默认
                else {
                    requireView().findViewById<RadioButton>(R.id.btnSports).isChecked = true
                    // Among the tools, only Sports shows the scope slider, Speed shows the speed
                    // slider, and Freeze and Thaw share the freeze panel.
                    llScope.visibility = View.VISIBLE
                    FlowPathView.FlowMode.SPORTS    //流体
                }
            }

            R.id.btnErase -> { //擦除
                if (mode == FlowPathView.FlowMode.ERASE)
                    FlowPathView.FlowMode.DEFAULT    //默认
                else {
                    requireView().findViewById<RadioButton>(R.id.btnErase).isChecked = true
                    FlowPathView.FlowMode.ERASE    //擦除
                }

            }

            R.id.btnFixed -> { //固定器
                if (mode == FlowPathView.FlowMode.FIXED)
                    FlowPathView.FlowMode.DEFAULT    //默认
                else {
                    requireView().findViewById<RadioButton>(R.id.btnFixed).isChecked = true
                    FlowPathView.FlowMode.FIXED //磁场
                }
            }

            R.id.btnSpeed -> { //速度
                if (mode == FlowPathView.FlowMode.SPEED)
                    FlowPathView.FlowMode.DEFAULT    //默认
                else {
                    requireView().findViewById<RadioButton>(R.id.btnSpeed).isChecked = true
                    llSpeed.visibility = View.VISIBLE
                    FlowPathView.FlowMode.SPEED    //速度
                }
            }
            R.id.btnFreeze -> { //冻结
                if (mode == FlowPathView.FlowMode.FREEZE)
                    FlowPathView.FlowMode.DEFAULT    //默认
                else {
                    mFlowViewModel.playControl() //暂停
                    mFlowViewModel.playControl(0) //seek 0
                    llFreeze.visibility = View.VISIBLE
                    requireView().findViewById<RadioButton>(R.id.btnFreeze).isChecked = true
                    FlowPathView.FlowMode.FREEZE    //冻结
                }

            }
            R.id.btnThaw -> { //解冻
                if (mode == FlowPathView.FlowMode.THAW)
                    FlowPathView.FlowMode.DEFAULT    //默认
                else {
                    mFlowViewModel.playControl() //暂停
                    mFlowViewModel.playControl(0) //seek 0
                    requireView().findViewById<RadioButton>(R.id.btnThaw).isChecked = true
                    llFreeze.visibility = View.VISIBLE
                    FlowPathView.FlowMode.THAW    //解冻
                }
            }
            // Cycle opens its submenu and sets the path view to DEFAULT, with no button left
            // checked.
            R.id.btnCycle -> {
                onClickCycle()
                FlowPathView.FlowMode.DEFAULT    //默认
            }
            else -> {
                FlowPathView.FlowMode.DEFAULT    //默认
            }
        }
    }

    /**
     * Opens CycleFragment as a submenu. Its listener reads and writes
     * shortVideo.filterLiquifyInfo.mode and refreshes the preview on every choice. Cancel hides
     * the submenu stored by changeMenuLevel.
     */
    private fun onClickCycle() {
        val cycleFragment = CycleFragment.newInstance()
        cycleFragment.setListener(object : OnMenuCycleListener {
            override fun onCycleType(type: Int) {
                mFlowViewModel.shortVideo.filterLiquifyInfo.mode = type
                mFlowViewModel.onRefresh(ProjectDraftFlow(true))
            }

            override fun getInitCycle(): Int {
                return mFlowViewModel.shortVideo.filterLiquifyInfo.mode
            }

            override fun onCancel() {
                mCurrentFragment?.let {
                    hideFragment(it)
                }
            }
        })
        changeMenuLevel(cycleFragment)
    }


    /**
     * 获取当前对象封面
     */
    private fun captureCover() {
        // Does nothing when the media has no scene; otherwise the magnifier gets no show bitmap.
        val scene1 = mFlowViewModel.shortVideo.mediaInfo.scene
        scene1?.let { scene ->
            lifecycleScope.launch(Dispatchers.IO) {
                val virtualVideo = VirtualVideo()
                //复制 scene
                virtualVideo.addScene(scene.copy())
                // The longer side is always COVER_MAX and the other side follows previewAsp.
                // Example: aspect 16/9 gives 720 × 405, and aspect 0.5 gives 360 × 720.
                val bmp = if (ValueManager.previewAsp > 1f) {
                    Bitmap.createBitmap(
                        COVER_MAX, (COVER_MAX / ValueManager.previewAsp).toInt(),
                        Bitmap.Config.ARGB_8888
                    )
                } else {
                    Bitmap.createBitmap(
                        (COVER_MAX * ValueManager.previewAsp).toInt(), COVER_MAX,
                        Bitmap.Config.ARGB_8888
                    )
                }
                // The frame at time 0 is drawn into bmp and the temporary VirtualVideo is
                // released. Only then is the bitmap handed to the magnifier on the main thread.
                virtualVideo.getSnapshot(requireContext(), 0f, bmp)
                virtualVideo.release()
                withContext(Dispatchers.Main) {
                    mMagnifierView.mShowBitmap = bmp
                }
            }
        }
    }

    /**
     * 进入下一层级
     */
    private fun changeMenuLevel(fragment: BaseFragment) {
        // Stores the submenu so onBackPressed and the cycle cancel callback know which fragment to
        // hide. replace drops any submenu already shown in menuFragment.
        mCurrentFragment = fragment
        requireView().findViewById<FrameLayout>(R.id.menuFragment).visibility = View.VISIBLE
        childFragmentManager.beginTransaction().replace(R.id.menuFragment, fragment).commitAllowingStateLoss()
    }

    private fun hideFragment(fragment: BaseFragment) {
        // Does nothing when the container is already hidden, so repeated hide calls are harmless.
        if (requireView().findViewById<FrameLayout>(R.id.menuFragment).visibility == View.VISIBLE) {
            requireView().findViewById<FrameLayout>(R.id.menuFragment).visibility = View.GONE
            childFragmentManager.beginTransaction().remove(fragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * 保存当前变化
     */
    internal fun saveUndo(valStr: String): FilterLiquifyUndo? {
        // Builds an undo snapshot only once while mIsModify is false, then sets the flag. Every
        // later call returns null until something clears mIsModify. The snapshot holds the label
        // and a copy of the current filterLiquifyInfo.
        if (!mIsModify) {
            val list = ArrayList<EffectInfo>().apply {
                //添加当前使用特效
                mFlowViewModel.shortVideo.effectInfo?.apply {
                    onCopy()?.let { add(it) }
                }
            }
            //生成撤销缓存
            mIsModify = true
            return FilterLiquifyUndo(
                valStr,
                mFlowViewModel.shortVideo.filterLiquifyInfo.onCopy()
            )
        }
        return null
    }

    /**
     * 拦截双指拖拽
     */
    override fun isIntercept(ev: MotionEvent): Boolean {
        // Returns true for any multi-finger gesture, and for every touch while no tool is
        // selected. Single-finger touches in any tool mode return false.
        return ev.pointerCount > 1 || mFlowPathView.mMode == FlowPathView.FlowMode.DEFAULT
    }

    override fun onBackPressed(): Int {
        // While a submenu is shown, back goes to it first and the submenu is hidden only if it
        // returns -1. Otherwise the draft is saved, the preview refreshed and the listener told to
        // close the screen. Both paths return 0.
        if (requireView().findViewById<FrameLayout>(R.id.menuFragment).visibility == View.VISIBLE) {
            if (mCurrentFragment?.onBackPressed() == -1)
                mCurrentFragment?.let { hideFragment(it) }
            return 0
        }
        mFlowViewModel.saveDraft()
        mFlowViewModel.onRefresh()
        mListener?.onCancel()
        return 0
    }

    companion object {
        /**
         * Upper speed bound for the inverse slider mapping; at the left end the slider gives
         * exactly this speed.
         */
        private const val maxSpeed = 5

        /**
         * 封面最大 宽高
         */
        private const val COVER_MAX = 720

        @JvmStatic
        fun newInstance() = FlowFragment()
    }

}
