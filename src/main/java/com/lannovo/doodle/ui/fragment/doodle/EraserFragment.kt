/*
 * Runs the eraser settings menu, which has a size slider and an opacity slider sharing the same
 * track tints. A drag made by the user writes the slider's percentageValue() into
 * customizeParam.size or opacity on each change. Releasing the slider calls freshParam() once per
 * gesture. The paramLiveData observer puts both sliders back to the stored values, and back press
 * saves a draft and then closes the menu.
 */
package com.lannovo.doodle.ui.fragment.doodle

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.slider.Slider
import com.lannovo.doodle.R
import com.dalrivio.common.widget.material.ExtSlider

class EraserFragment : BaseDrawingFragment() {
    override fun getLayoutId(): Int {
        return R.layout.doodle_fragment_eraser
    }

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvMenuTitle).setText(
            getString(R.string.doodle_eraser)
        )
        requireView().findViewById<ImageView>(R.id.btnMenuSure).setOnClickListener {
            mListener?.onCancel()
        }

        // The !! throws if either color state list cannot be resolved; the two sliders share both
        // lists.
        val stateTrack: ColorStateList = AppCompatResources.getColorStateList(
            requireContext(),
            com.lannovo.R.color.common_selector_track_inactive
        )!!
        val stateTrackInactive: ColorStateList = AppCompatResources.getColorStateList(
            requireContext(),
            com.lannovo.R.color.common_selector_track_gray
        )!!
        requireView().findViewById<ExtSlider>(R.id.sliderSize).setTrackActiveTintList(stateTrack)
        requireView().findViewById<ExtSlider>(R.id.sliderSize).setTrackInactiveTintList(stateTrackInactive)
        // Only changes the user makes are stored, so the progress() calls that position the slider
        // from code do not write back into customizeParam.
        requireView().findViewById<ExtSlider>(R.id.sliderSize).addOnChangeListener { slider, newValue, fromUser ->
            if (fromUser) {
                // The value is read from percentageValue() rather than newValue, so it is stored
                // in the same form that progress() later takes back.
                mDrawingViewModel.customizeParam.size =
                    requireView().findViewById<ExtSlider>(R.id.sliderSize).percentageValue()
            }
        }
        requireView().findViewById<ExtSlider>(R.id.sliderSize)
            .addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {
                }

                // freshParam() runs once when the finger lifts, not on every step of the drag.
                override fun onStopTrackingTouch(slider: Slider) {
                    mDrawingViewModel.freshParam()
                }
            })

        requireView().findViewById<ExtSlider>(R.id.sliderAlpha).setTrackActiveTintList(stateTrack)
        requireView().findViewById<ExtSlider>(R.id.sliderAlpha).setTrackInactiveTintList(stateTrackInactive)
        requireView().findViewById<ExtSlider>(R.id.sliderAlpha).addOnChangeListener { slider, newValue, fromUser ->
            if (fromUser) {
                mDrawingViewModel.customizeParam.opacity =
                    requireView().findViewById<ExtSlider>(R.id.sliderAlpha).percentageValue()
            }
        }
        requireView().findViewById<ExtSlider>(R.id.sliderAlpha)
            .addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {
                }

                override fun onStopTrackingTouch(slider: Slider) {
                    mDrawingViewModel.freshParam()
                }
            })

        // Sets the starting positions from customizeParam before the observer is attached.
        requireView().findViewById<ExtSlider>(R.id.sliderSize).progress(mDrawingViewModel.customizeParam.size)
        requireView().findViewById<ExtSlider>(R.id.sliderAlpha).progress(mDrawingViewModel.customizeParam.opacity)
        // The observer is tied to the fragment's own lifecycle and reads customizeParam directly,
        // ignoring the emitted value.
        mDrawingViewModel.paramLiveData.observe(this) {
            requireView().findViewById<ExtSlider>(R.id.sliderSize).progress(mDrawingViewModel.customizeParam.size)
            requireView().findViewById<ExtSlider>(R.id.sliderAlpha).progress(mDrawingViewModel.customizeParam.opacity)
        }
    }

    /**
     * The draft is saved before onCancel, so it holds the last size and opacity values.
     */
    override fun onBackPressed(): Int {
        //退出时，存储数据，用于恢复时使用
        mDrawingViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    companion object {
        @JvmStatic
        fun newInstance() = EraserFragment()
    }


}
