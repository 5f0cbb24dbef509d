/*
 * Keeps a caption built from a downloaded text template: its category and resource, the template
 * folder, and the CaptionExtObject holding the laid-out text items. apply rebuilds the items from
 * the folder's config.json and the animations listed for each item, and setTemplate switches the
 * resource and then calls apply. toTemplateJson gives null until moveFile or moveDraft has set
 * movePath. readTemplateJson restores an instance from either saved form and recovers the unscaled
 * rectangle from the saved show rectangle and scale.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import com.alvaza.models.caption.CaptionExtObject
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.info.template.CaptionItemInfo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.SubtitleManager
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * 字幕模板: a caption made of a downloaded text template (its config.json "text" items, each read
 * as a template caption item, with the animations SubtitleManager unzipped and registered).
 */
class SubtitleExtInfo(var asp: Float, sort: Sort, networkData: NetworkData?) : BaseInfo() {
    /**
     * The private setters leave setTemplate as the only way to change sort and resource after
     * construction.
     */
    var sort: Sort = sort
        private set
    var networkData: NetworkData? = networkData
        private set

    var captionExtObject = CaptionExtObject()

    /** The template's folder. */
    var localPath: String? = networkData?.file?.let { FlowPathUtils.getSubtitlePath(it) }

    /**
     * Set by moveFile to a path relative to the save root, or by moveDraft to the local folder as
     * it is; written out as folderPath.
     */
    @Transient
    private var movePath: String? = null

    /** Another template for this caption; apply() puts it on. */
    fun setTemplate(sort: Sort, networkData: NetworkData?) {
        this.sort = sort
        this.networkData = networkData
        localPath = networkData?.file?.let { FlowPathUtils.getSubtitlePath(it) }
        apply()
    }

    /**
     * 套用模板: the caption's items become the template's text items; nothing changes when the
     * template can't be read.
     */
    fun apply() {
        val path = localPath ?: return
        val template = SubtitleManager.parsingConfig(path) ?: return
        val root = template.localPath ?: return
        val config = FlowPathUtils.readFile(root, "config.json") ?: return
        val array = JSONObject(config).optJSONArray(KEY_TEXT) ?: return
        // Reached only after the text array has been read, so a template that can't be read never
        // clears the current items.
        captionExtObject.reset()
        for (i in 0 until array.length()) {
            // Entries without an object are skipped, but i still indexes template.text, so
            // animations stay matched to items by position.
            val itemInfo = CaptionItemInfo.readTemplateJson(root, array.optJSONObject(i) ?: continue)
            template.text?.getOrNull(i)?.anims?.forEach { anim ->
                anim.animInfo?.let {
                    // Out animations go to slot 2; every other type goes to slot 1.
                    itemInfo.item.setAnimation(
                        if (it.animType == AnimType.TYPE_OUT) 2 else 1,
                        it.animId, it.animDuration, it.cycleDuration, it.isKok
                    )
                }
            }
            captionExtObject.addLabel(itemInfo.item)
            // markName ends as the last item's text; an item with null text keeps the previous
            // name.
            markName = itemInfo.item.textContent ?: markName
        }
        captionExtObject.refreshMeasuring()
    }

    /** Back to the template's own place: no scale change, centred, upright. */
    fun onReset() {
        captionExtObject.refreshShowRectF(RectF(captionExtObject.originShow), true)
        captionExtObject.setCenter(PointF(0.5f, 0.5f))
        captionExtObject.rotateCaption = 0f
    }

    fun refreshFontSize() {
        captionExtObject.refreshFontSize()
        captionExtObject.refresh(true, false)
    }

    fun onCopy(): SubtitleExtInfo {
        val info = SubtitleExtInfo(asp, sort, networkData)
        info.markId = markId
        info.markName = markName
        info.markCover = markCover
        info.markCoverId = markCoverId
        info.localPath = localPath
        // movePath is not copied, so the copy needs moveFile or moveDraft before its
        // toTemplateJson gives output.
        info.captionExtObject = CaptionExtObject(captionExtObject)
        return info
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val path = localPath ?: return false
        if (!path.fileExists()) return false
        // The subfolder name comes from the path's hashCode, so the same source folder always maps
        // to the same subfolder.
        val dir = "$subdirectory/${path.hashCode()}"
        if (!TemplateHelper.moveFile(File(path), File(rootPath, dir))) return false
        // Any failure above returns before this point and leaves movePath as it was.
        movePath = dir
        return true
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // A draft keeps the absolute folder; readTemplateJson keeps such a folder when it exists
        // on disk.
        movePath = localPath
        return true
    }

