/*
 * Base for puzzle materials: it holds the identity, cover, layer and visibility state that every
 * subtype shares, and it reads and writes that state as JSON, while each subtype supplies its
 * type, its Pip list and its own template and draft JSON. Each new instance gets fresh random IDs.
 * readJson replaces them only when the JSON has a markId key, which is also the key isDraft tests
 * for. Subtypes call copy, toTemplate and toJson to fill their own duplicates and JSON objects.
 */
package com.lannovo.puzzle.bean.material

import android.graphics.RectF
import com.lannovo.puzzle.bean.type.MaterialType
import com.alvaza.models.Pip
import com.dalrivio.common.utils.CommonUtils
import org.json.JSONObject

/**
 * 功能描述：素材
 */
abstract class BaseMaterial {

    var markId: String = ""
    var uniqueId: String = ""
    fun getMarkName() = markName
    fun setMarkName(value: String) { markName = value }
    /**
     * The JvmName renames keep the generated accessors from clashing on the JVM with the explicit
     * getMarkName and setMarkName above, so Java callers reach the property as markName().
     */
    @get:JvmName("markName") @set:JvmName("markName") var markName = ""
    fun setMarkCover(value: String) { markCover = value }
    /**
     * Only the setter is renamed, because setMarkCover above would clash with it; the getter keeps
     * its default name getMarkCover.
     */
    @set:JvmName("markCover") var markCover: String = "-100"

    var markCoverId: Int = 0
    /**
     * template to this material ID
     */
    var templateId: String? = null

    var level: Int = 0

    fun getLock() = lock
    /**
     * The getter is renamed to lock() so it does not clash with getLock above, and the setter
     * keeps the name setLock.
     */
    @get:JvmName("lock") var lock = false

    var hide = false

    /**
     * This runs for every instance, including copy targets, so each one starts with its own IDs
     * until readJson replaces them.
     */
    init {
        markId = CommonUtils.getRandomId()
        uniqueId = CommonUtils.getRandomId()
    }

    open fun refreshShow(showRectF: RectF, angle: Float = 0f) {}

    open fun clickSelected(x: Float, y: Float): Boolean {
        return false
    }

    open fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        return true
    }

    abstract fun moveFile(rootPath: String, subdirectory: String): Boolean

    /**
     * Every base field except markId is copied into info, so the target keeps its own fresh markId
     * but shares uniqueId with this material.
     */
    fun copy(info: BaseMaterial) {
        info.uniqueId = uniqueId
        info.markName = markName
        info.markCover = markCover
        info.markCoverId = markCoverId
        info.templateId = templateId
        info.level = level
        info.lock = lock
        info.hide = hide
    }

    /**
     * Of the base fields, only level goes into a template. Reading a template back leaves the IDs,
     * name and cover at their constructed values, and lock and hide at false.
     */
    fun toTemplate(json: JSONObject) {
        json.put(KEY_LEVEL, level)
    }

    fun toJson(json: JSONObject) {
        json.put(KEY_MARK_ID, markId)
        json.put(KEY_UNIQUE_ID, uniqueId)
        json.put(KEY_MARK_NAME, markName)
        json.put(KEY_MARK_COVER, markCover)
        json.put(KEY_MARK_COVER_ID, markCoverId)
        json.put(KEY_TEMPLATE_ID, templateId)
        json.put(KEY_LEVEL, level)
        json.put(KEY_LOCK, lock)
        json.put(KEY_HIDE, hide)
    }

    /**
     * Identity and cover fields are read only when the JSON has a markId key, as toJson output
     * does. Level, lock and hide are read from either form and default to 0, false and false when
     * absent.
     */
    fun readJson(json: JSONObject?) {
        if (json == null) {
            return
        }
        if (json.has(KEY_MARK_ID)) {
            markId = json.optString(KEY_MARK_ID)
            uniqueId = json.optString(KEY_UNIQUE_ID)
            markName = json.optString(KEY_MARK_NAME)
            markCover = json.optString(KEY_MARK_COVER)
            markCoverId = json.optInt(KEY_MARK_COVER_ID)
            templateId = json.optString(KEY_TEMPLATE_ID)
        }
        level = json.optInt(KEY_LEVEL)
        lock = json.optBoolean(KEY_LOCK, false)
        hide = json.optBoolean(KEY_HIDE, false)
    }

    abstract fun getMarkType(): MaterialType
    /**
     * The JvmName keeps this getter from clashing with the abstract getMarkType, and materialList
     * below works the same way.
     */
    @get:JvmName("markType") val markType get() = getMarkType()

    abstract fun getMaterialList(): List<Pip>?
    @get:JvmName("materialList") val materialList get() = getMaterialList()

    abstract fun toTemplateJson(): JSONObject?

    abstract fun toDraftJson(): JSONObject?

    companion object {
        private const val KEY_MARK_ID = "markId"
        private const val KEY_UNIQUE_ID = "uniqueId"
        private const val KEY_MARK_NAME = "markName"
        private const val KEY_MARK_COVER = "markCover"
        private const val KEY_MARK_COVER_ID = "markCoverId"
        private const val KEY_TEMPLATE_ID = "templateId"
        private const val KEY_LEVEL = "level"
        private const val KEY_LOCK = "lock"
        private const val KEY_HIDE = "hide"

        // Returns true for JSON written by toJson and false for JSON that holds only toTemplate
        // output.
        @JvmStatic
        fun isDraft(json: JSONObject): Boolean {
            return json.has(KEY_MARK_ID)
        }
    }
}
