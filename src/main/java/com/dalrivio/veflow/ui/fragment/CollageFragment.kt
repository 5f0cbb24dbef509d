/*
 * Drives the picture-in-picture menu of the editor, letting the user add, pick, drag, rotate,
 * mirror, crop, fade, mask, copy, replace and delete overlay clips kept in
 * mFlowViewModel.shortVideo.collageList. Selection is written through mCollageViewModel.current,
 * and the observer of currentCollage applies it to the menu mask, DragHelper and the list
 * highlight. A DragView laid over the host's preview container reports frames in pixels; they are
 * stored on the clip's mediaObject as fractions of the preview size, and refreshCollage redraws.
 * Adds, copies, replacements and deletions are also sent to the editor through DataManager, and
 * sub-menus open in topFragment with the DragView hidden until they close.
 */
package com.dalrivio.veflow.ui.fragment

import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.models.FlipType
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.SwitchButton
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.CollageInfo
import com.dalrivio.veflow.bean.jump.CropConfig
import com.dalrivio.veflow.bean.type.CropType
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.helper.SdkHelper
import com.dalrivio.veflow.listener.menu.OnAlphaListener
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.BaseInfoAdapter
import com.dalrivio.veflow.ui.contracts.CropContracts
import com.dalrivio.veflow.ui.fragment.collage.MaskFragment
import com.dalrivio.veflow.ui.fragment.common.AlphaFragment
import com.dalrivio.veflow.viewmodel.CollageViewModel
import com.dalrivio.veflow.widget.DragView

class CollageFragment : BaseFlowFragment() {

    private lateinit var mDragView: DragView

    private lateinit var mCollageAdapter: BaseInfoAdapter<CollageInfo>

    private var mGestureDetector: GestureDetector? = null

    /**
     * Album picker from SdkHelper; it stays null when SdkHelper offers none, and then the add and
     * replace buttons launch nothing.
     */
    private var mAlbumContracts: ActivityResultLauncher<Void?>? = null

    private var mCropContracts: ActivityResultLauncher<CropConfig>? = null

    /**
     * Sub-menu currently shown in topFragment; back handling asks it first and hides it once it
     * returns -1.
     */
    private var mCurrentFragment: BaseFragment? = null

