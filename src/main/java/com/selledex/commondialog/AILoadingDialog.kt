/*
 * Non-cancelable loading dialog that fills the display and can show an optional caption.
 * Exceptions thrown by show and dismiss are caught and printed instead of reaching the caller, and
 * each call only acts when the showing state actually changes.
 */
package com.selledex.commondialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

open class AILoadingDialog(val activity: Activity,
                             val title: String? = null) : Dialog(activity, R.style.cd_loading_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = android.view.View.inflate(activity, R.layout.cd_dialog_loading_layout, null)
        val txEmpty = view.findViewById<TextView>(R.id.tx_empty)
        // When title is null, the caption keeps the visibility set in its layout.
        if (title != null) {
            txEmpty.text = title
            txEmpty.visibility = View.VISIBLE
        }
        setContentView(view)
        setCancelable(false)
        // Sizing happens after setContentView, using the display's full width and height, so the
        // dialog covers the screen.
        val defaultDisplay = activity.windowManager.defaultDisplay
        val lp = window!!.attributes
        lp.width = defaultDisplay.width
        lp.height = defaultDisplay.height
        window!!.attributes = lp

    }

    override fun show() {

        try {
            if (!this.isShowing) {
                super.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun dismiss() {

        try {
            if (this.isShowing) {
                super.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Maps a single boolean to show or dismiss, so one flag can drive the dialog.
     */
    fun setIsShow(isShow: Boolean) {
        if (isShow) show() else dismiss()
    }
}
