/*
 * Reads a string from the application's manifest meta-data by key and returns an empty string when
 * the meta-data bundle, the key or the package lookup is missing.
 */
package com.bravotra.baselib.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object ProjectUtil {
    /**
     * 读取清单文件中自定义的参数
     */
    fun readMetaDataFromApplication(key: String, context: Context): String {
        var appInfo: ApplicationInfo? = null
        try {
            appInfo = context.packageManager
                .getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)

            return appInfo.metaData?.getString(key) ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }
    }
}
