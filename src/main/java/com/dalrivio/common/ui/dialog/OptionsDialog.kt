/*
 * Builds, but does not show, an AlertDialog whose positive and negative buttons call onDialogSure
 * and onDialogCancel. The short overload fills in the platform's OK and Cancel texts and forwards
 * to the full one.
 */
package com.dalrivio.common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dalrivio.common.listener.PopupDialogListener

/**
 * A title, a message and two buttons (sure / cancel) reported to a PopupDialogListener.
 */
object OptionsDialog {

    @JvmStatic
    fun create(
        context: Context,
        title: String?,
        message: String?,
        isCancel: Boolean,
        isCanceledOnTouchOutside: Boolean,
        listener: PopupDialogListener?
    ): AlertDialog = create(
        context, title, message,
        context.getString(android.R.string.ok), context.getString(android.R.string.cancel),
        isCancel, isCanceledOnTouchOutside, listener
    )

    @JvmStatic
    @JvmOverloads
    fun create(
        context: Context,
        title: String?,
        message: String?,
        sureName: String?,
        cancelName: String?,
        isCancel: Boolean,
        isCanceledOnTouchOutside: Boolean,
        listener: PopupDialogListener?,
        dismissListener: DialogInterface.OnDismissListener? = null,
        hideCancel: Boolean = false
    ): AlertDialog {
        // With hideCancel the negative text is null, and AlertDialog shows no button without text;
        // closing by back or by an outside touch calls neither listener method, only
        // dismissListener.
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(sureName) { _, _ -> listener?.onDialogSure() }
            .setNegativeButton(if (hideCancel) null else cancelName) { _, _ -> listener?.onDialogCancel() }
            .setCancelable(isCancel)
            .setOnDismissListener(dismissListener)
            .create()
        // Set on the built dialog because AlertDialog.Builder has no outside-touch setter.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        return dialog
    }
}
