/*
 * Shows a short toast by default; a null message shows an empty toast.
 */
package com.dalrivio.common.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, msg ?: "", duration).show()
    }
}