    /**
     * Scoped to the activity, so the selection outlives this fragment's view; onDestroyView clears
     * it.
     */
    private val mCollageViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CollageViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_collage
    }

    override fun initRegisterContract() {
        SdkHelper.getAlbumContracts()?.run {
            mAlbumContracts = registerForActivityResult(this) {
                // Only the first picked item is used, cast to a String path; a null or empty
                // result is ignored.
                if (it != null && it.size > 0) {
                    val path = it[0] as String
                    startCollage(path)
                }
            }
        }
        mCropContracts = registerForActivityResult(CropContracts()) {
            // The crop result holds fractions of the source; multiplying by the media size gives
            // the clip in pixels, e.g. left 0.25 on a 1920-wide source is 480.
            if (it != null && it is RectF) {
                mCollageViewModel.currentCollage.value?.run {
                    val rectF = RectF(
                        it.left * mediaObject.width,
                        it.top * mediaObject.height,
                        it.right * mediaObject.width,
                        it.bottom * mediaObject.height
                    )
                    mediaObject.clipRectF = rectF
                    // Places the cropped clip centred at 60% of the preview in its limiting
                    // direction while keeping its pixel aspect. Example: preview aspect 16/9
                    // (1.778) and a square crop (asp 1) take the first branch: showWidth = 0.6 /
                    // 1.778 ≈ 0.3375, w ≈ 0.331, giving (0.331, 0.2, 0.669, 0.8), which is
                    // 0.3375·W by 0.6·H and so square on a 16:9 preview.
                    val showAsp = ValueManager.previewAsp
                    val asp = rectF.width() / rectF.height()
                    if (showAsp > asp) {
                        //w放大
                        val showWidth = asp * 0.6f / showAsp
                        val w = (1 - showWidth) / 2
                        mediaObject.showRectF = RectF(w, 0.2f, w + showWidth, 0.8f)
                    } else {
                        //h放大
                        val showHeight = 0.6f / asp * showAsp
                        val h = (1 - showHeight) / 2
                        mediaObject.showRectF = RectF(0.2f, h, 0.8f, h + showHeight)
                    }
                    DataManager.updateCollage(mListener?.editorVideo, this)
                    refreshCollage()
                }
            }
        }

    }

    override fun init() {
        initView()
        initAdded()
        // The drag frame is hidden while playback runs and shown again when it stops.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            mDragView.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }
        // A clip hides menuMask, hands the clip to DragHelper and highlights it in the list; null
        // shows the mask, empties the frame and closes an open sub-menu if that sub-menu returns
        // -1 from onBackPressed.
        mCollageViewModel.currentCollage.observe(viewLifecycleOwner) { info ->
            if (info != null) {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.GONE
                DragHelper.selectedCollage(info)
                mCollageAdapter.setLastChecked(info.markId)
            } else {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.VISIBLE
                mDragView.showRect = RectF()
                DragHelper.selectedCollage(null)
                mCollageAdapter.setLastChecked(-1)
                if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
                    if (mCurrentFragment?.onBackPressed() == -1)
                        mCurrentFragment?.run {
                            hideFragment(this)
                        }
                }
            }
        }
        // Starts the menu with no clip selected.
        onClickSelected(null)
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.flow_menu_pip)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        // Built in code and added to the host's preview container, so it lies over the video
        // rather than inside this fragment's layout.
        mDragView = DragView(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        mListener?.container?.addView(mDragView)
        DragHelper.initCollage(mDragView)
        mDragView.setListener(object : DragView.OnDragListener {

            override fun onDelete() {
                onClickDelete()
            }

            override fun getHeight(): Float {
                return ValueManager.previewHeight
            }

            override fun getWidth(): Float {
                return ValueManager.previewWidth
            }

            override fun onAlign(align: Int) {

            }

            // DragView reports the frame in preview pixels; dividing by the preview size stores it
            // as fractions, e.g. left 270 on a 1080-wide preview becomes 0.25. The result then
            // passes through DragHelper.dragBorder before it is saved, and the angle is stored
            // negated as an Int.
            override fun onRectChange(rectF: RectF?, angle: Float): Boolean {
                if (rectF != null) {
                    mShowRectF.set(
                        rectF.left / getWidth(),
                        rectF.top / getHeight(),
                        rectF.right / getWidth(),
                        rectF.bottom / getHeight()
                    )
                    mShowRectF.set(DragHelper.dragBorder(mShowRectF))
                    mCollageViewModel.currentCollage.value?.run {
                        this.mediaObject.showAngle = -angle.toInt()
                        this.mediaObject.showRectF = mShowRectF
                    }
                    refreshCollage()
                }
                return true
            }

            override fun onTouchDown() {

            }

            override fun onTouchUp() {
                DragHelper.closeDragBorder()
            }

            override fun onClick(isCenter: Boolean, x: Float, y: Float) {
                if (!isCenter) {
                    // topmost collage whose rotated frame contains the tap point
                    val session =
                        mFlowViewModel.shortVideo.collageList.lastOrNull { collageInfo ->
                            val rectF = collageInfo.mediaObject.showRectF
                            // Undoes the clip's rotation around its centre in pixels, so the tap
                            // can be tested against the unrotated showRectF once scaled back to
                            // fractions.
                            val matrix = Matrix()
                            matrix.setRotate(
                                (-collageInfo.mediaObject.showAngle).toFloat(),
                                rectF.centerX() * getWidth(),
                                rectF.centerY() * getHeight()
                            )
                            val ps = floatArrayOf(0f, 0f)
                            matrix.mapPoints(ps, floatArrayOf(x, y))
                            rectF.contains(ps[0] / getWidth(), ps[1] / getHeight())
                        }
                    // A frame tap resets the double-tap count, so a centre tap before it cannot
                    // pair with one after it. When no clip contains the tap, null is passed on and
                    // the selection is cleared.
                    time = 0
                    clickNum = 0
                    onClickSelected(session)
                } else {
                    // Two centre taps, each within 300 ms of the previous one, trigger onEdit.
                    // time == 0 lets the very first tap count. A slow tap starts the count again
                    // at one.
                    if (System.currentTimeMillis() - time < 300 || time == 0L) {
                        clickNum++
                    } else {
                        clickNum = 1
                    }
                    if (clickNum >= 2) {
                        clickNum = 0
                        onEdit()
                    }
                    time = System.currentTimeMillis()
                }
            }

            // Double-tap state for centre taps; time holds the last tap in milliseconds and is 0
            // until the first.
            var clickNum = 0
            var time = 0L

            override fun onEdit() {
            }

            override fun onClickOther(position: Int) {
            }

            // Reused buffer for the normalised frame; onRectChange assigns this same instance to
            // the selected clip's showRectF.
            private var mShowRectF: RectF = RectF()
        })

        requireView().findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
            newCollage()
        }
        requireView().findViewById<ImageView>(R.id.btnMirroring).setOnClickListener {
            mCollageViewModel.currentCollage.value?.run {
                // Toggles between no flip and horizontal; any other flip type also goes back to
                // none.
                if (this.mediaObject.flipType == FlipType.FLIP_TYPE_NONE) {
                    this.mediaObject.flipType = FlipType.FLIP_TYPE_HORIZONTAL
                } else {
                    this.mediaObject.flipType = FlipType.FLIP_TYPE_NONE
                }
                refreshCollage()
            }
        }
        requireView().findViewById<ImageView>(R.id.btnReset).setOnClickListener {
            // refreshCollage runs even with no selection, where only DragHelper's frame is
            // refreshed.
            mCollageViewModel.currentCollage.value?.run {
                onReset()
            }
            refreshCollage()
        }
        requireView().findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
            onClickDelete()
        }
        requireView().findViewById<ImageView>(R.id.btnAlpha).setOnClickListener {
            // Opens the alpha slider as a sub-menu that reads and writes this clip's
            // mediaObject.alpha and redraws on each change.
            mCollageViewModel.currentCollage.value?.run {
                val fragment = AlphaFragment.newInstance()
                fragment.setListener(object : OnAlphaListener {
                    override fun getInitValue(): Float {
                        return mediaObject.alpha
                    }

                    override fun onChange(alpha: Float) {
                        mediaObject.alpha = alpha
                        refreshCollage()
                    }
                })
                changeMenuLevel(fragment)
            }
        }
        requireView().findViewById<ImageView>(R.id.btnCopy).setOnClickListener {
            onClickCopy()
        }
        requireView().findViewById<ImageView>(R.id.btnReplace).setOnClickListener {
            // Replacing needs a selection, so startCollage takes its replace branch.
            if (mCollageViewModel.currentCollage.value != null) {
                mAlbumContracts?.launch(null)
            }
        }
        requireView().findViewById<ImageView>(R.id.btnMask).setOnClickListener {
            val maskFragment = MaskFragment.newInstance()
            maskFragment.setListener(mListener)
            changeMenuLevel(maskFragment)
            // Shows the invert switch for the mask sub-menu, checked from the clip's mask or off
            // when it has none; hideFragment hides it again.
            requireView().findViewById<LinearLayout>(R.id.llSwitch).visibility = View.VISIBLE

            requireView().findViewById<SwitchButton>(R.id.swInvert).isChecked =
                mCollageViewModel.currentCollage.value?.maskInfo?.invert ?: false
        }
        requireView().findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
            mCollageViewModel.currentCollage.value?.run {
                mCropContracts?.launch(CropConfig(CropType.FUNC_CROP, mediaObject = mediaObject))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvAdded).setOnClickListener {
            onClickSelected(null)
        }
        // Copies the switch state into maskInfo, rebuilds the mask object from it (null without
        // maskInfo) and refreshes the clip.
        requireView().findViewById<SwitchButton>(R.id.swInvert)
            .setOnCheckedChangeListener { _, _ ->
                mCollageViewModel.currentCollage.value?.run {
                    this.maskInfo?.invert =
                        requireView().findViewById<SwitchButton>(R.id.swInvert).isChecked
                    this.mediaObject.maskObject = this.maskInfo?.getMaskObject()
                    this.mediaObject.refresh()
                }
            }
    }


    private fun initAdded() {
        // Tapping an item selects that clip.
        mCollageAdapter = BaseInfoAdapter(mFlowViewModel.shortVideo.collageList).apply {
            setOnItemClickListener { _, view, position ->
                onClickSelected(mCollageAdapter.getItem(position))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvAdded).apply {
            init(mCollageAdapter, requireContext(), 0)

        }
        // Only the single-tap callback acts: a tap on the list deselects the current clip.
        mGestureDetector =
            GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {
                override fun onDown(e: MotionEvent): Boolean {
                    return false
                }

                override fun onShowPress(e: MotionEvent) {

                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (mCollageViewModel.currentCollage.value != null) onClickSelected(null)
                    return false
                }

                override fun onScroll(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    return false
                }

                override fun onLongPress(e: MotionEvent) {

                }

                override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    return false
                }
            })

        // Returns false so the RecyclerView still handles each event after the detector has seen
        // it.
        requireView().findViewById<RecyclerView>(R.id.rvAdded)
            .setOnTouchListener { v, event ->
                if (v is RecyclerView) {
                    mGestureDetector?.onTouchEvent(event)
                }
                false
            }
    }


    private fun newCollage() {
        // Clearing the selection first makes startCollage add a new clip instead of replacing one.
        mCollageViewModel.current = null
        mAlbumContracts?.launch(null)
    }

    private fun onClickDelete() {
        mCollageViewModel.currentCollage.value?.run {
            // Removes the clip from the editor and refreshes the editor view, then drops the first
            // list entry with the same markId; the break ends the loop at once, so iteration never
            // continues over the changed list. The selection is cleared afterwards.
            DataManager.deleteCollage(mListener?.editorVideo, this)
            mListener?.editorView?.refresh()
            for (it in mFlowViewModel.shortVideo.collageList) {
                if (it.markId == this.markId) {
                    mFlowViewModel.shortVideo.collageList.remove(it)
                    break
                }
            }
            onClickSelected(null)
        }
    }

    private fun onClickCopy() {
        // The copy is sent to the editor, appended to the end of the list, which makes it the
        // topmost clip for frame taps, and selected.
        mCollageViewModel.currentCollage.value?.run {
            val copy = this.onCopy()
            DataManager.updateCollage(mListener?.editorVideo, copy)
            mFlowViewModel.shortVideo.collageList.add(copy)
            onClickSelected(copy)
        }
    }

    private fun onClickSelected(info: CollageInfo?) {
        mCollageViewModel.current = info
    }

    /**
     * With no selection the path becomes a new clip spanning 0 to shortVideo.duration, added to
     * the list and the editor and then selected. With a selection the clip is removed from the
     * editor before replace changes it, then sent back with the new path.
     */
    private fun startCollage(path: String) {
        if (mCollageViewModel.currentCollage.value == null) {
            val collageInfo = CollageInfo(path).apply {
                setTimeline(0f, mFlowViewModel.shortVideo.duration)
            }
            mFlowViewModel.shortVideo.collageList.add(collageInfo)
            DataManager.updateCollage(mListener?.editorVideo, collageInfo)
            onClickSelected(collageInfo)
            mCollageAdapter.notifyDataSetChanged()
        } else {
            mCollageViewModel.currentCollage.value?.run {
                DataManager.deleteCollage(mListener?.editorVideo, this)
                replace(path)
                DataManager.updateCollage(mListener?.editorVideo, this)
            }
        }
    }

    /**
     * Redraws the selected clip and then DragHelper's frame; needed after any change to its
     * mediaObject.
     */
    internal fun refreshCollage() {
        mCollageViewModel.currentCollage.value?.mediaObject?.refresh()
        DragHelper.refreshFrame()
    }

    /**
     * Hides the drag frame so the clip cannot be moved while a sub-menu is open; hideFragment
     * shows it again.
     */
    private fun changeMenuLevel(f: BaseFragment) {
        mDragView.visibility = View.GONE
        mCurrentFragment = f
        requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.VISIBLE
        childFragmentManager.beginTransaction().replace(R.id.topFragment, f)
            .commitAllowingStateLoss()
    }

    /**
     * Removes f only while topFragment is shown; the invert switch is hidden and the drag frame
     * shown in every case.
     */
    private fun hideFragment(f: BaseFragment) {
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
            requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.GONE
            childFragmentManager.beginTransaction().remove(f).commitAllowingStateLoss()
        }
        requireView().findViewById<LinearLayout>(R.id.llSwitch).visibility = View.GONE
        mDragView.visibility = View.VISIBLE
    }

    /**
     * Returns 0 in both branches. With a sub-menu open, back goes to it and closes it only on -1;
     * otherwise the draft is saved before the host is told to cancel.
     */
    override fun onBackPressed(): Int {
        return if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
            if (mCurrentFragment?.onBackPressed() == -1) {
                mCurrentFragment?.run {
                    hideFragment(this)
                }
            }
            0
        } else {
            mFlowViewModel.saveDraft()
            mListener?.onCancel()
            0
        }
    }

    /**
     * Releases DragHelper and clears the activity-scoped selection, so reopening the menu starts
     * with none.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DragHelper.release()
        mCollageViewModel.current = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = CollageFragment()
    }
}