    override fun toTemplateJson(): JSONObject? {
        if (null == movePath) return null
        return toJsonNoMark()
    }

    override fun toDraftJson(): JSONObject {
        val json = toJsonNoMark()
        toJson(json)
        // The full sort and resource objects are saved here; readTemplateJson prefers them over
        // the bare ids.
        json.put(KEY_SORT_DATA, sort.toJson())
        json.put(KEY_NETWORK_DATA, networkData?.toJson())
        return json
    }

    private fun toJsonNoMark(): JSONObject {
        val json = JSONObject()
        json.put(KEY_SHOW, TemplateUtils.rectF2Json(captionExtObject.showRectF))
        json.put(KEY_SCALE, captionExtObject.scale)
        json.put(KEY_ANGLE, captionExtObject.rotateCaption)
        json.put(KEY_FOLDER, movePath)
        json.put(KEY_CATEGORY, sort.id)
        json.put(KEY_RESOURCE, networkData?.id)
        val items = JSONArray()
        captionExtObject.captionAll?.forEach {
            items.put(CaptionItemInfo(it, null, null, null).toTemplateJson())
        }
        json.put(KEY_WORD_ITEM, items)
        return json
    }

    companion object {
        private const val KEY_TEXT = "text"
        private const val KEY_SHOW = "showRectF"
        private const val KEY_SCALE = "scale"
        private const val KEY_ANGLE = "angle"
        private const val KEY_FOLDER = "folderPath"
        private const val KEY_CATEGORY = "networkCategoryId"
        private const val KEY_RESOURCE = "networkResourceId"
        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"
        private const val KEY_WORD_ITEM = "wordItem"

        /**
         * A template caption of a template or draft file; the folder is absolute in a draft and
         * relative to root in a template.
         */
        @JvmStatic
        fun readTemplateJson(root: String, asp: Float, json: JSONObject): SubtitleExtInfo? {
            val items = json.optJSONArray(KEY_WORD_ITEM) ?: return null
            // When there is no full object, falls back to a Sort built from the id alone.
            val sort = Sort.readJson(json.optJSONObject(KEY_SORT_DATA)) ?: Sort(json.optString(KEY_CATEGORY))
            val data = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
                ?: NetworkData("", json.optString(KEY_RESOURCE))
            val info = SubtitleExtInfo(asp, sort, data)
            val folder = json.optString(KEY_FOLDER)
            // An existing path from a draft is kept as it is; otherwise the folder is joined to
            // root, as for a template.
            info.localPath = if (folder.fileExists()) folder else FlowPathUtils.getFilePath(root, folder)
            for (i in 0 until items.length()) {
                val itemInfo = CaptionItemInfo.readTemplateJson(root, items.optJSONObject(i) ?: continue)
                info.captionExtObject.addLabel(itemInfo.item)
                // Unlike apply, an item without text resets markName to empty.
                info.markName = itemInfo.item.textContent ?: ""
            }
            val showRect = TemplateUtils.json2RectF(json.optJSONObject(KEY_SHOW))
            val scale = json.optDouble(KEY_SCALE).toFloat()
            val originRect = RectF(showRect)
            // Shrinking the show rectangle by 1/scale about its centre gives the unscaled
            // rectangle. For example, show 0.2..0.6 at scale 2 gives 0.3..0.5. A scale of 0 or
            // less, or NaN from a missing key, leaves both rectangles equal.
            if (scale > 0f) {
                Matrix().apply { postScale(1f / scale, 1f / scale, showRect.centerX(), showRect.centerY()) }
                    .mapRect(originRect, showRect)
                info.captionExtObject.scale = scale
            }
            info.captionExtObject.setOriginalRectF(originRect, showRect)
            info.captionExtObject.rotateCaption = json.optDouble(KEY_ANGLE).toFloat()
            info.captionExtObject.refreshShowRectF(showRect, true)
            info.readJson(json)
            return info
        }
    }
}
