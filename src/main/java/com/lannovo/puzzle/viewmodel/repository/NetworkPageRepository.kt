/*
 * Fetches paged material data from NetworkPageApi through RetrofitHelper.fire, using one shared
 * API instance. Both public calls hit the same getData endpoint and differ only in their query
 * map: getCategoryMap adds a category key that getDataMap lacks. Each map carries the app key, the
 * SDK version, os android, a language code, the type, pagination, the minimum version and the
 * page.
 */
package com.lannovo.puzzle.viewmodel.repository

import com.lannovo.api.ChangeLanguageHelper
import com.lannovo.puzzle.api.NetworkPageApi
import com.lannovo.puzzle.api.RetrofitCreator
import com.lannovo.puzzle.bean.ResponsePageData
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.dalrivio.common.helper.RetrofitHelper

/**
 *网络页面资源
 */
object NetworkPageRepository {
    private const val APP_KEY = "appkey"
    private const val VER = "ver"
    private const val OS = "os"
    private const val ANDROID = "android"
    private const val LANG = "lang"
    private const val TYPE = "type"
    private const val CATEGORY = "category"
    private const val VER_MIN = "ver_min"

    private const val PAGE = "page"
    private const val PAGINATION = "pagination"

    /**
     * These are the only two language codes sent; any non-Chinese locale falls back to en.
     */
    private const val LANGUAGE_CN = "cn"
    private const val LANGUAGE_EN = "en"

    private val networkApi = RetrofitCreator.create(2, NetworkPageApi::class.java)

    /**
     *  按分类获取分页数据
     * @param page 页码
     * @param type 类型
     * @param minVer 最小的素材版本
     * @param category 分类
     */
    suspend fun getCategoryData(
        type: String,
        category: String,
        page: Int,
        minVer: String
    ): ResponsePageData = RetrofitHelper.fire(networkApi) {
        getData(
            getCategoryMap(category, type, page, minVer)
        )
    }


    /**
     *  获取不分分类的分页数据
     * @param page 页码
     * @param type 类型
     * @param minVer 最小的素材版本
     */
    suspend fun getData(
        type: String,
        page: Int,
        minVer: String
    ): ResponsePageData = RetrofitHelper.fire(networkApi) {
        getData(
            getDataMap(type, page, minVer)
        )
    }


    private fun getCategoryMap(
        category: String,
        type: String,
        page: Int,
        minVer: String
    ): MutableMap<String, String> {
        val hashMap = mutableMapOf<String, String>()
        hashMap[APP_KEY] = PuzzleSdkInit.APP_KEY
        hashMap[VER] = PuzzleSdkInit.version
        hashMap[OS] = ANDROID
        // The language is checked on every call, so a language switch takes effect on the next
        // request.
        hashMap[LANG] =
            if (ChangeLanguageHelper.isZh(PuzzleSdkInit.context)) LANGUAGE_CN else LANGUAGE_EN
        hashMap[TYPE] = type
        hashMap[CATEGORY] = category
        // Non-string values go out as text: pagination is always "true", and page 2 becomes "2".
        hashMap[PAGINATION] = true.toString()
        hashMap[VER_MIN] = minVer
        hashMap[PAGE] = page.toString()
        return hashMap
    }

    /**
     * This matches getCategoryMap minus the category key, so a change to a shared key must be made
     * in both builders.
     */
    private fun getDataMap(
        type: String,
        page: Int,
        minVer: String
    ): MutableMap<String, String> {
        val hashMap = mutableMapOf<String, String>()
        hashMap[APP_KEY] = PuzzleSdkInit.APP_KEY
        hashMap[VER] = PuzzleSdkInit.version
        hashMap[OS] = ANDROID
        hashMap[LANG] =
            if (ChangeLanguageHelper.isZh(PuzzleSdkInit.context)) LANGUAGE_CN else LANGUAGE_EN
        hashMap[TYPE] = type
        hashMap[PAGINATION] = true.toString()
        hashMap[VER_MIN] = minVer
        hashMap[PAGE] = page.toString()
        return hashMap
    }

}
