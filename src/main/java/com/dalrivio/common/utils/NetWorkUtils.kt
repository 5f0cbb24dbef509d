/*
 * Reports whether the active network is connected; it is false when there is no connectivity
 * service or no active network.
 */
package com.dalrivio.common.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtils {
    /** Whether the device has a connected network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
