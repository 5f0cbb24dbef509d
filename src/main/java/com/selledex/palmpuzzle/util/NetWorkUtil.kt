/*
 * Chooses the address to show for the privacy policy and user agreement by connectivity. When no
 * active network reports internet capability, it falls back to pages bundled in the app's assets.
 * Both choosers check connectivity through isNetworkAvailable with the application context. The
 * object keeps no state.
 */
package com.selledex.palmpuzzle.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.selledex.palmpuzzle.MyApplication
import com.selledex.palmpuzzle.configs.AppConfig

import java.io.IOException

object NetWorkUtil {

    /**检查网络情况 隐私政策 */
    fun checkPrivacy(address: String): String {
        var url = address
        if (!isNetworkAvailable(MyApplication.context)) {//如果无网络
            // Both sides of this test are fixed strings, so as written the generic privacy asset
            // page is the offline choice.
            url = if ("aab_normal".contains("Vivo")) {
                "file:///android_asset/website/privacy_selledex.html"
            } else {
                "file:///android_asset/website/privacy.html"
            }
        } else {
            // When online the address argument is ignored and the configured policy address is
            // returned.
            url = AppConfig.PRIVACY_POLICY
        }
        return url
    }

    /**
     * Runs the command built from address as a separate process and blocks until it exits; true
     * only for exit code 0, while an I/O failure or interruption gives false.
     */
    private fun isNetworkOnline(address: String): Boolean {
        var result = false
        val runtime = Runtime.getRuntime();
        try {
            val ipProcess = runtime.exec("ping -c $address");
            val exitValue = ipProcess.waitFor();
            result = (exitValue == 0)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        };
        return result
    }


    /**检查网络情况 用户协议*/
    fun checkAgreement(address: String): String {
        // Online, the caller's address comes back unchanged; offline, the bundled agreement page
        // replaces it.
        var url = address
        if (!isNetworkAvailable(MyApplication.context)) {
            url = "file:///android_asset/website/agreement.html"
        }
        return url
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        var manager = if (connectivity is ConnectivityManager) {
            connectivity
        } else null
        var isNetConnect = false
        // On API 23 and up, true only when the active network's capabilities include internet; a
        // missing manager, no active network or null capabilities all give false. The capability
        // means the network should reach the internet, not that it was validated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isNetConnect =
                    manager?.getNetworkCapabilities(manager.activeNetwork)
                        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        ?: false
        } else {
            // Older versions use the active network's connected state, and no active network
            // counts as offline.
            val info = manager?.activeNetworkInfo
            isNetConnect = info?.isConnected ?: false
        }
        return isNetConnect
    }
}
