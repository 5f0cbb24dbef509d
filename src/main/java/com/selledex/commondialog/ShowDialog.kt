/*
 * Builds centered modal dialogs over an Activity from fixed layouts and wires their buttons to
 * callbacks supplied by the caller. Every method follows the same sequence: create a SafeDialog
 * with the shared cd_dialog_style, inflate a layout, attach click handlers through
 * onNotQuickClick, set the content, show, then center the window and set its width to 80% of the
 * display width. The two-button methods run confirm only from the confirm button. The three-button
 * save methods also relabel the again button and turn off cancellation. Nothing is kept between
 * calls, so each call builds and shows a new dialog.
 */
package com.selledex.commondialog

import android.app.Activity
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView

object ShowDialog {

    /**
     * Shows a two-button prompt from cd_dialog_delete_picture; cancel only dismisses, while
     * confirm runs the callback and then dismisses.
     */
    fun deletePicture(
        activity: Activity,
        confirm: () -> Unit
    ) {
        val dialog = SafeDialog(activity, R.style.cd_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.cd_dialog_delete_picture, null)
        view.findViewById<TextView>(R.id.btn_cancel).onNotQuickClick {
            dialog.dismiss()
        }
        // The callback runs before dismiss, so whatever confirm does happens while this dialog is
        // still showing.
        view.findViewById<TextView>(R.id.btn_confirm).onNotQuickClick {
            confirm()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
        // Centering and resizing happen after show(); the live window's layout params are read,
        // changed and then written back through the attributes setter so the new width is applied.
        dialog.window!!.setGravity(Gravity.CENTER)
        val defaultDisplay: Display = activity.windowManager.defaultDisplay
        val attributes: WindowManager.LayoutParams = dialog.window!!.attributes
        // The width is 80% of the display width in pixels, truncated by toInt: a 1080 px display
        // gives 864, and a 1081 px display gives 864.8, which becomes 864. The height is not
        // changed here.
        attributes.width = (defaultDisplay.width * 0.8).toInt()
        dialog.window!!.attributes = attributes
    }

    /**
     * Same two-button flow as deletePicture, using the cd_dialog_abandon_edit layout.
     */
    fun abandonEdit(
        activity: Activity,
        confirm: () -> Unit
    ) {
        val dialog = SafeDialog(activity, R.style.cd_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.cd_dialog_abandon_edit, null)
        view.findViewById<TextView>(R.id.btn_cancel).onNotQuickClick {
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.btn_confirm).onNotQuickClick {
            confirm()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
        dialog.window!!.setGravity(Gravity.CENTER)
        val defaultDisplay: Display = activity.windowManager.defaultDisplay
        val attributes: WindowManager.LayoutParams = dialog.window!!.attributes
        attributes.width = (defaultDisplay.width * 0.8).toInt()
        dialog.window!!.attributes = attributes
    }

    /**
     * Same two-button flow as deletePicture, using the cd_dialog_abandon_content_edit layout.
     */
    fun abandonContentEdit(
        activity: Activity,
        confirm: () -> Unit
    ) {
        val dialog = SafeDialog(activity, R.style.cd_dialog_style)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.cd_dialog_abandon_content_edit, null)
        view.findViewById<TextView>(R.id.btn_cancel).onNotQuickClick {
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.btn_confirm).onNotQuickClick {
            confirm()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
        dialog.window!!.setGravity(Gravity.CENTER)
        val defaultDisplay: Display = activity.windowManager.defaultDisplay
        val attributes: WindowManager.LayoutParams = dialog.window!!.attributes
        attributes.width = (defaultDisplay.width * 0.8).toInt()
        dialog.window!!.attributes = attributes
    }

    /**
     * Same two-button flow as deletePicture, using the cd_dialog_abandon_video_edit layout.
     */
    fun abandonVideoEdit(
        activity: Activity,
        confirm: () -> Unit
    ) {
        val dialog = SafeDialog(activity, R.style.cd_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.cd_dialog_abandon_video_edit, null)
        view.findViewById<TextView>(R.id.btn_cancel).onNotQuickClick {
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.btn_confirm).onNotQuickClick {
            confirm()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
        dialog.window!!.setGravity(Gravity.CENTER)
        val defaultDisplay: Display = activity.windowManager.defaultDisplay
        val attributes: WindowManager.LayoutParams = dialog.window!!.attributes
        attributes.width = (defaultDisplay.width * 0.8).toInt()
        dialog.window!!.attributes = attributes
    }

    /**
     * Shows the post-save dialog for a photo with share, again and home actions; againName
     * replaces the again button's label, so the caller decides its wording.
     */
    fun savePickPhoto(
        activity: Activity,
        againName : String,
        toShare: () -> Unit,
        toAgain: () -> Unit,
        toHome: () -> Unit
    ) {
        val dialog = SafeDialog(activity, R.style.cd_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.cd_dialog_pick_save_photo, null)
        view.findViewById<TextView>(R.id.tv_btn_again).text = againName
        // Share does not dismiss, so the dialog stays up after sharing, and the user must still
        // pick again or home to close it.
        view.findViewById<TextView>(R.id.tv_btn_share).onNotQuickClick {
            toShare()
        }
        // Again and home each run their callback first and then dismiss.
        view.findViewById<TextView>(R.id.tv_btn_again).onNotQuickClick {
            toAgain()
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_btn_to_home).onNotQuickClick {
            toHome()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        // With cancellation off, the back key and taps outside the dialog do not close it, so
        // among its own buttons only again and home close it.
        dialog.setCancelable(false)
        dialog.show()
        dialog.window!!.setGravity(Gravity.CENTER)
        val defaultDisplay: Display = activity.windowManager.defaultDisplay
        val attributes: WindowManager.LayoutParams = dialog.window!!.attributes
        attributes.width = (defaultDisplay.width * 0.8).toInt()
        dialog.window!!.attributes = attributes
    }

    /**
     * Identical to savePickPhoto except that it uses the cd_dialog_pick_save_video layout.
     */
    fun savePickVideo(
        activity: Activity,
        againName : String,
        toShare: () -> Unit,
        toAgain: () -> Unit,
        toHome: () -> Unit
    ) {
        val dialog = SafeDialog(activity, R.style.cd_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.cd_dialog_pick_save_video, null)
        view.findViewById<TextView>(R.id.tv_btn_again).text = againName
        view.findViewById<TextView>(R.id.tv_btn_share).onNotQuickClick {
            toShare()
        }
        view.findViewById<TextView>(R.id.tv_btn_again).onNotQuickClick {
            toAgain()
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_btn_to_home).onNotQuickClick {
            toHome()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.show()
        dialog.window!!.setGravity(Gravity.CENTER)
        val defaultDisplay: Display = activity.windowManager.defaultDisplay
        val attributes: WindowManager.LayoutParams = dialog.window!!.attributes
        attributes.width = (defaultDisplay.width * 0.8).toInt()
        dialog.window!!.attributes = attributes
    }

    /**
     * Identical to savePickPhoto except that it uses the cd_dialog_pick_save_video_person layout.
     */
    fun savePersonVideo(
        activity: Activity,
        againName : String,
        toShare: () -> Unit,
        toAgain: () -> Unit,
        toHome: () -> Unit
    ) {
        val dialog = SafeDialog(activity, R.style.cd_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.cd_dialog_pick_save_video_person, null)
        view.findViewById<TextView>(R.id.tv_btn_again).text = againName
        view.findViewById<TextView>(R.id.tv_btn_share).onNotQuickClick {
            toShare()
        }
        view.findViewById<TextView>(R.id.tv_btn_again).onNotQuickClick {
            toAgain()
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_btn_to_home).onNotQuickClick {
            toHome()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.show()
        dialog.window!!.setGravity(Gravity.CENTER)
        val defaultDisplay: Display = activity.windowManager.defaultDisplay
        val attributes: WindowManager.LayoutParams = dialog.window!!.attributes
        attributes.width = (defaultDisplay.width * 0.8).toInt()
        dialog.window!!.attributes = attributes
    }

    /**
     * Two-button prompt like deletePicture, using the cd_dialog_reset layout.
     */
    fun reset(
        activity: Activity,
        confirm: () -> Unit
    ) {
        val dialog = SafeDialog(activity, R.style.cd_dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.cd_dialog_reset, null)
        view.findViewById<TextView>(R.id.btn_cancel).onNotQuickClick {
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.btn_confirm).onNotQuickClick {
            confirm()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
        dialog.window!!.setGravity(Gravity.CENTER)
        val defaultDisplay: Display = activity.windowManager.defaultDisplay
        val attributes: WindowManager.LayoutParams = dialog.window!!.attributes
        attributes.width = (defaultDisplay.width * 0.8).toInt()
        dialog.window!!.attributes = attributes
    }
}
