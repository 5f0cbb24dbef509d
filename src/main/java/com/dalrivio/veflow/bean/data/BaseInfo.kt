/*
 * Base for resources that are saved into templates and drafts. It keeps the mark fields and writes
 * and reads them as JSON, and each subclass moves its files before it serializes itself.
 */
package com.dalrivio.veflow.bean.data

import com.dalrivio.common.utils.CommonUtils
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 资源基本信息
 */
abstract class BaseInfo {

    /**
     * 当前资源标识
     */
    var markId: String = CommonUtils.getRandomId()

    /**
     * 当前资源名称
     */
    var markName: String = ""

    /**
     * 当前资源封面
     */
    var markCover: String = "0"

    /**
     * 当前资源封面Id
     */
    var markCoverId = 0


    /**
     * Writes markId unconditionally, and that key is the one isDraft and readJson look for.
     */
    fun toJson(json: JSONObject) {
        json.put("markId", markId)
        json.put("markName", markName)
        json.put("markCover", markCover)
        json.put("markCoverId", markCoverId)
    }

    /**
     * Does nothing for null JSON or JSON without markId, so mark fields come only from JSON
     * written by toJson; the other keys read as "" or 0 when missing.
     */
    fun readJson(json: JSONObject?) {
        if (json == null || !json.has("markId")) {
            return
        }
        markId = json.optString("markId")
        markName = json.optString("markName")
        markCover = json.optString("markCover")
        markCoverId = json.optInt("markCoverId")
    }

    /**
     * 转换成模板Json
     */
    abstract fun toTemplateJson(): JSONObject?

    /**
     * 转换成草稿箱Json
     */
    abstract fun toDraftJson(): JSONObject?

    /**
     * 草稿箱移动文件到草稿箱文件夹
     * @param rootPath String 素材路径
     * @param subdirectory String 草稿路径标识
     */
    open fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Leaves the files where they are and reports success.
        return true
    }

    /**
     * 模板移动文件到模板文件夹
     * @param rootPath String 素材路径
     * @param subdirectory String 模板路径标识
     */
    abstract fun moveFile(rootPath: String, subdirectory: String): Boolean

    companion object {

        /**
         * 是否是草稿信息
         */
        @JvmStatic
        fun isDraft(json: JSONObject): Boolean {
            // Any JSON that went through toJson counts as a draft.
            return json.has("markId")
        }
    }

}
