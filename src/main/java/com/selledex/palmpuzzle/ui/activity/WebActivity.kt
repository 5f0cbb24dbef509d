/*
 * Displays a web page named by the "url" intent extra in a WebView under a local title bar set
 * from "web_title". It configures the WebView, logs page console output, and shows JavaScript
 * alerts as toasts. The activity registers itself as a script bridge so pages can open customer
 * service, close this screen or change the title. The title-bar back control and the hardware back
 * key both step back through the WebView's page history before closing the screen. Bridge methods
 * run on a WebView background thread, so the ones that touch views hand their work to the main
 * thread.
 */
package com.selledex.palmpuzzle.ui.activity

import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.selledex.palmpuzzle.R
import com.selledex.palmpuzzle.databinding.ActivityWebBinding
import com.selledex.palmpuzzle.util.ProjectUtil
import com.selledex.palmpuzzle.view.binding.onNotQuickClick
import com.bravotra.baselib.util.AndroidBug5497Workaround
import com.bravotra.baselib.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 通用Web页面展示
 */
class WebActivity : BaseActivity<ActivityWebBinding, BaseViewModel>() {

    private var isAbsoluteFinish: Boolean = false
    private var isShowWebTitle: Boolean = false   // webView加载H5标题还是本地写的标题
    private var webTitle: String = ""  // web标题

    override fun getLayoutId(): Int = R.layout.activity_web
    override fun bindEvent() {
        // Steps back one page while the WebView has history and only closes the activity once no
        // earlier page remains.
        mVDB.back.onNotQuickClick {
            if (mVDB.webView.canGoBack()) {
                mVDB.webView.goBack()
            } else finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)
        // A missing extra leaves the title empty instead of null.
        webTitle = intent.getStringExtra("web_title") ?: ""
        isShowWebTitle = intent.getBooleanExtra("isShowWebTitle", false)
        isAbsoluteFinish = intent.getBooleanExtra("isAbsoluteFinish",false)
        mVDB.apply {
            title.text = webTitle
        }
        webInit()
    }

    private fun webInit() {
        mVDB.webView.settings.blockNetworkImage = false
        mVDB.webView.settings.javaScriptEnabled = true
        mVDB.webView.settings.domStorageEnabled = true //打开本地缓存提供JS调用
        mVDB.webView.settings.useWideViewPort = true //将图片调整到适合webview的大小
        mVDB.webView.settings.loadWithOverviewMode = true //缩放直至适应屏幕
        mVDB.webView.settings.databaseEnabled = true //打开数据库缓存
        mVDB.webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE //不加载缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mVDB.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            //5.0以上允许加载http和https混合的页面(解决https中不能加载http资源问题)
        }
        // The activity's @JavascriptInterface methods become callable from page scripts as
        // window.android, for example android.jsCloseWebViewActivity().
        mVDB.webView.addJavascriptInterface(this, "android")  // webView 交互
        mVDB.webView.loadData(
            "",
            "text/html",
            "UTF-8"
        )
        val url = intent.getStringExtra("url")
        // With no "url" extra, no further page is loaded.
        if(url != null){
            mVDB.webView.loadUrl(url)
        }

        mVDB.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Log.e(javaClass.simpleName, consoleMessage?.message().toString())
                // Returning true marks the message as handled, so it is reported only through this
                // log.
                return true
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                Toast.makeText(this@WebActivity, message, Toast.LENGTH_SHORT).show()
                // 已自行处理，需结束JS的alert等待
                result?.confirm()
                // Returning true tells the WebView the alert was handled, so its own dialog is not
                // shown.
                return true
            }
        }
        mVDB.webView.webViewClient = MyWebViewClient()
        mVDB.webView.requestFocus()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptCookie(true)
            // Third-party cookies are enabled only for this WebView instance, while accepting
            // cookies in general applies to the shared CookieManager.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mVDB.webView, true)
        }
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            //控制在当前webView中加载数据
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Uses the same rule as the title-bar back control, so the key only reaches the default
        // handling, which closes the activity, when there is no page history.
        if (keyCode == KeyEvent.KEYCODE_BACK && mVDB.webView.canGoBack()) {
            mVDB.webView.goBack() // goBack()表示返回WebView的上一页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun px2dip(pxValue: Float): Int {
        // Divides by the system display density and adds 0.5 to round to the nearest integer; at
        // density 3.0, 90 px becomes 30.5 and truncates to 30 dp.
        val scale: Float = Resources.getSystem().displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    // JS调用，打开客服
    @JavascriptInterface
    fun fdUserAccountLoginOut() {
        // Bridge calls arrive off the UI thread, so the customer-service call is posted to the
        // WebView's main-thread queue.
        mVDB.webView.post {
            ProjectUtil.customerService(this@WebActivity)
        }
    }

    //　关闭当前页面　JS调用拦截
    @JavascriptInterface
    fun jsCloseWebViewActivity() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true clears the cache files on disk as well as the in-memory cache.
        mVDB.webView.clearCache(true)
    }

    // 更新webView的title JS调用拦截
    @JavascriptInterface
    fun updateWebViewActivityTitle(title: String) {
        // Moves the TextView update onto the main dispatcher because the bridge call arrives on a
        // background thread. The inner withContext stays on that same dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.Main){
                mVDB.title.text = title
            }
        }
    }

}
