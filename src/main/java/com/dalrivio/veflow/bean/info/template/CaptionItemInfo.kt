/*
 * Wraps a caption item together with its animations, font and flower resources, and converts it to
 * and from JSON. toTemplateJson writes the text, color, layout and style fields, an animation
 * array and the resource paths. toDraftJson builds on that and adds nested font and flower
 * objects. readTemplateJson in the companion rebuilds an instance from such JSON, resolving paths
 * against a root directory. The animList map and the three path and id fields are mutable and can
 * be overwritten after construction, as the reader does.
 */
package com.dalrivio.veflow.bean.info.template

import com.alvaza.models.caption.CaptionItem
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.data.TtfInfo
import com.dalrivio.veflow.bean.info.FlowerInfo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.utils.FlowPathUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The animList parameter may be null and may hold null values; only its non-null entries reach the
 * animList property.
 */
class CaptionItemInfo(val item: CaptionItem,
                      animList: Map<AnimType, AnimInfo?>?,
                      var ttfInfo: TtfInfo?,
                      var flowerInfo: FlowerInfo?) {

    /**
     * Holds at most one animation per AnimType, so a later put for the same type replaces the
     * earlier one.
     */
    val animList: MutableMap<AnimType, AnimInfo> = mutableMapOf()

    /**
     * Taken from ttfInfo only at construction; reassigning ttfInfo later does not update this
     * path.
     */
    var fontPath: String? = ttfInfo?.movePath

    var flowerPath: String? = flowerInfo?.movePath

    var flowerResourceId: String? = flowerInfo?.networkData?.id

    init {
        if (animList != null) {
            // Null animations are dropped here, so the property map never holds null values.
            animList.forEach { (type, anim) -> if (anim != null) this.animList[type] = anim }
        }
    }

    /**
     * Any JSONException thrown by a put discards the partly built object, and the method returns
     * null instead of throwing.
     */
    fun toTemplateJson(): JSONObject? {
        return try {
            val map = JSONObject()
            map.put(KEY_TEXT, item.textContent)
            map.put(KEY_TEXT_HINT, item.hintContent)
            map.put(KEY_TEXT_COLOR, TemplateUtils.color2Json(item.textColor))
            val showRect = item.showRect
            map.put(KEY_SHOW, TemplateUtils.rectF2Json(showRect))
            // vertical == 1: vertical text layout
            val alignment = if (item.vertical == 1) {
                item.alignmentVer
            } else {
                item.alignmentHor
            }
            // Only the alignment for the current orientation is stored; readTemplateJson applies
            // it to both horizontal and vertical, so the other value is lost in a round trip.
            map.put(KEY_ALIGNMENT, alignment)
            map.put(KEY_IS_BOLD, item.isBold)
            map.put(KEY_IS_ITALIC, item.isItalic)
            map.put(KEY_IS_UNDERLINE, item.isUnderline)
            map.put(KEY_IS_SHADOW, item.isShadow)
            // Shadow details are written only when the shadow is on; the reader makes the same
            // check, so otherwise those fields keep the item's defaults.
            if (item.isShadow) {
                map.put(KEY_SHADOW_COLOR, TemplateUtils.color2Json(item.shadowColor))
                map.put(KEY_SHADOW_RADIUS, item.shadowRadius)
                map.put(KEY_SHADOW_DISTANCE, item.shadowDistance)
                map.put(KEY_SHADOW_ANGLE, item.shadowAngle)
                map.put(KEY_SHADOW_ALPHA, item.shadowAlpha)
            }
            map.put(KEY_OPACITY, item.alpha)
            map.put(KEY_ANGLE, item.angle)

            // Stroke width and color follow the same pattern as the shadow: written and read only
            // when the outline is on.
            map.put(KEY_STROKE, item.isOutline)
            if (item.isOutline) {
                map.put(KEY_STROKE_WIDTH, item.outlineWidth)
                map.put(KEY_STROKE_COLOR, TemplateUtils.color2Json(item.outlineColor))
            }
            map.put(KEY_BACKGROUND_COLOR, TemplateUtils.color2Json(item.backgroundColor))
            map.put(KEY_KTV_COLOR, TemplateUtils.color2Json(item.ktvColor))
            map.put(KEY_KTV_OUTLINE_COLOR, TemplateUtils.color2Json(item.ktvOutlineColor))
            map.put(KEY_KTV_SHADOW_COLOR, TemplateUtils.color2Json(item.ktvShadowColor))
            map.put(KEY_LINE_SPACING, item.lineSpacing)
            map.put(KEY_WORD_KERNING, item.wordKerning)
            //添加动画
            if (animList.isNotEmpty()) {
                val animArray = JSONArray()
                for (value in animList.values) {
                    if (value == null) continue
                    // Animations that cannot produce JSON are skipped rather than failing the
                    // whole caption.
                    val json = value.toTemplateJson() ?: continue
                    animArray.put(json)
                }
                map.put(KEY_ANIM, animArray)
            }
            //字体
            map.put(KEY_FONT_PATH, fontPath)
            //花字
            map.put(KEY_FLOWER_PATH, flowerPath)
            map.put(KEY_FLOWER_RESOURCE, flowerResourceId)
            return map
        } catch (e: JSONException) {
            return null
        }
    }

    /**
     * Returns null only when the template conversion fails; errors from the nested font or flower
     * conversion propagate to the caller.
     */
    @Throws(JSONException::class)
    fun toDraftJson(): JSONObject? {
        val json = toTemplateJson() ?: return null
        ttfInfo?.let {
            json.put(KEY_FONT, it.toDraftJson())
        }
        flowerInfo?.let {
            json.put(KEY_FLOWER, it.toDraftJson())
        }
        return json
    }

    companion object {

        /**
         * These keys are shared by the writers and the reader, so renaming one breaks JSON that
         * was already saved; some differ from the item's field names, such as shadowBlur for the
         * radius.
         */
        private const val KEY_TEXT = "text"
        private const val KEY_TEXT_HINT = "textHint"
        private const val KEY_TEXT_COLOR = "textColor"
        private const val KEY_SHOW = "showRectF"
        private const val KEY_ALIGNMENT = "textAlignment"
        private const val KEY_IS_BOLD = "isBold"
        private const val KEY_IS_ITALIC = "isItalic"
        private const val KEY_IS_UNDERLINE = "isUnderline"
        private const val KEY_IS_SHADOW = "isShadow"
        private const val KEY_SHADOW_COLOR = "shadowColor"
        private const val KEY_SHADOW_RADIUS = "shadowBlur"
        private const val KEY_SHADOW_DISTANCE = "shadowDistance"
        private const val KEY_SHADOW_ANGLE = "shadowAngle"
        private const val KEY_SHADOW_ALPHA = "shadowAlpha"
        private const val KEY_OPACITY = "opacity"
        private const val KEY_ANGLE = "angle"
        private const val KEY_STROKE = "isStroke"
        private const val KEY_STROKE_WIDTH = "strokeWidth"
        private const val KEY_STROKE_COLOR = "strokeColor"
        private const val KEY_BACKGROUND_COLOR = "backgroundColor"
        private const val KEY_KTV_COLOR = "ktvColor"
        private const val KEY_KTV_OUTLINE_COLOR = "ktvOutlineColor"
        private const val KEY_KTV_SHADOW_COLOR = "ktvShadowColor"
        private const val KEY_LINE_SPACING = "lineSpacing"
        private const val KEY_WORD_KERNING = "wordSpacing"


        private const val KEY_FONT_PATH = "fontPath"
        private const val KEY_FLOWER_PATH = "flowerPath"
        private const val KEY_FLOWER_RESOURCE = "flowerResourceId"

        private const val KEY_ANIM = "animates"
        /**
         * Font and flower objects are written only by toDraftJson, yet readTemplateJson reads
         * them, so a plain template JSON yields them from a missing object.
         */
        private const val KEY_FONT = "font"
        private const val KEY_FLOWER = "flower"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): CaptionItemInfo {
            //字体
            val ttfInfo = TtfInfo.readTemplateJson(root, json.optJSONObject(KEY_FONT))
            //花字
            val flowerInfo = FlowerInfo.readTemplateJson(root, json.optJSONObject(KEY_FLOWER))

            // Starts with no animations and with paths taken from the parsed font and flower; the
            // JSON values further down overwrite those paths.
            val textInfo = CaptionItemInfo(CaptionItem(), null, ttfInfo, flowerInfo)
            val item = textInfo.item
            item.textContent = json.optString(KEY_TEXT)
            item.hintContent = json.optString(KEY_TEXT_HINT)
            item.textColor = TemplateUtils.json2Color(json.optJSONObject(KEY_TEXT_COLOR))
            item.showRect = TemplateUtils.json2RectF(json.optJSONObject(KEY_SHOW))
            val alignment = json.optInt(KEY_ALIGNMENT)
            item.setAlignment(alignment, alignment)
            item.isBold = json.optBoolean(KEY_IS_BOLD)
            item.isItalic = json.optBoolean(KEY_IS_ITALIC)
            item.isUnderline = json.optBoolean(KEY_IS_UNDERLINE)
            item.isShadow = json.optBoolean(KEY_IS_SHADOW)
            if (item.isShadow) {
                val ss = TemplateUtils.json2Color(json.optJSONObject(KEY_SHADOW_COLOR))
                val ss1 = json.optDouble(KEY_SHADOW_RADIUS).toFloat()
                val ss2 = json.optDouble(KEY_SHADOW_DISTANCE).toFloat()
                val ss3 = json.optDouble(KEY_SHADOW_ANGLE).toFloat()
                item.setShadow(ss, ss1, ss2, ss3)
                item.shadowAlpha = json.optDouble(KEY_SHADOW_ALPHA).toFloat()
            }
            // A missing opacity yields NaN, which stays NaN as a Float and is stored as is.
            item.alpha = json.optDouble(KEY_OPACITY).toFloat()
            // A missing angle gives NaN from optDouble, and NaN.toInt() is 0, so the angle
            // defaults to 0.
            item.angle = json.optDouble(KEY_ANGLE).toInt()

            item.isOutline = json.optBoolean(KEY_STROKE)
            if (item.isOutline) {
                item.outlineWidth = json.optDouble(KEY_STROKE_WIDTH).toFloat()
                item.outlineColor = TemplateUtils.json2Color(json.optJSONObject(KEY_STROKE_COLOR))
            }
            item.backgroundColor = TemplateUtils.json2Color(json.optJSONObject(KEY_BACKGROUND_COLOR))
            item.ktvColor = TemplateUtils.json2Color(json.optJSONObject(KEY_KTV_COLOR))
            item.ktvOutlineColor = TemplateUtils.json2Color(json.optJSONObject(KEY_KTV_OUTLINE_COLOR))
            item.ktvShadowColor = TemplateUtils.json2Color(json.optJSONObject(KEY_KTV_SHADOW_COLOR))
            item.lineSpacing = json.optDouble(KEY_LINE_SPACING).toFloat()
            item.wordKerning = json.optDouble(KEY_WORD_KERNING).toFloat()
            //动画特效
            val jsonArray = json.optJSONArray(KEY_ANIM)
            if (jsonArray != null) {
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val obj = jsonArray.optJSONObject(i)
                    // Entries that are not objects or fail to parse are skipped; a repeated
                    // animation type keeps the last one read.
                    val animInfo = AnimInfo.readTemplateJson(root, obj) ?: continue
                    textInfo.animList.put(animInfo.animType, animInfo)
                }
            }
            //字体
            val fontPath = json.optString(KEY_FONT_PATH)
            // A path that names an existing file is kept as is; otherwise it is treated as
            // relative and resolved against root through FlowPathUtils.
            textInfo.fontPath = if (!fontPath.fileExists()) FlowPathUtils.getFilePath(root, fontPath) else fontPath
            //花字
            val flowerPath = json.optString(KEY_FLOWER_PATH)
            textInfo.flowerPath = if (!flowerPath.fileExists()) FlowPathUtils.getFilePath(root, flowerPath) else flowerPath

            // Replaces the id taken from flowerInfo; a missing key gives an empty string, not
            // null.
            textInfo.flowerResourceId = json.optString(KEY_FLOWER_RESOURCE)
            return textInfo
        }
    }
}
