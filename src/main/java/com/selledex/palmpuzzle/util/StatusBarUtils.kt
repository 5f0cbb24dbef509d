package com.selledex.palmpuzzle.util

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * 状态栏工具
 */
object StatusBarUtils {

    /**
     * dark = true: dark status bar icons and text (for light backgrounds); false: light ones.
     */
    fun setTextDark(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
