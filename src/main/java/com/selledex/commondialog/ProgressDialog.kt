/*
 * Fixed-size, non-cancelable dialog showing a circular progress bar and an optional caption. The
 * bar is looked up in onCreate and starts at 5. After that, setCurrentProgress updates it, and
 * dismiss resets it to 0. Exceptions from show and dismiss are caught and printed.
 */
package com.selledex.commondialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

 class ProgressDialog(val activity: Activity,
                             val title: String? = null) : Dialog(activity, R.style.cd_manage_dialog) {
    /**
     * Assigned only in onCreate, so setCurrentProgress must not run before the dialog has first
     * been shown.
     */
    private lateinit var progressView: CustomCircleProgressBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = android.view.View.inflate(activity, R.layout.cd_image_effect_dialog_progress, null)
        val txEmpty = view.findViewById<TextView>(R.id.tx_empty)
        progressView = view.findViewById(R.id.file_progress)
        progressView.progress=5
        if (title != null) {
            txEmpty.text = title
            txEmpty.visibility = View.VISIBLE
        }
        setContentView(view)
        setCancelable(false)
        activity.windowManager.defaultDisplay
        val lp = window!!.attributes
        // Window size comes from the cd_dp170 and cd_dp180 dimension resources instead of the
        // display size.
        lp.width =activity.resources.getDimensionPixelOffset(R.dimen.cd_dp170)
        lp.height = activity.resources.getDimensionPixelOffset(R.dimen.cd_dp180)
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
                // The reset runs only when the dialog was showing, so a later show starts from 0
                // instead of the last value.
                progressView.progress = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setIsShow(isShow: Boolean) {
        if (isShow) show() else dismiss()
    }

    fun setCurrentProgress(progress: Int) {
        progressView.progress = progress
    }
}
