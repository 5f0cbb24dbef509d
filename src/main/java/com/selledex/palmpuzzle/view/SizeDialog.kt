/*
 * Shows a dialog for picking one of four output sizes and reports the chosen minimum side through
 * a listener. The Builder inflates the layout once and wires the four radio buttons so that
 * clicking one clears the other three. When save is pressed, the Builder maps the checked button
 * to a pixel value. create() puts that inflated view in a non-cancelable dialog sized to 70% of
 * the width from CommonUtils.getWidth. The handlers read mListener only when clicked, so
 * setListener just has to run before the user taps save or close.
 */
package com.selledex.palmpuzzle.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import com.selledex.palmpuzzle.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.common.utils.CommonUtils

/*
 *Desciption: 分辨率选择
*/
class SizeDialog private constructor(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    class Builder(private val mContext: Context) {
        private val mView: View =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_size, null)
        private var mListener: OnClickSizeListener? = null
        /**
         * These are lateinit because each click lambda refers to buttons assigned later in
         * initView; that works only because the lambdas run on click, after all four are set.
         */
        private lateinit var rb480: RadioButton
        private lateinit var rb720: RadioButton
        private lateinit var rb1080: RadioButton
        private lateinit var rb2k: RadioButton

        init {
            initView()
        }

        private fun initView() {
            rb480 = mView.findViewById(R.id.btn480)
            // Exclusivity is kept by hand: each button's click clears the other three, so at most
            // one stays checked.
            rb480.setOnClickListener {
                rb720.isChecked = false
                rb1080.isChecked = false
                rb2k.isChecked = false
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            rb720 = mView.findViewById(R.id.btn720)
            rb720.setOnClickListener {
                rb480.isChecked = false
                rb1080.isChecked = false
                rb2k.isChecked = false
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            rb1080 = mView.findViewById(R.id.btn1080)
            rb1080.setOnClickListener {
                rb480.isChecked = false
                rb720.isChecked = false
                rb2k.isChecked = false
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            rb2k = mView.findViewById(R.id.btn2k)
            rb2k.setOnClickListener {
                rb480.isChecked = false
                rb720.isChecked = false
                rb1080.isChecked = false
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            mView.findViewById<View>(R.id.btnSave).setOnClickListener {
                // The order decides the value: 720, 1080, then 2k (sent as 2160); if none is
                // checked the fallback is 480.
                if (rb720.isChecked) {
                    mListener?.onMinSide(720)
                } else if (rb1080.isChecked) {
                    mListener?.onMinSide(1080)
                } else if (rb2k.isChecked) {
                    mListener?.onMinSide(2160)
                } else {
                    mListener?.onMinSide(480)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // The dialog is not dismissed here or in save, so the listener has to close it.
            mView.findViewById<View>(R.id.btnClose).setOnClickListener {
                mListener?.onCancel()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }


        fun setListener(listener: OnClickSizeListener?): Builder {
            mListener = listener
            return this
        }


        fun create():SizeDialog {
            val dialog = SizeDialog(mContext, R.style.common_dialog_style)
            dialog.setContentView(mView)
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
                val width = CommonUtils.getWidth(mContext)
                // For example, a width of 1080 gives a window 756 pixels wide, with height
                // following the content.
                window.setLayout((width * 0.7).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.CENTER_VERTICAL)
                window.setWindowAnimations(R.style.common_dialog_scale_anim)
            }
            // Back and outside touches are both disabled, so only the save and close handlers end
            // the interaction.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            return dialog
        }
    }

    /**
     * onMinSide receives only 480, 720, 1080 or 2160 from this dialog.
     */
    interface OnClickSizeListener {
        fun onMinSide(side:Int)
        fun onCancel()
    }
}
