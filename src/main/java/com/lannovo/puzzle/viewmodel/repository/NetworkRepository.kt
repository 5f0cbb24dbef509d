/*
 * Fetches cloud resource data: each public suspend function builds a fresh query map and hands the
 * API call to RetrofitHelper.fire along with the shared networkApi instance. All three maps carry
 * the same base fields: app key, SDK version, os=android, language and type. The sort request adds
 * ver_min, and the category request adds category. Because the maps are rebuilt on every call, the
 * language reflects the device setting at the moment of the request.
 */
package com.lannovo.puzzle.viewmodel.repository

import com.lannovo.api.ChangeLanguageHelper
import com.lannovo.puzzle.api.NetworkApi
import com.lannovo.puzzle.api.RetrofitCreator
import com.lannovo.puzzle.bean.ResponseData
import com.lannovo.puzzle.bean.ResponseSort
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.dalrivio.common.helper.RetrofitHelper

/**
 * 云资源后台获取数据
 */
internal object NetworkRepository {
    /**
     * Built once, on first access of this object, and reused by every request below.
     */
    private val networkApi = RetrofitCreator.create(2, NetworkApi::class.java)

    private const val OS = "os"
    private const val ANDROID: String = "android"

    private const val APP_KEY: String = "appkey"
    private const val TYPE: String = "type"
    private const val VER: String = "ver"
    private const val CATEGORY: String = "category"
    private const val VER_MIN: String = "ver_min"
    private const val LANG: String = "lang"
    private const val LANGUAGE_EN = "en"
    private const val LANGUAGE_CN = "cn"

    suspend fun getSort(type: String, minVer: String): ResponseSort {
        return RetrofitHelper.fire(networkApi) {
            // The map builder takes minVer first, so the arguments are swapped relative to this
            // function's signature; getSort("a", "1.0") sends type=a and ver_min=1.0.
            getSort(getSortMap(minVer, type))
        }
    }

    suspend fun getCategoryData(type: String, category: String): ResponseData {
        return RetrofitHelper.fire(networkApi) {
            getData(getCategoryMap(category, type))
        }
    }

    suspend fun getData(type: String): ResponseData {
        return RetrofitHelper.fire(networkApi) {
            getData(getDataMap(type))
        }
    }

    private fun getSortMap(minVer: String, type: String): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map[APP_KEY] = PuzzleSdkInit.APP_KEY
        map[VER] = PuzzleSdkInit.version
        map[OS] = ANDROID
        // A Chinese locale sends lang=cn and any other locale sends lang=en, so no third language
        // value is ever sent.
        map[LANG] = if (ChangeLanguageHelper.isZh(PuzzleSdkInit.context)) {
            LANGUAGE_CN
        } else {
            LANGUAGE_EN
        }
        map[TYPE] = type
        map[VER_MIN] = minVer
        return map
    }

    /**
     * Same base fields as getSortMap, with category in place of ver_min.
     */
    private fun getCategoryMap(category: String, type: String): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map[APP_KEY] = PuzzleSdkInit.APP_KEY
        map[VER] = PuzzleSdkInit.version
        map[OS] = ANDROID
        map[LANG] = if (ChangeLanguageHelper.isZh(PuzzleSdkInit.context)) {
            LANGUAGE_CN
        } else {
            LANGUAGE_EN
        }
        map[TYPE] = type
        map[CATEGORY] = category
        return map
    }

    /**
     * Base fields only, with neither category nor ver_min.
     */
    private fun getDataMap(type: String): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map[APP_KEY] = PuzzleSdkInit.APP_KEY
        map[VER] = PuzzleSdkInit.version
        map[OS] = ANDROID
        map[LANG] = if (ChangeLanguageHelper.isZh(PuzzleSdkInit.context)) {
            LANGUAGE_CN
        } else {
            LANGUAGE_EN
        }
        map[TYPE] = type
        return map
    }
}
