/*
 * Requests content data, category data and sort order through one shared API client, as suspend
 * functions. Each public call builds a query map with a private helper and passes a block to
 * RetrofitHelper.fire along with networkApi. All three maps share appkey, SDK version, os=android,
 * type and a language code. They differ only in the extra key each one adds.
 */
package com.lannovo.doodle.viewmodel.repository

import com.lannovo.api.ChangeLanguageHelper
import com.lannovo.doodle.api.NetworkApi
import com.lannovo.doodle.api.RetrofitCreator
import com.lannovo.doodle.bean.ResponseData
import com.lannovo.doodle.bean.ResponseSort
import com.lannovo.doodle.entry.DoodleSdkInit
import com.dalrivio.common.helper.RetrofitHelper

object NetworkRepository {

    private const val OS = "os"
    private const val APP_KEY = "appkey"
    private const val VER = "ver"
    private const val TYPE = "type"
    private const val VER_MIN = "ver_min"
    private const val LANG = "lang"
    private const val CATEGORY = "category"

    private const val ANDROID = "android"
    private const val LANGUAGE_CN = "cn"
    private const val LANGUAGE_EN = "en"

    /**
     * Created on first use of the object and shared by every request here.
     */
    private val networkApi = RetrofitCreator.create(2, NetworkApi::class.java)

    suspend fun getCategoryData(type: String, category: String): ResponseData {
        // The helper takes category first and type second, which is the reverse of this method's
        // parameter order.
        return RetrofitHelper.fire(networkApi) { getData(getCategoryMap(category, type)) }
    }

    suspend fun getSort(type: String, minVer: String): ResponseSort {
        return RetrofitHelper.fire(networkApi) { getSort(getSortMap(minVer, type)) }
    }

    suspend fun getData(type: String): ResponseData {
        return RetrofitHelper.fire(networkApi) { getData(getDataMap(type)) }
    }

    /**
     * Same as getDataMap, plus ver_min carrying the caller's minimum version string.
     */
    private fun getSortMap(minVer: String, type: String): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map[APP_KEY] = DoodleSdkInit.APP_KEY
        map[VER] = DoodleSdkInit.version
        map[OS] = ANDROID
        // The language is re-read on every build, so a change takes effect on the next request.
        // Any locale for which isZh is false gets "en", not only English.
        map[LANG] = if (ChangeLanguageHelper.isZh(DoodleSdkInit.context)) LANGUAGE_CN else LANGUAGE_EN
        map[TYPE] = type
        map[VER_MIN] = minVer
        return map
    }

    private fun getCategoryMap(category: String, type: String): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map[APP_KEY] = DoodleSdkInit.APP_KEY
        map[VER] = DoodleSdkInit.version
        map[OS] = ANDROID
        map[LANG] = if (ChangeLanguageHelper.isZh(DoodleSdkInit.context)) LANGUAGE_CN else LANGUAGE_EN
        map[TYPE] = type
        map[CATEGORY] = category
        return map
    }

    private fun getDataMap(type: String): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map[APP_KEY] = DoodleSdkInit.APP_KEY
        map[VER] = DoodleSdkInit.version
        map[OS] = ANDROID
        map[LANG] = if (ChangeLanguageHelper.isZh(DoodleSdkInit.context)) LANGUAGE_CN else LANGUAGE_EN
        map[TYPE] = type
        return map
    }

}
