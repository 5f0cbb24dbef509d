/*
 * Runs the sticker editing screen. A DragView overlaid on the preview container lets the user
 * pick, move, rotate and scale stickers, and a row of radio-button menu actions adds, edits,
 * copies, mirrors, resets, deletes or animates the selected one. The selection lives in an
 * activity-scoped StickerViewModel, and its observer drives the menu state, DragHelper and the
 * preview position. Actions change the sticker list in mFlowViewModel, push the result through
 * DataManager and redraw the editor view; drag, mirror, reset and delete take a StickerUndo
 * snapshot first and pass it to onModifyDraft afterwards. Style and animation sub-menus are child
 * fragments in topFragment, and back presses go to them first.
 */
package com.dalrivio.veflow.ui.fragment

import android.graphics.Matrix
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.models.FlipType
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.info.StickerUndo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.fragment.sticker.StickerAnimFragment
import com.dalrivio.veflow.ui.fragment.sticker.StyleFragment
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.viewmodel.StickerViewModel
import com.dalrivio.veflow.widget.DragView
import com.dalrivio.veflow.widget.ZoomLayout
import java.util.ArrayList
import kotlin.math.max

/**
 * 贴纸主界面
 *
 */
class StickerFragment : BaseFlowFragment() {
    companion object {
        /**
         * 构建贴纸主界面
         */
        @JvmStatic
        fun newInstance() = StickerFragment()
    }

    override fun getLayoutId(): Int =
        R.layout.flow_fragment_sticker

