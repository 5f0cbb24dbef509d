/*
 * Lets the user adjust the toning values kept on mFlowViewModel.shortVideo.toningInfo, creating a
 * ToningInfo when none exists yet. Three tab buttons each show one of three scrollable radio
 * groups, and switchMenu loads the checked item's stored value into one shared slider. The
 * slider's listener writes dragged values back into the field chosen by the visible group's
 * checked button, then calls onRefresh(ProjectDraftEffect). Three items open a child
 * ToningFragmentNew instead, whose callbacks write mHsv, mHsl or mRgb. Undo snapshots are taken at
 * touch start via saveUndo and passed to onModifyDraft at touch end.
 */
package com.dalrivio.veflow.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.slider.Slider
import com.alvaza.models.VisualFilterConfig
import com.dalrivio.common.listener.PopupDialogListener
import com.dalrivio.common.ui.dialog.OptionsDialog
import com.dalrivio.common.widget.ReboundHorScrollView
import com.dalrivio.common.widget.material.ExtCenterSlider
import com.dalrivio.common.widget.toning.ToningFragmentNew
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.ToningInfo
import com.dalrivio.veflow.bean.info.ToningUndo
import com.dalrivio.veflow.bean.type.ProjectDraftEffect

/**
 * Acts as the OnToningListener of its own child ToningFragmentNew, receiving touch and value
 * callbacks from it.
 */
class ToningFragment : BaseFlowFragment(), ToningFragmentNew.OnToningListener {
    /**
     * Created on the first addFragment call and reused afterwards; never cleared here.
     */
    private var mToningFragmentNew: ToningFragmentNew? = null

    companion object {
        /**
         * @return A new instance of fragment ToningFragment.
         */
        @JvmStatic
        fun newInstance(): ToningFragment {
            return ToningFragment()
        }
    }

    /**
     * Snapshot for touches made in the child fragment; the main slider keeps its own separate
     * snapshot in its touch listener.
     */
    private var toningUndo: ToningUndo? = null

    override fun init() {
        initView()

        // switchMenu is also called directly, so the slider is synced even if the button was
        // already checked and no change event fires.
        requireView().findViewById<RadioButton>(R.id.btnBrightness).isChecked = true
        switchMenu(R.id.btnBrightness)
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener { onBackPressed() }
        requireView().findViewById<TextView>(R.id.btnReset).setOnClickListener { onAlertReset() }

        // A missing ToningInfo counts as unmodified, so reset starts disabled for a fresh project.
        requireView().findViewById<TextView>(R.id.btnReset).isEnabled =
            mFlowViewModel.shortVideo.toningInfo?.isModified() ?: false

        requireView().findViewById<RadioGroup>(R.id.rgMenuLightEffect)
            .setOnCheckedChangeListener { _, checkedId -> switchMenu(checkedId) }
        requireView().findViewById<RadioGroup>(R.id.rgMenuHue)
            .setOnCheckedChangeListener { _, checkedId -> switchMenu(checkedId) }
        requireView().findViewById<RadioGroup>(R.id.rgMenuDetail)
            .setOnCheckedChangeListener { _, checkedId -> switchMenu(checkedId) }

        // Each tab click marks its own button selected, shows only its scroll view, and re-runs
        // switchMenu with that group's checked item, so the slider shows the value of the item
        // last picked in that group.
        requireView().findViewById<RadioButton>(R.id.btnLightEffect).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.btnLightEffect).isSelected = true
            requireView().findViewById<RadioButton>(R.id.btnHue).isSelected = false
            requireView().findViewById<RadioButton>(R.id.btnDetail).isSelected = false

