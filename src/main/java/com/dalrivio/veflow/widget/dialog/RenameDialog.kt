/*
 * Provides a centered rename dialog built through a Builder that inflates the layout and wires its
 * buttons before any dialog exists. Callers set the current name and a listener, then call create,
 * which attaches the prepared view to a new RenameDialog and sizes its window. Neither button
 * dismisses the dialog; closing it is left to the listener.
 */
package com.dalrivio.veflow.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.alvaza.base.lib.utils.InputUtls
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R

/**
 * The constructor is private, so instances come only from Builder.create.
 */
class RenameDialog private constructor(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {

    interface OnClickRenameListener {
        fun changeName(name: String)
        fun cancel()
    }

    class Builder(private val mContext: Context) {
        private val mView = LayoutInflater.from(mContext).inflate(R.layout.flow_dialog_rename, null)
        private var mListener: OnClickRenameListener? = null
        private lateinit var mEtName: EditText

        init {
            initView()
        }

        private fun initView() {
            mEtName = mView.findViewById(R.id.etName)
            // The keyboard is hidden on every confirm, while an empty field skips changeName, so
            // the listener never receives an empty string.
            mView.findViewById<Button>(R.id.btnSure).setOnClickListener {
                val str = mEtName.text.toString()
                InputUtls.hideKeyboard(mEtName)
                if (str != "") {
                    mListener?.changeName(str)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            mView.findViewById<View>(R.id.btnClose).setOnClickListener {
                mListener?.cancel()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        /**
         * Can be called before or after setListener, because init has already bound mEtName when
         * the Builder is constructed.
         */
        fun setName(name: String?): Builder {
            mEtName.setText(name)
            return this
        }

        fun setListener(listener: OnClickRenameListener): Builder {
            this.mListener = listener
            return this
        }

        fun create(): RenameDialog {
            val dialog = RenameDialog(mContext, com.lannovo.R.style.common_dialog_style)
            dialog.setContentView(mView)
            val window = dialog.window
            if (null != window) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
                // The window width is 80 percent of CommonUtils.getWidth, truncated: 1080 gives
                // 864, and 1079 gives 863.
                val width = CommonUtils.getWidth(mContext)
                window.setLayout(
                    (width * 0.8).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                window.setGravity(Gravity.CENTER_VERTICAL)
                window.setWindowAnimations(com.lannovo.R.style.common_dialog_scale_anim)
            }
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            return dialog
        }
    }
}