    /**
     * Scoped to the activity rather than this fragment, so the current sticker outlives this view;
     * onDestroyView clears it explicitly.
     */
    private val mStickerViewModel: StickerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(StickerViewModel::class.java)
    }

    /**
     * Created in initView and added to the editor container; the observers registered in init use
     * it, so initView must run first.
     */
    private lateinit var mDragView: DragView
    override fun init() {
        initView()
        // The overlay is made INVISIBLE, keeping its layout, while the play status is true, and
        // VISIBLE again when it is false.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner, Observer<Boolean> {
            mDragView.visibility = if (it) View.INVISIBLE else View.VISIBLE
        })

        // Runs on every selection change, including the null set at the end of init. With no
        // sticker, every menu child is disabled, the drag frame is emptied and an open sub-menu is
        // closed if its onBackPressed returns -1. With a sticker, the preview seeks to its
        // in-animation's duration: cycleDuration when isKok is set, otherwise animDuration.
        mStickerViewModel.currentSticker.observe(viewLifecycleOwner, Observer {
            val isNull = it == null
            for (i in 0 until requireView().findViewById<RadioGroup>(R.id.rgMenu).childCount) {
                requireView().findViewById<RadioGroup>(R.id.rgMenu).getChildAt(i).isEnabled = !isNull
            }
            if (isNull) {
                mDragView.showRect = RectF()
                DragHelper.selectedSticker(null)
                // When the null comes from newSticker, mNewAddSticker stops the sub-menu from
                // being closed; the flag is cleared right after, so only that one null is skipped.
                if (!this.mNewAddSticker && requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
                    mCurrentFragment?.run {
                        if (onBackPressed() == -1) {
                            hideFragment(this)
                        }
                    }
                }
                this.mNewAddSticker = false
            } else {
                DragHelper.selectedSticker(it)
                //显示对应的动画时间
                if (null != it) {
                    val info = it.getAnim(AnimType.TYPE_IN)
                    if (null != info) {
                        val duration = when {
                            info.isKok -> {
                                info.cycleDuration
                            }
                            else -> {
                                info.animDuration
                            }
                        }
                        mListener?.editorView?.seekTo(duration)
                    }
                }
            }
            // Set last so that adding a sticker stays possible whatever the loop above did while
            // nothing is selected.
            requireView().findViewById<RadioButton>(R.id.btnAdd).isEnabled = true
        })
        onClickSelected(null)
    }

    /**
     * Child fragment most recently put into topFragment by changeMenuLevel; back presses are
     * forwarded to it.
     */
    private var mCurrentFragment: BaseFragment? = null
    private fun initView() {
        mDragView = DragView(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        mListener?.container?.addView(mDragView)
        DragHelper.initSticker(mDragView)
        mDragView.setListener(object : DragView.OnDragListener {
            private val mShowRectF = RectF()
            var time = 0L
            var clickNum = 0
            var stickerUndo: StickerUndo? = null
            // The view reports the frame in preview pixels, and dividing by the preview size gives
            // 0..1 fractions. For example, left 270 on a 1080-wide preview becomes 0.25.
            // DragHelper.dragBorder's result then replaces the rect before it is written, with the
            // angle, to the current sticker. Always returns true.
            override fun onRectChange(rectF: RectF?, angle: Float): Boolean {
                rectF?.let {
                    mShowRectF.set(
                        it.left / width, it.top / height, it.right / width, it.bottom / height
                    )
                    val rect = DragHelper.dragBorder(mShowRectF)
                    mShowRectF.set(rect)
                    val value = mStickerViewModel.currentSticker.value
                    value?.apply {
                        this.setAngle(angle)
                        this.showRectF.set(mShowRectF)
                    }
                    refreshSticker()
                }
                return true
            }

            override fun onAlign(align: Int) {
            }

            // While mIsModify is already true, saveUndo without forward returns null here, so
            // onTouchUp passes a null undo to onModifyDraft.
            override fun onTouchDown() {
                stickerUndo = saveUndo(
                    getString(R.string.flow_undo_adjust) + " " + getString(R.string.flow_menu_sticker)
                )

            }

            override fun onTouchUp() {
                DragHelper.closeDragBorder()
                mFlowViewModel.onModifyDraft(stickerUndo)
            }

            override fun getWidth(): Float {
                return ValueManager.previewWidth
            }

            override fun getHeight(): Float {
                return ValueManager.previewHeight
            }

            // A tap outside the selected sticker hit-tests the list from its end, so later entries
            // win. The tap is rotated by minus each sticker's angle around the sticker's pixel
            // centre and then tested against its fractional rect. For example, on a 1000x1000
            // preview a rect of 0.4..0.6 by 0.45..0.55 at 90° maps tap (500,420) to (420,500),
            // i.e. (0.42,0.5), which is a hit. No hit selects null.
            override fun onClick(onSelected: Boolean, x: Float, y: Float) {
                if (!onSelected) {
                    val stickerList = mFlowViewModel.shortVideo.stickerList
                    var selectedSticker: StickerInfo? = null
                    for (i in stickerList.indices.reversed()) {
                        val d = stickerList[i]
                        val rectF = d.showRectF
                        val rotate = Matrix()
                        rotate.setRotate(-d.getAngle(), rectF.centerX() * getWidth(), rectF.centerY() * getHeight())
                        val newXy = floatArrayOf(
                            x, y
                        )
                        rotate.mapPoints(newXy, newXy)
                        if (rectF.contains(newXy[0] / getWidth(), newXy[1] / getHeight())) {
                            selectedSticker = d
                            break
                        }
                    }
                    // Any selection tap clears the double-tap count, so a double tap must land on
                    // the already selected sticker.
                    time = 0L
                    clickNum = 0
                    onClickSelected(selectedSticker)
                } else {
                    // 300ms 内连续点击两次进入编辑
                    val cure = System.currentTimeMillis()
                    // A gap of 300 ms or more starts the count again with that tap; two taps less
                    // than 300 ms apart open the editor.
                    if (cure - time >= 300 && time != 0L) {
                        clickNum = 1
                    } else if (++clickNum >= 2) {
                        // Reset so that a third quick tap starts a new count instead of opening
                        // the editor again.
                        clickNum = 0
                        onEdit()
                    }
                    time = System.currentTimeMillis()
                }
            }


            override fun onDelete() {
                onClickDelete()
            }

            override fun onClickOther(position: Int) {
            }

            override fun onEdit() {
                onClickEditSticker()
            }
        })
        mDragView.dragConfig.enabledControl = false
        // Returns true only for multi-pointer events while nothing is selected; with a selection,
        // the container is told not to take them.
        mListener?.container?.setInterceptListener(object : ZoomLayout.OnInterceptListener {
            override fun isIntercept(ev: MotionEvent): Boolean {
                return ev.pointerCount > 1 && mStickerViewModel.currentSticker.value == null
            }
        })
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<RadioButton>(R.id.btnAdd).setOnClickListener {
            newSticker()
        }
        requireView().findViewById<RadioButton>(R.id.btnEdit).setOnClickListener {
            onClickEditSticker()
        }
        requireView().findViewById<RadioButton>(R.id.btnCopy).setOnClickListener {
            onClickCopy()
        }
        // Toggles between NONE and HORIZONTAL, so any other flip type becomes NONE. forward=true
        // makes saveUndo take a snapshot even when mIsModify is set.
        requireView().findViewById<RadioButton>(R.id.btnMirroring).setOnClickListener {
            mStickerViewModel.currentSticker.value?.let {
                val undoInfo = saveUndo(
                    getString(R.string.flow_undo_adjust) + " " + getString(R.string.flow_menu_sticker), true
                )
                it.setFlipType(if (it.getFlipType() == FlipType.FLIP_TYPE_NONE) {
                    FlipType.FLIP_TYPE_HORIZONTAL
                } else {
                    FlipType.FLIP_TYPE_NONE
                })
                refreshSticker()
                mFlowViewModel.onModifyDraft(undoInfo)
            }
        }
        // The snapshot, refresh and onModifyDraft still run when nothing is selected; only onReset
        // is skipped.
        requireView().findViewById<RadioButton>(R.id.btnReset).setOnClickListener {
            val undo = saveUndo(
                getString(com.lannovo.R.string.common_undo_reset) + " " + getString(R.string.flow_menu_sticker), true
            )
            mStickerViewModel.currentSticker.value?.onReset()
            refreshSticker()
            mFlowViewModel.onModifyDraft(undo)
        }
        // The snapshot is taken before onClickDelete, so it still holds the sticker being removed.
        requireView().findViewById<RadioButton>(R.id.btnDelete).setOnClickListener {
            val undo = saveUndo(
                getString(com.lannovo.R.string.common_undo_delete) + " " + getString(R.string.flow_menu_sticker), true
            )
            onClickDelete()
            mFlowViewModel.onModifyDraft(undo)
        }
        requireView().findViewById<RadioButton>(R.id.btnAnim).setOnClickListener {
            val fragment = StickerAnimFragment.newInstance()
            fragment.setListener(mListener)
            changeMenuLevel(fragment)
        }
        initMenuLayout()
    }

    private fun initMenuLayout() {
        // Posted so the code runs after layout, when measuredWidth values are known. The gap is
        // (screen width − cancel width − 7 × button width) / 8 in integer pixels. For example,
        // (1080 − 120 − 840) / 8 = 15, then raised to at least 4dp in pixels before
        // FlowUtils.increaseDistance gives the final margin.
        requireView().findViewById<ImageView>(R.id.btnCancel).post {
            val compoundDrawables =
                requireView().findViewById<RadioButton>(R.id.btnAdd).compoundDrawables
            // Index 1 of TextView.compoundDrawables is the top drawable; its bounds must be set
            // before setCompoundDrawables, which uses the drawables' own bounds.
            compoundDrawables[1]?.setBounds(
                0, 0, ValueManager.menuIconSize, ValueManager.menuIconSize
            )
            requireView().findViewById<RadioButton>(R.id.btnAdd).setCompoundDrawables(
                compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]
            )
            val width = requireView().findViewById<RadioButton>(R.id.btnAdd).measuredWidth
            val tempDistance =
                (CoreUtils.getMetrics().widthPixels - requireView().findViewById<ImageView>(R.id.btnCancel).measuredWidth - width * 7) / 8

            val maxD = max(CoreUtils.dip2px(requireContext(), 4F), tempDistance)

            val defaultDistance = FlowUtils.increaseDistance(
                7, width, requireView().findViewById<ImageView>(R.id.btnCancel).measuredWidth.toFloat(), maxD.toFloat()
            ).toInt()

            for (i in 0 until requireView().findViewById<RadioGroup>(R.id.rgMenu).childCount) {
                val child = requireView().findViewById<RadioGroup>(R.id.rgMenu).getChildAt(i) as RadioButton
                val params = child.layoutParams as LinearLayout.LayoutParams
                // Only the first child has no left margin; each later one gets the computed gap.
                params.setMargins(if (i == 0) 0 else defaultDistance, 0, 0, 0)
                child.layoutParams = params
                val compoundDrawables = child.compoundDrawables
                val drawable = compoundDrawables[1]
                if (null != drawable) {
                    drawable.setBounds(0, 0, ValueManager.menuIconSize, ValueManager.menuIconSize)
                }
                child.setCompoundDrawables(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    compoundDrawables[2],
                    compoundDrawables[3]
                )
            }
            // The menu becomes visible only after the margins and icon sizes are applied.
            requireView().findViewById<RadioGroup>(R.id.rgMenu).visibility = View.VISIBLE
        }
    }

    private var mNewAddSticker = false
    /**
     * Pauses playback, clears the selection without closing the sub-menu (see mNewAddSticker),
     * then opens StyleFragment. If topFragment is already visible, only the selection is cleared.
     */
    private fun newSticker() {
        mListener?.onVideoPause()
        mNewAddSticker = true
        mStickerViewModel.setCurrent(null)
        onClickEditSticker()
    }

    /**
     * 复制
     */
    private fun onClickCopy() {
        // The onCopy result is inserted into the editor, appended to stickerList and selected; no
        // undo snapshot is recorded for copying.
        val old = mStickerViewModel.currentSticker.value
        if (null != old) {
            val sticker = old.onCopy()
            DataManager.inertSticker(mListener?.editorVideo, sticker)
            mFlowViewModel.shortVideo.stickerList.add(sticker)
            onClickSelected(sticker)
        }
    }

    /**
     * 编辑贴纸
     */
    private fun onClickEditSticker() {
        // Only one sub-menu at a time: nothing opens while topFragment is visible.
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
            return
        }
        val fragment = StyleFragment.newInstance()
        fragment.setListener(mListener)
        changeMenuLevel(fragment)
    }

    /**
     * 删除贴纸
     */
    private fun onClickDelete() {
        // The sticker is removed from the editor first, then from stickerList by matching markId.
        // The break is required, because continuing a for-each after remove would throw
        // ConcurrentModificationException; only the first match is removed. The selection is
        // cleared afterwards.
        val old = mStickerViewModel.currentSticker.value
        if (null != old) {
            DataManager.deleteSticker(mListener?.editorVideo, old)
            mListener?.editorView?.refresh()
            val stickerList = mFlowViewModel.shortVideo.stickerList
            for (item in stickerList) {
                if (item.markId == old.markId) {
                    stickerList.remove(item)
                    break
                }
            }
            onClickSelected(null)
        }
    }

    /**
     * 选中操作
     */
    private fun onClickSelected(sticker: StickerInfo?) {
        mStickerViewModel.setCurrent(sticker)
    }

    /**
     * 保存之前，保存一下
     */
    private fun saveUndo(name: String, forward: Boolean = false): StickerUndo? {
        // Returns null when a change is already recorded and forward is false. Otherwise, it
        // snapshots the whole list as onCopy results rather than the live entries, and sets
        // mIsModify.
        if (mIsModify && !forward) {
            return null
        }
        val copy = ArrayList<StickerInfo>()
        val list = mFlowViewModel.shortVideo.stickerList
        for (d in list) {
            copy.add(d.onCopy())
        }
        val stickerUndo = StickerUndo(name, copy)
        mIsModify = true
        return stickerUndo
    }


    private fun refreshSticker() {
        // Called after every change to the current sticker: pushes it to the editor video, redraws
        // the editor view and refreshes the drag frame.
        DataManager.updateSticker(mListener?.editorVideo,mStickerViewModel.currentSticker.value,true)
        mListener?.editorView?.refresh()
        DragHelper.refreshFrame()
    }


    /**
     * 切换menu
     */
    private fun changeMenuLevel(fragment: BaseFragment) {
        // replace keeps at most one child in topFragment. commitAllowingStateLoss does not throw
        // if the fragment's state is already saved.
        mCurrentFragment = fragment
        requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.VISIBLE
        childFragmentManager.beginTransaction().replace(R.id.topFragment, fragment).commitAllowingStateLoss()
    }

    /**
     * Acts only while topFragment is visible, so repeated calls are no-ops; mCurrentFragment keeps
     * its reference.
     */
    private fun hideFragment(fragment: BaseFragment) {
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
            requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.GONE
            childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    /**
     * With a sub-menu open, the press goes to it, and a result of -1 removes it. Otherwise, the
     * draft is saved and the listener's onCancel ends sticker editing. Returns 0 either way.
     */
    override fun onBackPressed(): Int {
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
            mCurrentFragment?.run {
                if (onBackPressed() == -1) {
                    hideFragment(this)
                }
            }
            return 0
        }
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    /**
     * Clears the activity-scoped selection, so a later StickerFragment starts with nothing
     * selected, then releases DragHelper's hold and recycles the overlay.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DragHelper.release()
        mStickerViewModel.setCurrent(null)
        mDragView.recycler()
    }
}
