/*
 * Shows a square, non-cancelable dialog built from the dialog_manage layout, with an optional
 * title text. show and dismiss check the current showing state first and swallow any exception, so
 * repeated or late calls do nothing instead of crashing. setIsShow sends a boolean to one of the
 * two.
 */
package com.bravotra.baselib.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bravotra.baselib.R

class ManageDialog(val activity: Activity, val title: String? = null) :
    Dialog(activity, R.style.manage_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate = View.inflate(activity, R.layout.dialog_manage, null)
        val txEmpty = inflate.findViewById<TextView>(R.id.tx_empty)
        // The title view is only filled and made visible when a title was passed.
        title?.let {
            txEmpty.text = title
            txEmpty.visibility = View.VISIBLE
        }
        setContentView(inflate)
        // Back presses and outside taps cannot close it; only dismiss or setIsShow(false) can.
        setCancelable(false)
        val window = activity.windowManager//得到窗口对象
        val defaultDisplay = window.defaultDisplay
        val attributes = this.window!!.attributes
        // Width and height both come from dp130, so the window is square whatever the screen size.
        val width = activity.resources.getDimensionPixelOffset(R.dimen.dp130)
        val height = activity.resources.getDimensionPixelOffset(R.dimen.dp130)
        attributes.width = width
        attributes.height = height
        this.window!!.attributes = attributes
    }

    override fun show() {
        try {
            if (!isShowing) {
                super.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        try {
            if (isShowing) {
                super.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setIsShow(show: Boolean) {
        if (show)
            show()
        else dismiss()
    }

}
