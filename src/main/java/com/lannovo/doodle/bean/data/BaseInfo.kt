/*
 * Holds the mark fields shared by doodle items (id, name, cover, cover id, hidden flag) and moves
 * them to and from JSON. Subclasses implement moving files and the template and draft JSON forms.
 * toJson writes the five shared keys, and readJson reads them back only when the mark id key is
 * present, which is also what isDraft tests.
 */
package com.lannovo.doodle.bean.data

import com.dalrivio.common.utils.CommonUtils

import org.json.JSONException
import org.json.JSONObject

abstract class BaseInfo {
    /**
     * Each new instance gets its own random id, and readJson replaces it when the JSON carries
     * one.
     */
    var markId: String = CommonUtils.getRandomId()
    var markName = ""
    var markCover = "0"
    var markCoverId = 0
    var isHide = false
        set
    /**
     * Copies this object's mark fields onto the target, not the other way round, so a clone made
     * in CollageInfo.onCopy keeps the same markId.
     */
    fun copy(info: BaseInfo) {
        info.markId = markId
        info.markName = markName
        info.markCover = markCover
        info.markCoverId = markCoverId
        info.isHide = isHide
    }

    /**
     * 移动文件
     *
     * @param rootPath 导出根目录
     * @return 是否成功
     */
    abstract fun moveFile(rootPath: String, subdirectory: String): Boolean

    /**
     * 转为模板的JSON
     *
     * @return Json or Null
     */
    @Throws(JSONException::class)
    abstract fun toTemplateJson(): JSONObject?

    /**
     * 转为草稿的JSON
     *
     * @return Json
     */
    @Throws(JSONException::class)
    abstract fun toDraftJson(): JSONObject?

    /**
     * 是否需要移动草稿的文件
     *
     * @param rootPath 导出根目录
     * @param subdirectory 分类子目录
     * @return 移动结果
     */
    @Throws(JSONException::class)
    open fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // By default there is nothing to move for a draft, so the draft counts as moved.
        return true
    }

    @Throws(JSONException::class)
    fun toJson(json: JSONObject) {
        json.put(KEY_MARK_ID, markId)
        json.put(KEY_MARK_NAME, markName)
        json.put(KEY_MARK_COVER, markCover)
        json.put(KEY_MARK_COVER_ID, markCoverId)
        json.put(KEY_HIDE, isHide)
    }

    fun readJson(json: JSONObject?) {
        // Without the mark id key the whole block is skipped, so the object keeps its random id
        // and defaults; with it, any other missing key falls back to the org.json opt defaults of
        // empty string, 0 or false.
        if (null != json && json.has(KEY_MARK_ID)) {
            markId = json.optString(KEY_MARK_ID)
            markName = json.optString(KEY_MARK_NAME)
            markCover = json.optString(KEY_MARK_COVER)
            markCoverId = json.optInt(KEY_MARK_COVER_ID)
            isHide = json.optBoolean(KEY_HIDE)
        }
    }

    companion object {
        private const val KEY_MARK_ID = "markId"
        private const val KEY_MARK_NAME = "markName"
        private const val KEY_MARK_COVER = "markCover"
        private const val KEY_MARK_COVER_ID = "markCoverId"
        const val KEY_HIDE = "isHide"

        /**
         * 判断Json中是否包含草稿信息
         *
         * @param json JSON
         * @return 结果
         */
        @JvmStatic
        fun isDraft(json: JSONObject): Boolean {
            // Draft JSON is recognised by the mark id key that toJson writes;
            // CollageInfo.toTemplateJson does not call toJson, so its output lacks that key.
            return json.has(KEY_MARK_ID)
        }
    }
}
