package com.dalrivio.veflow.viewmodel.repository

import com.dalrivio.common.helper.RetrofitHelper
import com.dalrivio.veflow.api.RetrofitCreator
import com.dalrivio.veflow.entry.FlowSdkInit
import com.lannovo.api.ChangeLanguageHelper
import com.lannovo.puzzle.api.NetworkApi
import com.lannovo.puzzle.bean.ResponseData
import com.lannovo.puzzle.bean.ResponseSort

/**
 * 云资源后台获取数据 (the resource server of the flow config; the endpoints of the puzzle part's
 * NetworkApi)
 */
object NetworkRepository {
    private val networkApi by lazy { RetrofitCreator.create(RetrofitCreator.TYPE_PE_SDK, NetworkApi::class.java) }

    private const val OS = "os"
    private const val ANDROID = "android"
    private const val APP_KEY = "appkey"
    private const val TYPE = "type"
    private const val VER = "ver"
    private const val CATEGORY = "category"
    private const val VER_MIN = "ver_min"
    private const val LANG = "lang"

    suspend fun getSort(type: String, minVer: String): ResponseSort =
        RetrofitHelper.fire(networkApi) { getSort(getMap(type).also { it[VER_MIN] = minVer }) }

    suspend fun getCategoryData(type: String, category: String): ResponseData =
        RetrofitHelper.fire(networkApi) { getData(getMap(type).also { it[CATEGORY] = category }) }

    suspend fun getData(type: String): ResponseData =
        RetrofitHelper.fire(networkApi) { getData(getMap(type)) }

    private fun getMap(type: String): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map[APP_KEY] = FlowSdkInit.APP_KEY
        map[VER] = FlowSdkInit.getVersion()
        map[OS] = ANDROID
        map[LANG] = if (ChangeLanguageHelper.isZh(FlowSdkInit.context)) "cn" else "en"
        map[TYPE] = type
        return map
    }
}
