/*
 * Provides a centered confirm dialog with sure and close buttons, built through a Builder that
 * inflates the layout and binds the buttons up front. create attaches that view to a new
 * UpgradeDraftDialog and styles its window the same way RenameDialog does. The buttons only notify
 * OnClickUpgradeListener and never dismiss the dialog.
 */
package com.dalrivio.veflow.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R

class UpgradeDraftDialog private constructor(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {

    interface OnClickUpgradeListener {
        fun onSure()
        fun onCancel()
    }

    class Builder(private val mContext: Context) {
        private val mView =
            LayoutInflater.from(mContext).inflate(R.layout.flow_dialog_upgrade_draft, null)
        /**
         * The listener is read when a button is clicked, not when it is bound, so setListener may
         * be called before or after create.
         */
        private var mListener: OnClickUpgradeListener? = null

        init {
            initView()
        }

        private fun initView() {
            // With no listener set, both buttons still log the click but otherwise do nothing.
            mView.findViewById<Button>(R.id.btnSure).setOnClickListener {
                mListener?.onSure()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            mView.findViewById<View>(R.id.btnClose).setOnClickListener {
                mListener?.onCancel()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        fun setListener(listener: OnClickUpgradeListener): Builder {
            this.mListener = listener
            return this
        }

        fun create(): UpgradeDraftDialog {
            val dialog = UpgradeDraftDialog(mContext, com.lannovo.R.style.common_dialog_style)
            dialog.setContentView(mView)
            val window = dialog.window
            if (null != window) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
                val width = CommonUtils.getWidth(mContext)
                // The width is 80 percent of CommonUtils.getWidth, cut to an integer, so 720 gives
                // 576; the height follows the content.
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
