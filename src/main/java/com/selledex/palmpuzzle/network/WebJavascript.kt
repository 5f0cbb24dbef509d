/*
 * Bridges WebView JavaScript to the hosting activity, letting a page reach customer service, open
 * this app's settings screen, close the activity or set its title. Registers itself as a lifecycle
 * observer when built.
 */
package com.selledex.palmpuzzle.network

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import com.selledex.palmpuzzle.util.ProjectUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebJavascript(private val activity: AppCompatActivity) : LifecycleObserver {

    private var isShowMIUI = false

    init {
        activity.lifecycle.addObserver(this)
    }


    @JavascriptInterface
    fun fdUserAccountLoginOut() {
        ProjectUtil.customerService(activity)
    }

    /**
     * 申请权限接口
     */
    @JavascriptInterface
    fun fdGoDevTool() {
        //去开启应用权限
        val uri = Uri.parse("package:" + activity.getPackageName())
        // Opens the system app-details screen for this package, where the user can grant
        // permissions.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
        activity.startActivity(intent)
        isShowMIUI = true
    }

    @JavascriptInterface
    fun jsCloseWebViewActivity() {
        activity.finish()
    }

    @JavascriptInterface
    fun updateWebViewActivityTitle(title: String) {
        // Bridge calls arrive off the main thread, so the title update is posted to the main
        // thread.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.Main) {
                activity.setTitle(title)
            }
        }
    }
}
