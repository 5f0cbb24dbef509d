/*
 * Builds and shows two centered dialogs from layouts and wires their buttons to caller callbacks.
 * Each function inflates its layout, attaches click handlers that close the dialog, sets the
 * content and calls show(). Only after that does it adjust the window: gravity is centered and the
 * width is set to 80% of the display width, e.g. 864 px on a 1080 px display. The window is
 * dereferenced with !!, relying on the shown dialog having one.
 */
package com.selledex.palmpuzzle.util

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.view.SafeDialog
import com.selledex.palmpuzzle.view.binding.onNotQuickClick

object ShowDialog {

    // Logout Alert.
    fun logout(activity: Activity, confirm: () -> Unit) {
        val dialog = SafeDialog(activity, R.style.dialog_style_bottom)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_logout, null)
        view.run {
            findViewById<View>(R.id.btn_cancel).onNotQuickClick {
                dialog.dismiss()
            }
            // Confirm runs the callback first and dismisses afterwards, while cancel only
            // dismisses.
            findViewById<View>(R.id.btn_confirm).onNotQuickClick {
                confirm.invoke()
                dialog.dismiss()
            }
        }
        dialog.setContentView(view)
        dialog.show()

        // 对话框的属性
        dialog.window!!.setGravity(Gravity.CENTER)
        //设置宽度
        val d = activity.windowManager.defaultDisplay// 获取屏幕宽、高度
        val p = dialog.window!!.attributes // 获取对话框当前的参数值
        p.width = (d.width * 0.8).toInt() // 宽度设置为屏幕的0.8
        dialog.window!!.attributes = p
    }

    /** VIP upgrade and binding alert */
    fun vipBindAccount(activity: Activity, event: (Int) -> Unit) {
        val dialog = SafeDialog(activity, R.style.dialog_style)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_vip_bind_account, null)
        view.run {
            // Both buttons dismiss and then pass the clicked view's id, so the caller tells
            // R.id.textNoBind from R.id.textBindNow by that id.
            findViewById<TextView>(R.id.textNoBind).setOnClickListener {
                dialog.dismiss()
                event.invoke(it.id)
            }
            findViewById<TextView>(R.id.textBindNow).setOnClickListener {
                dialog.dismiss()
                event.invoke(it.id)
            }
        }
        dialog.setContentView(view)
        dialog.show()

        // 对话框的属性
        dialog.window!!.setGravity(Gravity.CENTER)
        //设置宽度
        val d = activity.windowManager.defaultDisplay// 获取屏幕宽、高度
        val p = dialog.window!!.attributes // 获取对话框当前的参数值
        p.width = (d.width * 0.8).toInt() // 宽度设置为屏幕的0.8
        dialog.window!!.attributes = p
    }
}