            requireView().findViewById<ReboundHorScrollView>(R.id.hsLightEffect).visibility = View.VISIBLE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsHue).visibility = View.GONE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsDetail).visibility = View.GONE
            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuLightEffect).checkedRadioButtonId)
        }
        requireView().findViewById<RadioButton>(R.id.btnHue).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.btnLightEffect).isSelected = false
            requireView().findViewById<RadioButton>(R.id.btnHue).isSelected = true
            requireView().findViewById<RadioButton>(R.id.btnDetail).isSelected = false

            requireView().findViewById<ReboundHorScrollView>(R.id.hsLightEffect).visibility = View.GONE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsHue).visibility = View.VISIBLE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsDetail).visibility = View.GONE
            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuHue).checkedRadioButtonId)
        }
        requireView().findViewById<RadioButton>(R.id.btnDetail).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.btnLightEffect).isSelected = false
            requireView().findViewById<RadioButton>(R.id.btnHue).isSelected = false
            requireView().findViewById<RadioButton>(R.id.btnDetail).isSelected = true

            requireView().findViewById<ReboundHorScrollView>(R.id.hsLightEffect).visibility = View.GONE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsHue).visibility = View.GONE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsDetail).visibility = View.VISIBLE
            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuDetail).checkedRadioButtonId)
        }
        // Matches the light-effect group being the one shown at start.
        requireView().findViewById<RadioButton>(R.id.btnLightEffect).isSelected = true

        // Only changes reported with fromUser true are written, so progress set in code by
        // switchMenu is not stored as a user edit.
        requireView().findViewById<ExtCenterSlider>(R.id.sliderBar).addOnChangeListener { _, _, fromUser ->
            if (!fromUser) return@addOnChangeListener
            // Creates and stores an empty ToningInfo on first use; the trailing return covers the
            // case where reading it back still gives null.
            val toningInfo = mFlowViewModel.shortVideo.toningInfo ?: let {
                mFlowViewModel.shortVideo.toningInfo = ToningInfo()
                mFlowViewModel.shortVideo.toningInfo
            } ?: return@addOnChangeListener
            val progress = requireView().findViewById<ExtCenterSlider>(R.id.sliderBar).progress
            // Resolves the target item from the visible group, checking light effect, then detail,
            // then hue, and falling back to the light-effect group when none is visible.
            val menuId =
                if (requireView().findViewById<ReboundHorScrollView>(R.id.hsLightEffect).visibility == View.VISIBLE) {
                    requireView().findViewById<RadioGroup>(R.id.rgMenuLightEffect).checkedRadioButtonId
                } else {
                    if (requireView().findViewById<ReboundHorScrollView>(R.id.hsDetail).visibility == View.VISIBLE) {
                        requireView().findViewById<RadioGroup>(R.id.rgMenuDetail).checkedRadioButtonId
                    } else if (requireView().findViewById<ReboundHorScrollView>(R.id.hsHue).visibility == View.VISIBLE) {
                        requireView().findViewById<RadioGroup>(R.id.rgMenuHue).checkedRadioButtonId
                    } else {
                        requireView().findViewById<RadioGroup>(R.id.rgMenuLightEffect).checkedRadioButtonId
                    }
                }
            when (menuId) {
                R.id.btnBrightness -> toningInfo.brightnessValue = progress
                R.id.btnContrast -> toningInfo.contrastValue = progress
                R.id.btnSaturation -> toningInfo.saturationValue = progress
                R.id.btnSharpen -> toningInfo.sharpenValue = progress
                R.id.btnTemperature -> toningInfo.temperatureValue = progress
                R.id.btnTint -> toningInfo.tintValue = progress
                R.id.btnVignette -> {
                    // The vignette item also stores a fixed vignetteId next to its value.
                    toningInfo.vignetteId = 65553
                    toningInfo.vignetteValue = progress
                }
                R.id.btnHightlight -> toningInfo.hightlightValue = progress
                R.id.btnShadow -> toningInfo.shadowValue = progress
                R.id.btnGraininess -> toningInfo.graininessValue = progress
                R.id.btnLightSensation -> toningInfo.lightSensationValue = progress
                R.id.btnFade -> toningInfo.fadeValue = progress
                R.id.btnExposure -> toningInfo.exposureValue = progress
            }
            mFlowViewModel.onRefresh(ProjectDraftEffect)
            // Any user edit enables reset, since the data may now differ from defaults.
            requireView().findViewById<TextView>(R.id.btnReset).isEnabled = true
        }
        requireView().findViewById<ExtCenterSlider>(R.id.sliderBar).addOnSliderTouchListener(object :
            Slider.OnSliderTouchListener {
            // This field hides the fragment-level toningUndo, keeping slider gestures and
            // child-fragment gestures apart.
            var toningUndo: ToningUndo? = null
            // The undo name joins the adjust label and the toning label with a space.
            override fun onStartTrackingTouch(slider: Slider) {
                val undoName = getString(R.string.flow_undo_adjust) + " " + getString(R.string.flow_menu_toning)
                toningUndo = saveUndo(undoName)
            }

            // Passes whatever saveUndo returned, which is null when mIsModify was already set.
            override fun onStopTrackingTouch(slider: Slider) {
                mFlowViewModel.onModifyDraft(toningUndo)
            }
        })
    }

    /**
     * Looks the value up in two stages. For btnSharpen holding 0.3, the first when gives 0.3,
     * which is not below -10, so defaults becomes 0 and progress becomes 0.3. For btnContrast, the
     * first when gives the marker -100, so defaults becomes 0.5 and contrastValue is read in the
     * second when.
     */
    private fun switchMenu(menuId: Int) {
        // Shows the slider panel again, because addFragment turns it INVISIBLE.
        requireView().findViewById<RelativeLayout>(R.id.ll_filter_config).visibility = View.VISIBLE
        val toningInfo = mFlowViewModel.shortVideo.toningInfo ?: let {
            mFlowViewModel.shortVideo.toningInfo = ToningInfo()
            mFlowViewModel.shortVideo.toningInfo
        } ?: return
        var value: Float
        value = when (menuId) {
            R.id.btnGraininess -> toningInfo.graininessValue
            R.id.btnSharpen -> toningInfo.sharpenValue
            R.id.btnFade -> toningInfo.fadeValue
            else -> -100.0f
        }
        if (value < -10.0) {
            requireView().findViewById<ExtCenterSlider>(R.id.sliderBar).defaults = 0.5f
            value = when (menuId) {
                R.id.btnBrightness -> toningInfo.brightnessValue
                R.id.btnContrast -> toningInfo.contrastValue
                R.id.btnHightlight -> toningInfo.hightlightValue
                R.id.btnLightSensation -> toningInfo.lightSensationValue
                R.id.btnShadow -> toningInfo.shadowValue
                R.id.btnExposure -> toningInfo.exposureValue
                R.id.btnSaturation -> toningInfo.saturationValue
                R.id.btnTemperature -> toningInfo.temperatureValue
                R.id.btnTint -> toningInfo.tintValue
                R.id.btnVignette -> toningInfo.vignetteValue
                // These three items open the child editor. addFragment returns 0f, so the hidden
                // slider's progress is set to 0.
                R.id.btn_tone_separation -> {
                    addFragment(1)
                }
                R.id.btn_hsl -> {
                    addFragment(2)
                }
                R.id.btn_curve -> {
                    addFragment(3)
                }
                else -> 0f
            }
        } else {
            requireView().findViewById<ExtCenterSlider>(R.id.sliderBar).defaults = 0f
        }
        requireView().findViewById<ExtCenterSlider>(R.id.sliderBar).progress = value
    }

    /**
     * Runs only after the user confirms in onAlertReset.
     */
    private fun onReset() {
        requireView().findViewById<TextView>(R.id.btnReset).isEnabled = false
        val undoName = getString(com.lannovo.R.string.common_undo_reset) + " " + getString(R.string.flow_menu_toning)
        // The snapshot is taken before the info is replaced, so undo restores the values as they
        // were before the reset.
        val undo = saveUndo(undoName)
        // Replaces the info with a new default ToningInfo rather than clearing fields one by one.
        mFlowViewModel.shortVideo.toningInfo = ToningInfo()
        mFlowViewModel.onRefresh(ProjectDraftEffect)
        // Re-reads the visible group's checked item so the slider shows the value after reset.
        if (requireView().findViewById<ReboundHorScrollView>(R.id.hsLightEffect).visibility == View.VISIBLE) {
            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuLightEffect).checkedRadioButtonId)
        } else if (requireView().findViewById<ReboundHorScrollView>(R.id.hsDetail).visibility == View.VISIBLE) {
            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuDetail).checkedRadioButtonId)
        } else if (requireView().findViewById<ReboundHorScrollView>(R.id.hsHue).visibility == View.VISIBLE) {
            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuHue).checkedRadioButtonId)
        }
        // The undo is registered last, after the draft already reflects the reset.
        mFlowViewModel.onModifyDraft(undo)
    }

    private fun onAlertReset() {
        val dialog = OptionsDialog.create(requireContext(),
            getString(R.string.flow_reset_title),
            getString(R.string.flow_reset_prompt),
            getString(R.string.flow_sure),
            getString(R.string.flow_cancel),
            true,
            true,
            object : PopupDialogListener {
                override fun onDialogSure() {
                    onReset()
                }

                override fun onDialogCancel() {}
            },
            null
        )
        // Assumes OptionsDialog.create returned a dialog; a null result throws here.
        dialog!!.show()
    }

    /**
     * Builds a snapshot only while mIsModify is false, setting the flag and copying the current
     * info with onCopy (null if no info exists). Later calls return null until mIsModify is
     * cleared elsewhere.
     */
    private fun saveUndo(undoName: String?): ToningUndo? {
        var undoInfo: ToningUndo? = null
        if (!mIsModify) {
            mIsModify = true
            undoInfo = ToningUndo(
                undoName, mFlowViewModel.shortVideo.toningInfo?.onCopy() ?: null
            )
        }
        return undoInfo
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_toning
    }

    /**
     * Saves the draft and notifies the listener before returning 0; nothing is reverted on
     * leaving.
     */
    override fun onBackPressed(): Int {
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    /**
     * Hides the slider panel with INVISIBLE, so it keeps its layout space. It then shows the child
     * editor in ll_fragment and seeds it with the data for mode 1, 2 or 3.
     */
    private fun addFragment(id: Int): Float {
        var boolean = false
        requireView().findViewById<RelativeLayout>(R.id.ll_filter_config).visibility = View.INVISIBLE
        if (mToningFragmentNew == null) {
            mToningFragmentNew = ToningFragmentNew.newInstance(id).also {
                it.setOnToningListener(this)
            }
            // Marks a fresh instance, which already received the mode through newInstance(id).
            boolean = true
            // Uses commitAllowingStateLoss, so the add does not throw if state has already been
            // saved.
            childFragmentManager.beginTransaction().add(
                R.id.ll_fragment,
                mToningFragmentNew!!
            )
                .show(mToningFragmentNew!!)
                .commitAllowingStateLoss()
        }
        // Each mode gets its matching data: 1 gets the shadow/highlight data mHsv, 2 gets mHsl, 3
        // gets mRgb.
        when (id) {
            1 -> mToningFragmentNew?.setShadow(mFlowViewModel.shortVideo.toningInfo?.mHsv)
            2 -> mToningFragmentNew?.setHsl(mFlowViewModel.shortVideo.toningInfo?.mHsl)
            3 -> mToningFragmentNew?.setRgb(mFlowViewModel.shortVideo.toningInfo?.mRgb)
        }
        // Only a reused instance needs the mode switched explicitly.
        if (!boolean){
            mToningFragmentNew?.setMenuStatue(id)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_fragment).visibility = View.VISIBLE
        return 0f
    }

    /**
     * Hides only the child container; the slider panel stays invisible until switchMenu runs
     * again.
     */
    override fun packUp() {
        requireView().findViewById<LinearLayout>(R.id.ll_fragment)
            .visibility = View.GONE
    }

    /**
     * Uses the same undo naming as the slider, through the shared mIsModify gate.
     */
    override fun onStartTouch() {
        //开启撤销
        val undoName = getString(R.string.flow_undo_adjust) + " " + getString(R.string.flow_menu_toning)
        toningUndo = saveUndo(undoName)
    }

    override fun onStopTouch() {
        mFlowViewModel.onModifyDraft(toningUndo)
        // Reset is enabled after any child-fragment gesture, whether or not a value changed.
        requireView().findViewById<TextView>(R.id.btnReset).isEnabled = true
    }

    /**
     * A null argument is ignored. When toningInfo is null the assignment is skipped, but the
     * refresh still runs.
     */
    override fun undateHighLightShadow(highLightShadow: VisualFilterConfig.HighLightShadow?) {
        highLightShadow?.let {
            mFlowViewModel.shortVideo.toningInfo?.mHsv = highLightShadow
            mFlowViewModel.onRefresh(ProjectDraftEffect)
        }
    }


    /**
     * Same pattern as the shadow callback, storing the HSL data in mHsl.
     */
    override fun ubdataHsl(hsl: VisualFilterConfig.Hsl?) {
        hsl?.let {
            mFlowViewModel.shortVideo.toningInfo?.mHsl = hsl
            mFlowViewModel.onRefresh(ProjectDraftEffect)
        }
    }

    /**
     * Same pattern again, storing the curve data in mRgb.
     */
    override fun ubdataRgb(rgb: VisualFilterConfig.RGB?) {
        rgb?.let {
            mFlowViewModel.shortVideo.toningInfo?.mRgb = rgb
            mFlowViewModel.onRefresh(ProjectDraftEffect)
        }
    }
}
