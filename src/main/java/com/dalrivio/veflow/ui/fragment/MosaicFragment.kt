/*
 * Edits the blur, pixel-art and dewatermark regions of a short video over the editor preview. A
 * DragView is added to the host's container and registered with DragHelper, and the
 * activity-scoped MosaicViewModel.currentMosaic drives the selection UI through one observer.
 * Taps, list clicks, buttons and the slider change the current MosaicInfo or
 * mFlowViewModel.shortVideo.mosaicList, then call refreshMosaic to redraw the editor view and drag
 * frame. Region rectangles are kept as fractions of ValueManager.previewWidth and previewHeight.
 * The visibility of llStyle acts as a mode flag: while it is shown, deselection is ignored and
 * back only closes the panel.
 */
package com.dalrivio.veflow.ui.fragment

import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.alvaza.models.DewatermarkObject
import com.dalrivio.common.helper.init
import com.dalrivio.common.widget.material.ExtSlider
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.MosaicInfo
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.ui.adapter.BaseInfoAdapter
import com.dalrivio.veflow.viewmodel.MosaicViewModel
import com.dalrivio.veflow.widget.DragView

class MosaicFragment : BaseFlowFragment() {
    /**
     * Built in initView and attached to the host container; DragHelper is released in
     * onDestroyView.
     */
    private lateinit var mDragView: DragView
    private lateinit var mMosaicAdapter: BaseInfoAdapter<MosaicInfo>

