/*
 * Builds a rename dialog around an inflated name field with confirm and close buttons, and reports
 * the user's actions to an OnClickRenameListener. The Builder inflates and wires the view once,
 * when it is constructed, so setName and setListener can be called in any order before or after
 * create. The click handlers read the listener only when a button is clicked. Neither button
 * dismisses the dialog itself; the listener decides that.
 */
package com.lannovo.puzzle.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import com.lannovo.puzzle.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.base.lib.utils.InputUtls
import com.dalrivio.common.utils.CommonUtils

class RenameDialog private constructor(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    class Builder(private val mContext: Context) {
        private val mView: View
        private lateinit var mEtName: EditText
        private var mListener: OnClickRenameListener? = null

        init {
            mView = LayoutInflater.from(mContext)
                .inflate(R.layout.puzzle_dialog_rename, null)
            initView()
        }

        private fun initView() {
            mEtName = mView.findViewById<View>(R.id.etName) as EditText
            mView.findViewById<Button>(R.id.btnSure).setOnClickListener { view ->
                val s: String = mEtName!!.getText().toString()
                InputUtls.hideKeyboard(mEtName)
                // An empty field sends nothing to the listener, but the keyboard is still hidden
                // and the click is still tracked. Text made only of whitespace is passed through
                // unchanged.
                if (s != "") {
                    if (mListener != null) {
                        mListener!!.changeName(s)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
            mView.findViewById<View>(R.id.btnClose).setOnClickListener { view ->
                if (mListener != null) {
                    mListener!!.cancel()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }

        fun setName(name: String?): Builder {
            mEtName!!.setText(name)
            return this
        }

        fun setListener(listener: OnClickRenameListener): Builder {
            mListener = listener
            return this
        }

        fun create(): RenameDialog {
            val dialog = RenameDialog(mContext, com.lannovo.R.style.common_dialog_style)
            dialog.setContentView(mView)
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
                // The width is 80% of what CommonUtils.getWidth returns, truncated: 1080 gives
                // 864. The height follows the content.
                window.setLayout(
                    (CommonUtils.getWidth(mContext) * 0.8).toInt(),
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                window.setGravity(Gravity.CENTER_VERTICAL)
                window.setWindowAnimations(com.lannovo.R.style.common_dialog_scale_anim);
            }
            // Tapping outside the dialog or pressing back cancels it without calling the
            // listener's cancel, which only the close button triggers.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            return dialog
        }


    }

    interface OnClickRenameListener {
        fun changeName(name: String)
        fun cancel()
    }
}
