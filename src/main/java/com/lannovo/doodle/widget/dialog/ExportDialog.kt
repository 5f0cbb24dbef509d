/*
 * Builds a centred, cancelable export dialog where the user picks a format, an output size and,
 * for some formats, a quality. The choices reach an OnClickExportListener as one ExportConfig. The
 * Builder inflates and wires its single view in its constructor, and create() wraps that view in a
 * styled, transparent-backed window. Every click handler reads mListener only when it is tapped,
 * so setListener works before or after create(). Sizes sit in two radio groups that clear each
 * other, so together they act as one four-way choice.
 */
package com.lannovo.doodle.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.content.res.AppCompatResources
import com.lannovo.doodle.R
import com.lannovo.doodle.bean.config.ExportConfig
import com.lannovo.doodle.bean.config.ExportType
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.widget.material.ExtSlider

class ExportDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    class Builder(private val mContext: Context) {
        private var mListener: OnClickExportListener? = null
        private val mView = LayoutInflater.from(mContext).inflate(R.layout.doodle_dialog_export, null)

        // Declared before init so initView() assignments are not overwritten afterwards
        private var rgMenu: RadioGroup? = null
        private var rgSize1: RadioGroup? = null
        private var rgSize2: RadioGroup? = null
        private var rb480: RadioButton? = null
        private var rb720: RadioButton? = null
        private var rb1080: RadioButton? = null
        private var rb2k: RadioButton? = null
        private var barQuality: ExtSlider? = null
        private var llQuality: LinearLayout? = null

        init {
            initView()
        }

        private fun initView() {
            mView.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
                mListener?.onCancel()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            // With no listener set, nothing is exported but the click is still tracked. The
            // builder holds no reference to the dialog, so dismissing it is left to the listener.
            mView.findViewById<Button>(R.id.btnSure).setOnClickListener {
                val listener = mListener
                if (listener != null) {
                    val type: ExportType
                    // Any other menu state falls back to PNG, including when no button is checked.
                    if (rgMenu?.checkedRadioButtonId == R.id.btnGif) {
                        type = ExportType.GIF
                    } else if (rgMenu?.checkedRadioButtonId == R.id.btnWebp) {
                        type = ExportType.WEBP
                    } else if (rgMenu?.checkedRadioButtonId == R.id.btnJpeg) {
                        type = ExportType.JPEG
                    } else {
                        type = ExportType.PNG
                    }

                    // The two groups clear each other, so at most one of these four buttons is
                    // checked. With none checked the size defaults to 720, and 2K maps to 2160.
                    val size = when {
                        rb480?.isChecked == true -> 480
                        rb1080?.isChecked == true -> 1080
                        rb2k?.isChecked == true -> 2160
                        else -> 720
                    }

                    // The slider fraction is scaled to a percentage and then truncated by toInt,
                    // so 0.755 gives 75. With no slider the quality is 100.
                    val quality = (barQuality?.percentageValue() ?: 1f) * 100

                    listener.onClickExport(ExportConfig(type, size, quality.toInt()))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            rgMenu = mView.findViewById(R.id.rgMenu)
            // The quality row is hidden for GIF and PNG and shown for the other formats. This runs
            // only when the selection changes, so the first visibility comes from the layout.
            rgMenu?.setOnCheckedChangeListener { group, id ->
                llQuality?.visibility = if (id == R.id.btnGif || id == R.id.btnPng) View.GONE else View.VISIBLE
                SensorsDataAutoTrackHelper.trackRadioGroup(group, id)
            }
            rgSize1 = mView.findViewById(R.id.rgSize1)
            rgSize2 = mView.findViewById(R.id.rgSize2)
            rb480 = mView.findViewById(R.id.btn480)
            rb720 = mView.findViewById(R.id.btn720)
            rb1080 = mView.findViewById(R.id.btn1080)
            rb2k = mView.findViewById(R.id.btn2K)
            // Checking 480 or 720 clears the other group. clearCheck then fires that group's
            // listener with an id matching none of its branches, so the two listeners do not
            // bounce back and forth.
            rgSize1?.setOnCheckedChangeListener { group, id ->
                if (id == R.id.btn480) {
                    if (rb480?.isChecked == true) {
                        rgSize2?.clearCheck()
                    }
                } else if (id == R.id.btn720) {
                    if (rb720?.isChecked == true) {
                        rgSize2?.clearCheck()
                    }
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, id)
            }
            // Mirror of the rgSize1 handler: checking 1080 or 2K clears the first group.
            rgSize2?.setOnCheckedChangeListener { group, id ->
                if (id == R.id.btn1080) {
                    if (rb1080?.isChecked == true) {
                        rgSize1?.clearCheck()
                    }
                } else if (id == R.id.btn2K) {
                    if (rb2k?.isChecked == true) {
                        rgSize1?.clearCheck()
                    }
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, id)
            }
            llQuality = mView.findViewById(R.id.llQuality)

            barQuality = mView.findViewById(R.id.sliderQuality)
            barQuality?.trackActiveTintList = AppCompatResources.getColorStateList(mContext, com.lannovo.R.color.common_selector_track_inactive)
            barQuality?.trackInactiveTintList = AppCompatResources.getColorStateList(mContext, com.lannovo.R.color.common_selector_track_gray)

        }

        fun setListener(listener: OnClickExportListener): Builder {
            this.mListener = listener
            return this
        }

        fun create(): ExportDialog {
            val dialog = ExportDialog(mContext, com.lannovo.R.style.common_dialog_style)
            dialog.setContentView(mView)
            val window = dialog.window
            if (null != window) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
                // Width is 80% of CommonUtils.getWidth, so 1080 gives 864, and the height wraps
                // the content.
                window.setLayout((CommonUtils.getWidth(mContext) * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.CENTER_VERTICAL)
                window.setWindowAnimations(com.lannovo.R.style.common_dialog_scale_anim)
            }
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            return dialog
        }
    }

    /**
     * Within this builder onCancel is called only from the close button. Cancelling by outside
     * touch or back does not reach it here.
     */
    interface OnClickExportListener {
        fun onClickExport(info: ExportConfig)
        fun onCancel()
    }
}
