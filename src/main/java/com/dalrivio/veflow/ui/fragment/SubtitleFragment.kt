/*
 * Runs the subtitle editing screen by laying a full-size DragView over the preview container and
 * opening one reusable SubtitleAllFragment for the sub-menus. The selected subtitle lives in
 * SubtitleViewModel.currentSubtitle, and its observer turns the menu buttons on or off, keeps
 * DragHelper in step and closes an open sub-menu when the selection clears. Taps pick or
 * double-tap-edit a subtitle, and drags move or rotate it. Each edit takes a snapshot from
 * saveUndo, which the shared mIsModify flag gates, and passes it to mFlowViewModel.onModifyDraft.
 * initView must run before the observers because they touch mDragView, and onDestroyView releases
 * DragHelper and the drag view.
 */
package com.dalrivio.veflow.ui.fragment

import android.graphics.Matrix
import android.graphics.RectF
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.lifecycle.ViewModelProvider
import com.alvaza.BaseVirtual
import com.alvaza.BaseVirtualView
import com.alvaza.base.lib.utils.CoreUtils
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.SubtitleUndo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.fragment.subtitle.SubtitleAllFragment
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import com.dalrivio.veflow.widget.DragView
import com.dalrivio.veflow.widget.ZoomLayout
import kotlinx.android.synthetic.main.flow_fragment_subtitle.*

