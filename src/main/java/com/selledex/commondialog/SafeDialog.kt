package com.selledex.commondialog

import android.app.Activity
import android.app.Dialog
import android.content.Context

/**
 * Dialog that is shown only while its activity is alive and dismissed while its activity is alive or its window is still attached, so a late show/dismiss after
 * the activity finished does not crash with a leaked or detached window.
 */
open class SafeDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private fun activityAlive(): Boolean {
        val activity = context as? Activity ?: (ownerActivity ?: return true)
        return !activity.isFinishing && !activity.isDestroyed
    }

    override fun show() {
        if (activityAlive()) super.show()
    }

    override fun dismiss() {
        if (isShowing && (activityAlive() || window?.decorView?.isAttachedToWindow == true)) super.dismiss()
    }
}
