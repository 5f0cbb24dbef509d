/*
 * Runs the subtitle template panel. It shows the project's templates in a horizontal list and lays
 * a DragView over the preview so a template can be picked, moved, rotated, deleted or edited. The
 * current template lives in an activity-scoped SubtitleTemplateViewModel, and its observer moves
 * that choice to DragHelper, the list's check state and the menu mask. Each change takes an undo
 * snapshot of the whole template list before it starts and gives it to onModifyDraft when it ends.
 * A secondary TemplateFragment can be opened in topFragment, and back presses go to it first while
 * it is shown.
 */
package com.dalrivio.veflow.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Matrix
import android.graphics.RectF
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.lannovo.R as LannovoR
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.info.SubtitleExtUndo
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.BaseInfoAdapter
import com.dalrivio.veflow.ui.fragment.subtitle.TemplateFragment
import com.dalrivio.veflow.viewmodel.SubtitleTemplateViewModel
import com.dalrivio.veflow.widget.DragView

/**
 * 字幕模板Fragment
 */
class SubtitleTemplateFragment : BaseFlowFragment() {

    /**
     * The ViewModel is scoped to the activity, so the selection outlives this fragment's view, and
     * onDestroyView clears it for that reason.
     */
    private val mSubtitleTemplateViewModel by lazy {
        requireActivity().run { ViewModelProvider(this).get(SubtitleTemplateViewModel::class.java) }
    }
    /**
     * Created in initView and added to the listener's container, not to this fragment's own
     * layout.
     */
    private lateinit var mDragView: DragView
    private lateinit var mSubtitleAdapter: BaseInfoAdapter<SubtitleExtInfo>
    /**
     * The secondary menu last placed in topFragment by changeMenuLevel; back presses go to it
     * while topFragment is visible.
     */
    private var mCurrentFragment: BaseFragment? = null
    private var mGestureDetector: GestureDetector? = null

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_subtitle_template
    }


    /**
     * initView sets mDragView and initAdded sets mSubtitleAdapter before the observers that use
     * both of these lateinit fields are registered.
     */
    override fun init() {
        initView()
        initAdded()
        // While playback runs, the overlay is INVISIBLE: it keeps its layout but shows no handles
        // or borders.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            mDragView.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }
        mSubtitleTemplateViewModel.currentSubtitleTemplate.observe(viewLifecycleOwner) {
            // No selection: show the mask, clear the drag rectangle, DragHelper's template and the
            // list check, then let an open secondary menu handle back and hide it if it returns
            // -1.
            if (it == null) {
                val menuMask = requireView().findViewById<View>(R.id.menuMask)
                menuMask.visibility = View.VISIBLE
                mDragView.setShowRect(RectF())
                DragHelper.selectedSubtitleTemplate(null)
                mSubtitleAdapter.setLastChecked(-1)
                DragHelper.onBackPressed()
                if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
                    mCurrentFragment?.also { fragment ->
                        if (fragment.onBackPressed() == -1) {
                            hideFragment(fragment)
                        }
                    }
                }
            } else {
                // A selection hides the mask, gives the template to DragHelper and checks its list
                // item by markId.
                requireView().findViewById<View>(R.id.menuMask).visibility = View.GONE
                requireView().also { itView ->
                    DragHelper.selectedSubtitleTemplate(it)
                    mSubtitleAdapter.setLastChecked(it.markId)
                }
            }
        }
        // Clears any selection left in the activity-scoped ViewModel from an earlier view.
        onClickSelected(null)
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(mInputReceiver, IntentFilter("action_input"))
    }


    /**
     * 输入广播，刷新列表
     */
    private val mInputReceiver = object : BroadcastReceiver() {
        // Registered in init and unregistered in onDestroyView. Each "action_input" broadcast
        // redraws the whole list so the items show the new text.
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "action_input")) {
                mSubtitleAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun initView() {
        requireView().also { itView ->
            itView.findViewById<TextView>(R.id.tvBottomTitle).text = getString(R.string.flow_menu_subtitle_template)
            itView.findViewById<ImageView>(R.id.ivSure).setOnClickListener {
                onBackPressed()
            }
            itView.findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
                newSubtitleTemplate()
            }
            // Matches the container in both directions so touches anywhere on the preview reach
            // it; if mListener is null the view is never attached.
            mDragView = DragView(context, null).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            mListener?.container?.addView(mDragView)
            DragHelper.initSubtitleTemplate(mDragView)


            mDragView.setListener(object : DragView.OnDragListener {
                // A reused buffer for the rectangle in 0..1 preview coordinates, so a drag
                // allocates no new RectF per event.
                private val mShowRectF = RectF()


                // Taken on touch down and handed to onModifyDraft on touch up, so one drag makes
                // one undo step; it is null when saveUndo finds a change already pending.
                var subtitleExtUndo: SubtitleExtUndo? = null

                override fun onTouchDown() {
                    subtitleExtUndo = saveUndo(
                        "${getString(R.string.flow_undo_adjust)} ${getString(R.string.flow_menu_subtitle_template)}"
                    )
                }


                override fun onTouchUp() {
                    DragHelper.closeDragBorder()
                    mFlowViewModel.onModifyDraft(subtitleExtUndo)
                }

                override fun getWidth(): Float {
                    return ValueManager.previewWidth
                }

                override fun getHeight(): Float {
                    return ValueManager.previewHeight
                }

                override fun onDelete() {
                    onClickDelete()
                }

                override fun onEdit() {
                    DragHelper.startSubtitleTemplate()
                }

                // Double-tap state; a plain tap resets both so a tap in between breaks the pair.
                var clickNum = 0// 点击的次数
                var time = 0L// 上次点击的时间

                /**
                 * 判断是否是双击编辑操作
                 */
                override fun onClick(isDoubleTap: Boolean, x: Float, y: Float) {
                    if (isDoubleTap) {
                        val currentTimeMillis = System.currentTimeMillis()
                        // time == 0 lets the first tap count even after a long pause. Two taps
                        // less than 300 ms apart reach clickNum 2 and open the editor. A slower
                        // tap starts the count again at one.
                        if (currentTimeMillis - time < 300L || time == 0L) {
                            clickNum++
                            if (clickNum >= 2) {
                                clickNum = 0
                                onEdit()
                            }
                        } else {
                            clickNum = 1
                        }
                        time = System.currentTimeMillis()
                    } else {
                        // Hit test. The list is walked from its last entry back, and the first
                        // template whose rectangle holds the tap is chosen; a tap on no template
                        // selects null.
                        var select: SubtitleExtInfo? = null
                        mFlowViewModel.shortVideo.subtitleTemplateList.reversed().forEach {
                            val showRectF = it.captionExtObject.showRectF
                            // Rotating the tap by the negative caption angle about the rectangle's
                            // centre undoes the caption's rotation, so an axis-aligned contains
                            // test is enough; at angle 0 the point stays as it is.
                            val matrix = Matrix().apply {
                                setRotate(
                                    -it.captionExtObject.rotateCaption,
                                    showRectF.centerX() * getWidth(), showRectF.centerY() * getHeight()
                                )
                            }
                            // The rotation is done in preview pixels, and the result is divided by
                            // the preview size because showRectF is kept in 0..1 preview
                            // coordinates, e.g. x = 540 on a 1080-wide preview gives 0.5.
                            val floats = FloatArray(2).apply {
                                set(0, x)
                                set(1, y)
                            }
                            matrix.mapPoints(floats)
                            if (showRectF.contains(floats[0] / getWidth(), floats[1] / getHeight())) {
                                if (select == null) {
                                    select = it
                                    // return@forEach only ends this iteration, but the null check
                                    // keeps the first hit, the one nearest the end of the list.
                                    return@forEach
                                }
                            }
                        }
                        // A plain tap clears the double-tap count, so a later pair of taps must
                        // both come after it.
                        time = 0L
                        clickNum = 0
                        onClickSelected(select)
                    }
                }

                // DragView reports the rectangle in preview pixels; it is scaled to 0..1 (left 270
                // on a 1080-wide preview gives 0.25), passed through DragHelper.dragBorder, then
                // stored with the angle on the selected template, which is redrawn. With no
                // selection nothing is stored, yet true is still returned.
                override fun onRectChange(rectF: RectF?, angle: Float): Boolean {
                    rectF?.run {
                        mShowRectF.set(
                            left / getWidth(),
                            top / getHeight(),
                            right / getWidth(),
                            bottom / getHeight()
                        )
                        mShowRectF.set(DragHelper.dragBorder(mShowRectF))
                        mSubtitleTemplateViewModel.currentSubtitleTemplate.value?.also {
                            it.captionExtObject.rotateCaption = angle
                            it.captionExtObject.refreshShowRectF(mShowRectF, true)
                            it.captionExtObject.refresh(false, false)
                        }
                    }
                    return true
                }

                /**
                 * 点击非选中图层
                 */
                override fun onClickOther(position: Int) {
                    // The drag view reports the other layer's position, and that same number
                    // becomes the list's checked index.
                    DragHelper.onClickOther(position)
                    mSubtitleAdapter.setLastChecked(position)
                }

                /**
                 * 对齐参考线
                 */
                override fun onAlign(align: Int) {

                }

            })
            itView.findViewById<ImageView>(R.id.btnKeyboard).setOnClickListener {
                DragHelper.startSubtitleTemplate()
            }
            itView.findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
                onClickSubtitle()
            }
            itView.findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
                // modify = true forces a fresh snapshot even while a drag edit is pending, so the
                // deletion can be undone on its own.
                val undo = saveUndo("${getString(LannovoR.string.common_undo_delete)} ${getString(R.string.flow_menu_subtitle_template)}", true)
                onClickDelete()
                mFlowViewModel.onModifyDraft(undo)
            }
            itView.findViewById<ImageView>(R.id.btnReset).setOnClickListener {
                val undo = saveUndo("${getString(LannovoR.string.common_undo_reset)} ${getString(R.string.flow_menu_subtitle_template)}", true)
                // The reset is followed by a redraw of the caption and the preview frame before
                // the draft is recorded; with no selection only the frame refresh and draft record
                // run.
                mSubtitleTemplateViewModel.currentSubtitleTemplate.value?.onReset()
                mSubtitleTemplateViewModel.currentSubtitleTemplate.value?.captionExtObject?.refresh(false, false)
                DragHelper.refreshFrame()
                mFlowViewModel.onModifyDraft(undo)
            }
        }
    }

    private fun initAdded() {
        // 字幕模板适配器
        mSubtitleAdapter = BaseInfoAdapter(mFlowViewModel.shortVideo.subtitleTemplateList).apply {
            // A tap on a list item selects that template through the same path as a tap on the
            // preview.
            setOnItemClickListener { _, _, position ->
                onClickSelected(getItem(position))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvAdded).init(
            mSubtitleAdapter,
            requireContext(),
            RecyclerView.HORIZONTAL
        )
        // Only a single tap up acts: when a template is selected, a tap on the list clears the
        // selection. The other callbacks return false and do nothing.
        mGestureDetector = GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {
            /**
             * 点击空白处取消选中
             */
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                mSubtitleTemplateViewModel.currentSubtitleTemplate.value?.also {
                    onClickSelected(null)
                }
                return false
            }

            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent) {
            }
        })
        // The listener always returns false, so the RecyclerView still scrolls and item clicks
        // still fire after the detector sees the event.
        requireView().findViewById<RecyclerView>(R.id.rvAdded).setOnTouchListener { p0, p1 ->
            if (p0 is RecyclerView) {
                mGestureDetector?.onTouchEvent(p1)
            }
            false
        }
    }

    /**
     * 新建字幕模板
     */
    private fun newSubtitleTemplate() {
        // Clears the selection the same way as the observer's null branch, then opens the editor
        // so the new template starts with nothing selected.
        val menuMask = requireView().findViewById<View>(R.id.menuMask)
        menuMask.visibility = View.VISIBLE
        mDragView.setShowRect(RectF())
        DragHelper.selectedSubtitleTemplate(null)
        mSubtitleAdapter.setLastChecked(-1)
        onClickSubtitle()
    }

    /**
     * 点击编辑 字幕模板 添加或修改
     */
    private fun onClickSubtitle() {
        // While a secondary menu is shown, a second one is not opened on top of it.
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) return
        changeMenuLevel(TemplateFragment.newInstance().apply {
            this@SubtitleTemplateFragment.mListener?.let { setListener(it) }
        })
    }

    /**
     * 删除当前字幕模板
     */
    private fun onClickDelete() {
        // With no selection this does nothing. Otherwise the caption object is removed, the editor
        // view redrawn, the first list entry with the same markId dropped and the selection
        // cleared.
        val currentSubtitleTemplate = mSubtitleTemplateViewModel.currentSubtitleTemplate.value ?: return
        currentSubtitleTemplate.captionExtObject.removeListLiteObject() // 删除当前对象
        mListener?.editorView?.refresh()
        mFlowViewModel.shortVideo.subtitleTemplateList.also { list ->
            for (info in list) {
                if (info.markId == currentSubtitleTemplate.markId) {
                    // The break right after remove ends the loop before the iterator runs on the
                    // changed list.
                    list.remove(info)
                    break
                }
            }
        }
        onClickSelected(null)
    }

    /**
     * 选中
     */
    private fun onClickSelected(info: SubtitleExtInfo?) {
        // Binds the caption to the listener's video and view before it becomes current; a null
        // info skips this and only clears the selection.
        info?.captionExtObject?.setVirtualVideo(
            mListener?.editorVideo,
            mListener?.editorView
        )
        mSubtitleTemplateViewModel.setCurrent(info)
    }

    /**
     * 保存回撤信息
     */
    private fun saveUndo(name: String, modify: Boolean = false): SubtitleExtUndo? {
        // Once a change is pending (mIsModify), later non-forced calls return null. That keeps the
        // first snapshot, the state from before the change.
        if (mIsModify && !modify) return null
        // The snapshot holds onCopy copies of each template, not the live list entries.
        val list = ArrayList<SubtitleExtInfo>().apply {
            mFlowViewModel.shortVideo.subtitleTemplateList.forEach {
                add(it.onCopy())
            }
        }
        mIsModify = true
        return SubtitleExtUndo(name, list)
    }


    /**
     * 切换到次级菜单
     */
    private fun changeMenuLevel(f: BaseFragment) {
        // replace keeps one secondary fragment in topFragment, and commitAllowingStateLoss lets
        // this run after the state has been saved.
        mCurrentFragment = f
        requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.VISIBLE
        childFragmentManager.beginTransaction()
            .replace(R.id.topFragment, f)
            .commitAllowingStateLoss()
    }

    /**
     * 隐藏次级fragment
     */
    private fun hideFragment(f: BaseFragment) {
        // The visibility check makes a second call do nothing, so the fragment is removed once.
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
            requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.GONE
            childFragmentManager.beginTransaction()
                .remove(f)
                .commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases DragHelper, clears the shared selection and unregisters the receiver registered
        // in init.
        DragHelper.release()
        mSubtitleTemplateViewModel.setCurrent(null)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mInputReceiver)
    }

    override fun onBackPressed(): Int {
        // Acts once DragHelper has saved the captions and left back to this panel (it returns 0).
        // A shown secondary menu handles back first. Otherwise the draft is saved before the
        // cancel callback. Always returns 0.
        if (DragHelper.onBackPressed() == 0) {
            if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
                // 次级fragment处理回退，返回-1时隐藏
                val fragment = mCurrentFragment
                if (fragment != null && fragment.onBackPressed() == -1) {
                    hideFragment(fragment)
                }
            } else {
                mFlowViewModel.saveDraft()
                mListener?.onCancel()
            }
        }
        return 0
    }

    companion object {
        @JvmStatic
        fun newInstance() = SubtitleTemplateFragment()
    }
}
