/*
 * Resolves the app's distribution channel name and answers channel checks from it. getChannel asks
 * the Sensors SDK's ChannelUtil first. If that gives null or empty, it reads the SENSORS_CHANNEL
 * application meta-data, so callers get an empty string when neither source has a value.
 */
package com.selledex.util

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import java.util.Locale
import com.hudun.sensors.utils.ChannelUtil as SensorsChannelUtil

object ChannelUtil {
    /**
     * 获取渠道号
     * 优先使用神策SDK ，当未匹配到时，然后使用自定义的获取方式 MATE_DATA[SENSORS_CHANNEL]
     */
    fun getChannel(ctx: Context): String {
        var channel = SensorsChannelUtil.getChannel(ctx)
        if (channel.isNullOrEmpty()) {
            channel = getAppMetaData(ctx, "SENSORS_CHANNEL")
        }
        return channel
    }

    fun isViVo(context: Context): Boolean {
        // Uppercasing with Locale.ROOT makes the match case-insensitive without locale-specific
        // letter rules, so "vivo" and "Vivo" both match.
        val channel = getChannel(context).uppercase(Locale.ROOT)
        return channel == "VIVO"
    }

    fun isOPPO(context: Context): Boolean {
        val channel = getChannel(context).uppercase(Locale.ROOT)
        return channel == "OPPO"
    }

    private fun getAppMetaData(ctx: Context?, key: String): String {
        var resultData = ""
        if (ctx != null) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    ctx.packageManager?.let { packageManager ->
                        val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
                        if (applicationInfo.metaData != null) {
                            // Bundle.getString gives null for a missing key or a non-string value,
                            // which becomes an empty string here.
                            resultData = applicationInfo.metaData.getString(key) ?: ""
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return resultData
    }
}