    /**
     * Scoped to the activity, so currentMosaic is shared with any other user of the activity's
     * ViewModelProvider, not only this fragment.
     */
    private val mMosaicViewModel: MosaicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MosaicViewModel::class.java)
    }

    override fun init() {
        initView()
        initAdded()
        // The drag frame is hidden while the video plays and shown again when it stops.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            mDragView.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }
        // This observer is where the selection UI changes. A mosaic hides the mask, frames and
        // checks it, and restores its style controls. Null shows the mask, empties the frame and
        // closes the style panel.
        mMosaicViewModel.currentMosaic.observe(viewLifecycleOwner) {
            if (it != null) {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.GONE
                DragHelper.selectedMosaic(it)
                mMosaicAdapter.setLastChecked(it.markId)
                recoverySelect(it)
            } else {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.VISIBLE
                mDragView.showRect = RectF()
                DragHelper.selectedMosaic(null)
                mMosaicAdapter.setLastChecked(-1)
                if (requireView().findViewById<LinearLayout>(R.id.llStyle).visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.llStyle).visibility = View.GONE
                    requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.GONE
                }
            }
        }
        // Clears any selection left in the shared view model, so the observer starts in the
        // unselected state. The call does nothing if the layout starts with the style panel
        // visible.
        onClickSelected(null)
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.flow_menu_mosaic)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        mDragView = DragView(
                context,
                null
        )
        mDragView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )
        // If the listener or its container is null, the view is never attached but is still handed
        // to DragHelper.
        mListener?.getContainer()?.addView(mDragView)
        DragHelper.initMosaic(mDragView)
        mDragView.setListener(object : DragView.OnDragListener {
            // Tap-counting state for the double-tap check below; both are reset whenever a touch
            // selects or deselects.
            var clickNum = 0
            var time = 0L

            override fun onClick(isClick: Boolean, x: Float, y: Float) {
                when {
                    isClick -> {
                        // two taps within 300 ms open the style editor
                        if (System.currentTimeMillis() - time < 300 || time == 0L) {
                            clickNum++
                        } else {
                            clickNum = 1
                        }
                        // time == 0 counts as a recent tap. From a reset, a tap at 1000 ms makes
                        // clickNum 1 and a tap at 1200 ms makes it 2, which opens the editor. A
                        // tap at 1600 ms after 1000 ms starts over at 1.
                        if (clickNum >= 2) {
                            clickNum = 0
                            onEdit()
                        }
                        time = System.currentTimeMillis()
                    }
                    else -> {
                        // Non-click touches are converted to preview fractions: x = 540 on a width
                        // of 1080 gives 0.5, which is compared with each stored showRectF.
                        val list = mFlowViewModel.shortVideo.mosaicList
                        val pos = floatArrayOf(x / width,
                            y / height
                        )
                        // topmost mosaic under the touch point
                        val info = list.findLast {
                            it.showRectF.contains(pos[0], pos[1])
                        }
                        // Clears the tap counter so a double tap cannot span a change of
                        // selection.
                        time = 0
                        clickNum = 0
                        // If no region contains the point, info is null, which deselects unless
                        // the style panel is open.
                        onClickSelected(info)
                    }
                }
            }

            override fun onEdit() {
                onClickEditMosaic()
            }

            override fun onDelete() {
                onClickDelete()
            }

            private val mShowRectF = RectF()
            // Converts the dragged pixel rect to fractions and writes it into the current mosaic's
            // showRectF. Without a current mosaic the rect stays only in mShowRectF, but the
            // refresh still runs. The angle is ignored and the result is always true.
            override fun onRectChange(rect: RectF?, angle: Float): Boolean {
                if (rect != null) {
                    mShowRectF.set(
                            rect.left / width,
                            rect.top / height,
                            rect.right / width,
                            rect.bottom / height
                    )
                    mMosaicViewModel.currentMosaic.value?.showRectF?.set(mShowRectF)
                    refreshMosaic()
                }
                return true
            }

            override fun onClickOther(index: Int) {}

            override fun getWidth(): Float =
                ValueManager.previewWidth

            override fun getHeight(): Float =
                ValueManager.previewHeight

            override fun onAlign(alignMode: Int) {

            }

            override fun onTouchDown() {}

            override fun onTouchUp() {}

        })

        requireView().findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
            newMosaic()
        }
        requireView().findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
            onClickEditMosaic()
        }
        requireView().findViewById<ImageView>(R.id.btnCopy).setOnClickListener {
            onClickCopy()
        }
        requireView().findViewById<ImageView>(R.id.btnReset).setOnClickListener {
            // onReset is applied to the current mosaic, and the refresh redraws whatever it
            // changed.
            mMosaicViewModel.currentMosaic.value?.onReset()
            refreshMosaic()
        }
        requireView().findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
            onClickDelete()
        }

        // Clicking the list itself, rather than an item, requests deselection.
        requireView().findViewById<RecyclerView>(R.id.rvAdded).setOnClickListener {
            onClickSelected(null)
        }

        requireView().findViewById<RadioGroup>(R.id.rgMenu).setOnCheckedChangeListener { _, checkedId ->
            setStyle(checkedId)
        }

        // Only user drags are written, so the programmatic progress() calls in recoverySelect and
        // setStyle do not write the value back.
        requireView().findViewById<ExtSlider>(R.id.sliderBas).addOnChangeListener(Slider.OnChangeListener { slider, value, fromUser ->
            if (fromUser){
                mMosaicViewModel.currentMosaic.value?.markObject?.value = requireView().findViewById<ExtSlider>(R.id.sliderBas).percentageValue()
                refreshMosaic()
            }
        })
        requireView().findViewById<ExtSlider>(R.id.sliderBas).addOnSliderTouchListener(object :Slider.OnSliderTouchListener{
            override fun onStartTrackingTouch(slider: Slider) {
                // Playback is paused when a slider drag starts.
                mListener?.onVideoPause()

            }

            override fun onStopTrackingTouch(slider: Slider) {

            }

        })
    }

    private var mGestureDetector: GestureDetector? = null
    private fun initAdded() {
        mMosaicAdapter = BaseInfoAdapter(mFlowViewModel.shortVideo.mosaicList)
        mMosaicAdapter.setOnItemClickListener { _, _, position ->
            onClickSelected(mMosaicAdapter.getItem(position))
        }
        requireView().findViewById<RecyclerView>(R.id.rvAdded).init(
                mMosaicAdapter,
                requireContext(),
                RecyclerView.HORIZONTAL
        )

        // A single tap reaching the list's own touch handling clears an existing selection. Every
        // other gesture is ignored.
        mGestureDetector = GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent) {}
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (mMosaicViewModel.currentMosaic.value != null) {
                    onClickSelected(null)
                }
                return false
            }

            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
            ): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {}
            override fun onScroll(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
            ): Boolean {
                return false
            }
        })
        // Returns false, so the RecyclerView still scrolls and handles the event normally after
        // the detector sees it.
        requireView().findViewById<RecyclerView>(R.id.rvAdded).setOnTouchListener { v, event ->
            if (v is RecyclerView) {
                mGestureDetector?.onTouchEvent(event)
            }
            false
        }
    }

    /**
     * The current mosaic is cleared before setStyle, so setStyle takes its creation branch and
     * appends a new full-length mosaic. With no radio checked, the id is -1 and the default
     * pixel-art style is used.
     */
    private fun newMosaic(){
        requireView().findViewById<View>(R.id.menuMask).visibility = View.VISIBLE
        mDragView.showRect = RectF()
        DragHelper.selectedMosaic(null)
        mMosaicAdapter.setLastChecked(-1)
        mMosaicViewModel.setCurrent(null)
        requireView().findViewById<LinearLayout>(R.id.llStyle).visibility = View.VISIBLE
        setStyle(requireView().findViewById<RadioGroup>(R.id.rgMenu).checkedRadioButtonId)
    }

    private fun onClickCopy() {
        // The copy is appended, selected and redrawn. With no current mosaic, nothing happens.
        mMosaicViewModel.currentMosaic.value?.let {
            val info =
                    it.onCopy(
                        mListener?.getEditorVideo(),
                        mListener?.getEditorView()
                    )
            mFlowViewModel.shortVideo.mosaicList.add(info)
            onClickSelected(info)
            refreshMosaic()
        }
    }

    private fun onClickEditMosaic() {
        // Opens the style panel only once. A second request while it is open returns before the
        // controls are restored again.
        if (requireView().findViewById<LinearLayout>(R.id.llStyle).visibility == View.VISIBLE) {
            return
        }
        requireView().findViewById<LinearLayout>(R.id.llStyle).visibility = View.VISIBLE
        mMosaicViewModel.currentMosaic.value?.let {
            recoverySelect(it)
        }
    }

    private fun recoverySelect(it: MosaicInfo) {
        // Checking a radio button can fire the group's listener, which runs setStyle and reapplies
        // the type to the current mosaic. Types other than watermark and mosaic map to the blur
        // button.
        when (it.markObject.type) {
            DewatermarkObject.Type.watermark ->
                requireView().findViewById<RadioButton>(R.id.btnDewatermark).isChecked = true
            DewatermarkObject.Type.mosaic ->
                requireView().findViewById<RadioButton>(R.id.btnPixelArt).isChecked = true
            else ->
                requireView().findViewById<RadioButton>(R.id.btnBlur).isChecked = true
        }
        requireView().findViewById<ExtSlider>(R.id.sliderBas).progress(it.markObject.value)
    }

    private fun onClickDelete() {
        mMosaicViewModel.currentMosaic.value?.let {
            // The marker is removed from the editor first. Then the first list entry with the same
            // markId is dropped, and the break stops the loop right after the removal.
            it.markObject.remove()
            mListener?.getEditorView()?.refresh()
            val list = mFlowViewModel.shortVideo.mosaicList
            for (i in list) {
                if (i.markId == it.markId) {
                    list.remove(i)
                    break
                }
            }
            onClickSelected(null)
        }
    }

    private fun onClickSelected(info: MosaicInfo?) {
        // While the style panel is open, null is ignored so the panel keeps a target. A non-null
        // info is bound to the editor video and view before it becomes current.
        if (requireView().findViewById<LinearLayout>(R.id.llStyle).visibility == View.VISIBLE && info == null) {
            return
        }
        info?.markObject?.setVirtualVideo(
            mListener?.getEditorVideo(),
            mListener?.getEditorView()
        )
        mMosaicViewModel.setCurrent(info)
    }

    /**
     * Maps the checked button to a type, name and cover. The slider is hidden for dewatermark and
     * shown otherwise, and unknown ids fall back to pixel art.
     */
    private fun setStyle(checkId: Int) {
        val mType: DewatermarkObject.Type
        val mName: String
        val mCoverId: Int
        when (checkId) {
            R.id.btnBlur -> {
                requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.VISIBLE
                mType = DewatermarkObject.Type.blur
                mName = getString(R.string.flow_blur)
                mCoverId = R.drawable.flow_ic_mosaic_blur_n
            }
            R.id.btnPixelArt -> {
                requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.VISIBLE
                mType = DewatermarkObject.Type.mosaic
                mName = getString(R.string.flow_pixel_art)
                mCoverId = R.drawable.flow_ic_mosaic_pixel_n
            }
            R.id.btnDewatermark -> {
                requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.INVISIBLE
                mType = DewatermarkObject.Type.watermark
                mName = getString(R.string.flow_dewatermark)
                mCoverId = R.drawable.flow_ic_mosaic_dewatermark_n
            }
            else -> {
                requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.VISIBLE
                mType = DewatermarkObject.Type.mosaic
                mName = getString(R.string.flow_pixel_art)
                mCoverId = R.drawable.flow_ic_mosaic_pixel_n
            }
        }
        mMosaicViewModel.currentMosaic.value?.let {
            // An existing mosaic keeps its strength: the slider is set from its stored value
            // before the new type is applied.
            requireView().findViewById<ExtSlider>(R.id.sliderBas).progress(it.markObject.value)
            it.setStyle(mType)
            it.markName = mName
            it.markCoverId = mCoverId
        } ?: let {
            // no current mosaic: create one covering the whole video
            val info = MosaicInfo()
            info.init(
                    mListener?.getEditorVideo(),
                    mListener?.getEditorView()
            )
            // The new mosaic spans from 0 to the video's duration and takes its strength from the
            // slider. It is appended last, so tap hit-testing prefers it.
            info.setTimeline(0f, mFlowViewModel.shortVideo.duration)
            info.setStyle(mType)
            info.markName = mName
            info.markCoverId = mCoverId
            info.markObject.value = requireView().findViewById<ExtSlider>(R.id.sliderBas).percentageValue()
            mFlowViewModel.shortVideo.mosaicList.add(info)
            onClickSelected(info)
            info.markObject.quitEditCaptionMode(true)
        }
        refreshMosaic()
    }

    private fun refreshMosaic() {
        // Edit mode is left on the current marker before the editor view and drag frame are
        // redrawn.
        mMosaicViewModel.currentMosaic.value?.markObject
                ?.quitEditCaptionMode(true)
        mListener?.getEditorView()?.refresh()
        DragHelper.refreshFrame()
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_mosaic
    }

    /**
     * Back works in two levels. An open style panel is closed and the list is refreshed to show
     * new names and covers. Otherwise the draft is saved and the host is told to cancel. The
     * result is always 0.
     */
    override fun onBackPressed(): Int {
        if (requireView().findViewById<LinearLayout>(R.id.llStyle).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.llStyle).visibility = View.GONE
            requireView().findViewById<ExtSlider>(R.id.sliderBas).visibility = View.GONE
            mMosaicAdapter.notifyDataSetChanged()
            return 0
        } else {
            mFlowViewModel.saveDraft()
            mListener?.onCancel()
        }
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases DragHelper's hold on the drag view created in initView.
        DragHelper.release()
    }

    companion object {
        @JvmStatic
        fun newInstance(): MosaicFragment {
            return MosaicFragment()
        }
    }
}
