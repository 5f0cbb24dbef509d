/*
 * Shows a selectable list of shapes and, in teaching mode, a stroke-size slider, writing both
 * choices into the shared drawing view model. The shape list lives in an activity-scoped
 * ShapeViewModel, so a recreated fragment can reuse it. It is fetched only when that list is
 * empty, and each delivery re-marks the current shapeMode. Tapping a shape records its position
 * and sets shapeMode. The slider writes customizeParam.size while dragging, calls freshParam on
 * release, and follows paramLiveData so changes made elsewhere move it.
 */
package com.lannovo.doodle.ui.fragment.doodle

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.slider.Slider
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.info.ShapeInfo
import com.lannovo.doodle.ui.adapter.ShapeAdapter
import com.lannovo.doodle.viewmodel.ShapeViewModel
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.helper.init
import kotlinx.android.synthetic.main.doodle_fragment_shape.*

class ShapeFragment : BaseDrawingFragment() {
    companion object {

        @JvmStatic
        fun newInstance(): ShapeFragment {
            val fragment = ShapeFragment()
            return fragment
        }
    }

    private var mAdapter: ShapeAdapter? = null
    // Scoped to the activity, so the loaded shapes outlive this fragment's view and are reused by
    // the size check in init.
    private val mViewModel: ShapeViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ShapeViewModel::class.java)
    }
    private val mDownList: MutableMap<String, BaseDownload> = mutableMapOf()

    override fun getLayoutId(): Int {
        return R.layout.doodle_fragment_shape
    }

    override fun init() {
        tvMenuTitle.text = getString(R.string.doodle_shape)
        btnMenuSure.setOnClickListener {
            mListener?.onCancel()
        }

        val adapter = ShapeAdapter(mViewModel.getDataList())
        mAdapter = adapter
        rvShape.run {
            init(adapter, requireContext(), 0)
            adapter.setOnItemClickListener { _, _, position ->
                adapter.lastChecked = position
                mDrawingViewModel.shapeMode = adapter.getItem(position).shapeMode
            }
        }

        //列表
        mViewModel.liveData.observe(viewLifecycleOwner) {
            // getOrNull turns a failed result into null, which skips the block and leaves the
            // current list and selection as they were.
            it.getOrNull()?.run {
                val array = arrayListOf<ShapeInfo>()
                array.addAll(this)
                mViewModel.setDataList(array)
                refreshSelected()
            }
        }
        // Data left from an earlier view only needs its checked item restored; otherwise refresh
        // loads it, and the observer above restores the selection on arrival.
        if (mViewModel.getDataList().size > 0) {
            refreshSelected()
        } else {
            mViewModel.refresh()
        }

        //大小
        if (mDrawingViewModel.shortVideo.isTeaching){
            llSize.isVisible = true

            val colorStateList1 = AppCompatResources.getColorStateList(requireContext(), com.lannovo.R.color.common_selector_track_inactive)
            val colorStateList2 = AppCompatResources.getColorStateList(requireContext(), com.lannovo.R.color.common_selector_track_gray)
            sliderSize.trackActiveTintList = colorStateList1
            sliderSize.trackInactiveTintList = colorStateList2
            sliderSize.addOnChangeListener { slider, value, fromUser ->
                if (fromUser) {
                    mDrawingViewModel.customizeParam.size = sliderSize.percentageValue()
                }
            }
            sliderSize.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {

                }

                // freshParam runs once on release rather than on every value change during a drag.
                override fun onStopTrackingTouch(slider: Slider) {
                    mDrawingViewModel.freshParam()
                }
            })
            sliderSize.progress(mDrawingViewModel.customizeParam.size)
            mDrawingViewModel.paramLiveData.observe(this) {
                sliderSize.progress(mDrawingViewModel.customizeParam.size)
            }
        }
    }

    // setChecked picks the item matching shapeMode; the scroll falls back to position 0 when there
    // is no adapter.
    private fun refreshSelected() {
        val adapter = mAdapter
        adapter?.setChecked(mDrawingViewModel.shapeMode)
        rvShape?.scrollToPosition(adapter?.lastChecked ?: 0)
    }

    // Saves the draft before the menu closes, so leaving by back keeps the chosen shape and size.
    override fun onBackPressed(): Int {
        mDrawingViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    // Releases the adapter and its items with the view, so a rebuilt view creates a fresh adapter
    // in init.
    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter?.data?.clear()
        mAdapter = null
        mDownList.clear()
    }
}
