package com.selledex.intercept

import com.selledex.CommonContext
import com.selledex.commondialog.CommonUtil
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The editor SDKs' request headers (those of com.bravotra.domain.DefaultInterceptor) for the server
 * at [url]: X-Product and X-Credits from CommonUtil, X-Version = the app's version name, X-Domain =
 * the host of [url]. The values are read at each request, so settings made after start-up count.
 */
class DefaultInterceptor(private val url: String) : Interceptor {
    private val domain: String = url.toHttpUrlOrNull()?.host ?: url

    override fun intercept(chain: Interceptor.Chain): Response {
        return com.bravotra.domain.DefaultInterceptor(
            CommonUtil.getAPP_PRODUCTID(),
            versionName(),
            CommonUtil.getAPP_CREDITS(),
            domain
        ).intercept(chain)
    }

    private fun versionName(): String {
        val context = CommonContext.getContext() ?: return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
