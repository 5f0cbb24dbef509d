/*
 * Shows a bottom-anchored sheet with two switches whose starting states come from the constructor
 * and whose changes are reported through two separate callbacks. Everything is wired in the init
 * block: the layout is inflated once into mView, the switch fields are looked up from it, the
 * window is styled, and listeners are attached after the initial states are set.
 */
package com.dalrivio.veflow.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.veflow.R

class EffectDialog(
    context: Context,
    apply: Boolean = false,
    cycle: Boolean = false,
    applyCallback: (Boolean) -> Unit,
    cycleCallback: (Boolean) -> Unit
) : Dialog(context, R.style.flow_dialog_style2) {

    private val mView = LayoutInflater.from(context).inflate(R.layout.flow_dialog_effect, null)

    /**
     * 当前
     */
    private val applyView: SwitchMaterial = mView.findViewById(R.id.swApply)

    /**
     * 循环
     */
    private val cycleView: SwitchMaterial = mView.findViewById(R.id.swCycle)


    init {
        setContentView(mView)
        this.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setWindowAnimations(R.style.flow_dialog_anim_bottom)
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Initial states are assigned before the listeners exist, so restoring them does not fire
        // applyCallback or cycleCallback.
        applyView.isChecked = apply
        cycleView.isChecked = cycle
        // Each toggle passes the new state to its callback first and then records the click for
        // analytics; the dialog stays open.
        applyView.setOnCheckedChangeListener { buttonView, isChecked ->
            applyCallback(isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        cycleView.setOnCheckedChangeListener { buttonView, isChecked ->
            cycleCallback(isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        mView.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
