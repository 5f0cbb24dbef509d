package com.selledex.palmpuzzle.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper

/**
 * A Dialog that is shown only while its activity is alive and dismissed while its activity is alive or its window is still attached, so a late call after the
 * page has finished does not crash with a leaked or detached window.
 */
open class SafeDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private fun hostAlive(): Boolean {
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) return !ctx.isFinishing && !ctx.isDestroyed
            ctx = ctx.baseContext
        }
        return true
    }

    override fun show() {
        if (hostAlive()) super.show()
    }

    override fun dismiss() {
        if (isShowing && (hostAlive() || window?.decorView?.isAttachedToWindow == true)) super.dismiss()
    }
}
