package com.dalrivio.common.utils

import android.content.Context
import com.lannovo.ui.dialog.LoadingDialog

/** Makes the loading dialog; the caller shows it with showDialog. */
object LoadingUtils {
    @JvmStatic
    @JvmOverloads
    fun showLoading(
        context: Context,
        msg: String?,
        cancelable: Boolean = false,
        outsideCancelable: Boolean = false,
        listener: LoadingDialog.OnLoadingListener? = null
    ): LoadingDialog = LoadingDialog(context, msg, cancelable, outsideCancelable, listener)
}