class SubtitleFragment : BaseFlowFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): SubtitleFragment = SubtitleFragment()
    }

    // Scoped to the activity, so every fragment in this activity that asks for SubtitleViewModel
    // gets this same instance and the same current selection.
    private val mSubtitleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java)
    }
    // Created on the first clickMenuFragment call and reused after that, so newSubtitle can set
    // its exitListener right after opening it.
    private var mAllFragment: SubtitleAllFragment? = null
    // The sub-menu shown in topFragment; back presses are forwarded to it, and only a result of -1
    // lets this fragment hide it.
    private var mCurrentFragment: BaseFragment? = null
    private lateinit var mDragView: DragView

    // initView comes first because the observers below read the lateinit mDragView, which throws
    // if read before it is assigned.
    override fun init() {
        initView()
        // Hides the drag handles while mPlayStatue is true and shows them again when it becomes
        // false.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            mDragView.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }
        mSubtitleViewModel.currentSubtitle.observe(viewLifecycleOwner, {
            // With no selection, every menu button is disabled.
            val isNull: Boolean = (it == null)
            for (index in 0 until rgMenu.childCount) {
                rgMenu.getChildAt(index).isEnabled = !isNull
            }
            if (isNull) {
                // An empty RectF clears the drag border before DragHelper is told the selection is
                // gone.
                mDragView.setShowRect(RectF())
                DragHelper.selectedSubtitle(null)
                DragHelper.onBackPressed()
                // An open sub-menu gets a back press first and is hidden only if it returns -1.
                if (topFragment.visibility == View.VISIBLE) {
                    mCurrentFragment?.let { fragment ->
                        if (fragment.onBackPressed() == -1) {
                            hideFragment(fragment)
                        }
                    }
                }
            } else {
                // Seeks the preview to the in-animation's cycleDuration when isKok is set, and
                // otherwise to its animDuration.
                DragHelper.selectedSubtitle(it)
                it?.let { subtitleInfo ->
                    subtitleInfo.getAnim(AnimType.TYPE_IN)?.let { anim ->
                        mListener?.editorView?.seekTo(if (anim.isKok) anim.cycleDuration else anim.animDuration)
                    }
                }
            }
            // Runs on every change, including a null selection.
            btnAdd.isEnabled = true
        })
        // Starts with no selection, which also runs the observer's null branch.
        onClickSelected(null)
        // Posted so it runs after layout; an empty draft gets a first subtitle straight away.
        btnAdd.post {
            if (mFlowViewModel.shortVideo.subtitleList.size <= 0) {
                newSubtitle()
            }
        }
    }

    private fun initView() {
        mDragView = DragView(context, null)
        mDragView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        mListener?.container?.addView(mDragView)
        DragHelper.initSubtitle(mDragView)
        mDragView.setListener(object : DragView.OnDragListener {
            // Reused buffer for the rectangle in preview fractions, so onRectChange allocates
            // nothing per move.
            private val mShowRectF = RectF()

            override fun getWidth(): Float {
                return ValueManager.previewWidth
            }

            override fun getHeight(): Float {
                return ValueManager.previewHeight
            }

            override fun onClickOther(position: Int) {
            }

            // When isClick is false the point is hit-tested against the subtitles; when it is true
            // the taps are counted to detect a double tap.
            override fun onClick(isClick: Boolean, sx: Float, sy: Float) {
                if (!isClick) {
                    var select: SubtitleInfo? = null
                    val subtitleList = mFlowViewModel.shortVideo.subtitleList
                    // 从最上层的字幕开始查找点击位置命中的字幕
                    for (subtitleInfo in subtitleList.reversed()) {
                        val showRectF = subtitleInfo.captionExtObject.showRectF
                        // Rotating by the negative caption angle about the rectangle's centre
                        // undoes the subtitle's rotation, so an unrotated contains() test can
                        // decide the hit.
                        val matrix = Matrix()
                        matrix.setRotate(
                            -subtitleInfo.captionExtObject.rotateCaption, showRectF.centerX() * width,
                            showRectF.centerY() * height
                        )
                        // The rotation is done in preview pixels, and the result is divided by the
                        // preview size because showRectF is stored as fractions of the preview;
                        // for example, x = 540 on a 1080-wide preview becomes 0.5.
                        val src = floatArrayOf(sx, sy)
                        val dst = FloatArray(2)
                        matrix.mapPoints(dst, src)
                        if (showRectF.contains(dst[0] / width, dst[1] / height)) {
                            select = subtitleInfo
                            break
                        }
                    }
                    // Resetting the tap counter keeps a selection tap from counting toward a
                    // double tap.
                    time = 0L
                    clickNum = 0
                    // Passes null when nothing was hit, which clears the selection.
                    onClickSelected(select)
                } else {
                    val curTime = System.currentTimeMillis()
                    // A tap within 300 ms of the last one, or the first tap after a reset (time
                    // 0), adds to the count. For example, taps at 1000 and 1200 ms are 200 ms
                    // apart, so clickNum reaches 2 and onEdit opens the edit menu; a tap 500 ms
                    // later sets clickNum back to 1.
                    if (curTime - time < 300 || time == 0.toLong()) {
                        clickNum++
                        if (clickNum >= 2) {
                            onEdit()
                            clickNum = 0
                        }
                    } else {
                        clickNum = 1
                    }
                    time = System.currentTimeMillis()
                }
            }

            // Commits the snapshot taken on touch down; that snapshot is null when saveUndo was
            // blocked by mIsModify.
            override fun onTouchUp() {
                DragHelper.closeDragBorder()
                mFlowViewModel.onModifyDraft(subtitleUndo)
            }

            override fun onTouchDown() {
                // The snapshot is taken before the drag changes anything, so undo restores the
                // position from before the gesture.
                subtitleUndo = saveUndo("${getString(R.string.flow_undo_adjust)} ${getString(R.string.flow_menu_subtitle)}")
            }

            var subtitleUndo: SubtitleUndo? = null

            // Turns the pixel rectangle into preview fractions (left 270 on a 1080-wide preview
            // gives 0.25), limits it with DragHelper.dragBorder, then writes the rotation and
            // rectangle into the selected subtitle. It returns true in every case.
            override fun onRectChange(rectF: RectF?, rotate: Float): Boolean {
                rectF?.let {
                    mShowRectF.set(
                        it.left / width,
                        it.top / height,
                        it.right / width,
                        it.bottom / height
                    )
                    mShowRectF.set(DragHelper.dragBorder(mShowRectF))
                    mSubtitleViewModel.currentSubtitle.value?.let {
                        it.captionExtObject.rotateCaption = rotate
                        it.captionExtObject.refreshShowRectF(mShowRectF, true)
                        it.captionExtObject.refresh(false, false)
                    }
                }
                return true
            }

            var clickNum: Int = 0
            var time: Long = 0

            override fun onAlign(align: Int) {
            }

            override fun onDelete() {
                onClickDelete()
            }

            override fun onEdit() {
                clickMenuFragment(6)
            }
        })
        mDragView.dragConfig.enabledControl = false
        // The container intercepts only multi-touch gestures while nothing is selected, so
        // two-finger gestures on a selected subtitle still reach the drag view.
        mListener?.container?.setInterceptListener(object : ZoomLayout.OnInterceptListener {
            override fun isIntercept(ev: MotionEvent): Boolean {
                return ev.pointerCount > 1 && mSubtitleViewModel.currentSubtitle.value == null
            }
        })

        btnCancel.setOnClickListener {
            onBackPressed()
        }
        //编辑
        btnEdit.setOnClickListener { clickMenuFragment(6) }
        //添加
        btnAdd.setOnClickListener {
            newSubtitle()
        }
        //气泡
        btnBubble.setOnClickListener { clickMenuFragment(1) }
        //样式
        btnStyle.setOnClickListener { clickMenuFragment(0) }
        //花字
        btnFlower.setOnClickListener { clickMenuFragment(2) }
        //动画
        btnAnim.setOnClickListener { clickMenuFragment(3) }
        // flag = true forces a snapshot even when mIsModify is already set, so each delete gets
        // its own undo step.
        btnDelete.setOnClickListener {
            val subtitleUndo = saveUndo("${getString(com.lannovo.R.string.common_undo_delete)} ${getString(
                R.string.flow_menu_subtitle
            )}",true)
            onClickDelete()
            mFlowViewModel.onModifyDraft(subtitleUndo)
        }
        btnReset.setOnClickListener {
            // Reset also forces a snapshot, then resets the subtitle, re-renders its caption and
            // redraws the DragHelper frame before committing.
            val subtitleUndo = saveUndo("${getString(com.lannovo.R.string.common_undo_reset)} ${getString(
                R.string.flow_menu_subtitle
            )}",true)
            mSubtitleViewModel.currentSubtitle.value?.onReset()
            mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.refresh(false,false)
            DragHelper.refreshFrame()
            mFlowViewModel.onModifyDraft(subtitleUndo)
        }
        initMenuLayout()
    }

    private fun initMenuLayout() {
        // Posted so the buttons are measured before the margins are worked out.
        btnCancel.post {
            val addDrawables = btnAdd.compoundDrawables
            addDrawables[1]?.setBounds(0, 0, ValueManager.menuIconSize, ValueManager.menuIconSize)
            btnAdd.setCompoundDrawables(addDrawables[0], addDrawables[1], addDrawables[2], addDrawables[3])
            val width = btnAdd.measuredWidth
            // The spare width is split into 8 gaps around the cancel button and 7 menu buttons;
            // with a 1080 px screen, a 120 px cancel button and 120 px buttons, this gives (1080 -
            // 120 - 840) / 8 = 15 px.
            val increaseWidth =
                (CoreUtils.getMetrics().widthPixels - btnCancel.measuredWidth - width * 7) / 8
            // The gap is never smaller than 4 dp, even when the buttons overflow the screen and
            // increaseWidth turns negative.
            val distance = Math.max(
                CoreUtils.dip2px(
                    requireContext(),
                    4f
                ), increaseWidth
            )
            val lm = FlowUtils.increaseDistance(
                7,
                width,
                btnCancel.measuredWidth.toFloat(),
                distance.toFloat()
            ).toInt()
            for (index in 0 until rgMenu.childCount) {
                val button = rgMenu.getChildAt(index) as RadioButton
                val params = button.layoutParams as LinearLayout.LayoutParams
                // Only the first button has no left margin; each later button gets lm.
                params.setMargins(if (index == 0) 0 else lm, 0, 0, 0)
                button.layoutParams = params
                val dr = button.compoundDrawables
                dr[1]?.setBounds(0, 0, ValueManager.menuIconSize, ValueManager.menuIconSize)
                button.setCompoundDrawables(dr[0], dr[1], dr[2], dr[3])
            }
            // The menu is shown only after the margins and icon bounds are set, so it does not
            // appear half laid out.
            rgMenu.visibility = View.VISIBLE
        }
    }

    // Pauses playback, snapshots, appends a new subtitle with the hint text, selects it, sets its
    // timeline from 0 to the full video duration and opens the edit menu. If the sub-menu exits
    // while the text is empty, the subtitle is deleted and the undo step is dropped, with
    // mIsModify cleared.
    private fun newSubtitle() {
        mListener?.onVideoPause()
        val subtitleUndo = saveUndo("${getString(com.lannovo.R.string.common_undo_increase)} ${getString(R.string.flow_menu_subtitle)}")
        val info = SubtitleInfo()
        info.init(
            mListener?.editorVideo,
            mListener?.editorView,
            getString(com.lannovo.R.string.common_sub_hint)
        )
        mFlowViewModel.shortVideo.subtitleList.add(info)
        mSubtitleViewModel.setCurrent(info)
        DragHelper.selectedSubtitle(info)
        info.captionExtObject.setTimeline(0f, mFlowViewModel.shortVideo.duration)
        info.captionExtObject.refreshMeasuring()
        mFlowViewModel.onModifyDraft(subtitleUndo)
        clickMenuFragment(6)
        // mAllFragment is non-null here because clickMenuFragment just created it; the listener
        // clears itself so it fires once.
        mAllFragment?.exitListener = object : SubtitleAllFragment.ExitListener {
            override fun exit() {
                mAllFragment?.exitListener = null
                if (TextUtils.isEmpty(info.captionExtObject.text)) {
                    onClickDelete()
                    subtitleUndo?.let {
                        mFlowViewModel.onDeleteStep()
                        mIsModify = false
                    }
                }
            }
        }
    }

    // Does nothing when no subtitle is selected. Otherwise it removes the caption from the editor,
    // removes the first list entry with the same markId and clears the selection.
    private fun onClickDelete() {
        val subtitle = mSubtitleViewModel.currentSubtitle.value
        subtitle?.let {
            it.captionExtObject.removeListLiteObject()
            mListener?.editorView?.refresh()
            val iterator = mFlowViewModel.shortVideo.subtitleList.iterator()
            while (iterator.hasNext()) {
                val info = iterator.next()
                if (info.markId == it.markId) {
                    iterator.remove()
                    break
                }
            }
            onClickSelected(null)
        }
    }

    private fun onClickSelected(info: SubtitleInfo?) {
        info?.let {
            // Attaches the editor video and view to the caption before it becomes the current
            // selection.
            it.captionExtObject?.setVirtualVideo(
                mListener?.editorVideo as BaseVirtual<*, *>?,
                mListener?.editorView as BaseVirtualView<*>?
            )
        }
        mSubtitleViewModel.setCurrent(info)
    }

    // Deep-copies every subtitle with onCopy into a SubtitleUndo. It returns null when mIsModify
    // is already true and flag is false, so by default only the first edit records a snapshot.
    private fun saveUndo(name: String,flag:Boolean = false): SubtitleUndo? {
        if (!mIsModify||flag) {
            val temp = ArrayList<SubtitleInfo>()
            mFlowViewModel.shortVideo.subtitleList.forEach {
                temp.add(it.onCopy())
            }
            mIsModify = true
            return SubtitleUndo(name = name, list = temp)
        }
        return null
    }

    /**
     * @param index  切换二级界面的索引
     */
    private fun clickMenuFragment(index: Int) {
        if (mAllFragment == null) {
            mAllFragment = SubtitleAllFragment.newInstance()
        }
        mAllFragment?.let {
            // The index is set before the fragment is shown, so the sub-menu opens on the
            // requested page.
            it.mMenuIndex = index
            changeMenuLevel(it)
            it.setListener(mListener)
        }
    }

    /**
     * @param f     要显示的二级界面
     */
    private fun changeMenuLevel(f: BaseFragment) {
        // Hides the previous sub-menu first, so only one is visible in topFragment at a time.
        if (mCurrentFragment != null) {
            childFragmentManager.beginTransaction().hide(mCurrentFragment!!).commitAllowingStateLoss()
        }
        topFragment.visibility = View.VISIBLE
        // An added fragment is just shown; otherwise it is removed and then added to topFragment
        // in separate transactions. commitAllowingStateLoss commits even after state is saved, at
        // the cost of possibly losing the change.
        if (f.isAdded) {
            childFragmentManager.beginTransaction().show(f).commitAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction().remove(f).commitAllowingStateLoss()
            childFragmentManager.beginTransaction().add(R.id.topFragment, f)
                .show(f).commitAllowingStateLoss()
        }
        mCurrentFragment = f
    }

    /**
     * @param f 关闭二级界面
     */
    private fun hideFragment(f: BaseFragment) {
        // The hide happens only while topFragment is visible, but the draft is saved in both
        // cases.
        if (topFragment.visibility == View.VISIBLE) {
            topFragment.visibility = View.GONE
            childFragmentManager.beginTransaction().hide(f).commitAllowingStateLoss()
        }
        mFlowViewModel.saveDraft()
    }

    override fun getLayoutId(): Int = R.layout.flow_fragment_subtitle

    override fun onDestroyView() {
        super.onDestroyView()
        DragHelper.release()
        // The ViewModel belongs to the activity, so the selection is cleared here to avoid keeping
        // a stale subtitle after this view is gone.
        mSubtitleViewModel.setCurrent(null)
        mDragView.recycler()
    }

    // Returns 0 on both paths; with no sub-menu open, it saves the draft and then cancels through
    // the listener.
    override fun onBackPressed(): Int {
        if (topFragment.visibility == View.VISIBLE) {
            mCurrentFragment?.let { fragment ->
                if (fragment.onBackPressed() == -1) {
                    hideFragment(fragment)
                }
            }
            return 0
        } else {
            mFlowViewModel.saveDraft()
            mListener?.onCancel()
        }
        return 0
    }
}
