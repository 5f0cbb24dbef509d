/*
 * Wraps one caption's CaptionItem together with its optional font and flower materials, and
 * converts it to and from JSONObject form. toTemplateJson copies the caption's text, colours,
 * rectangle and styling flags into flat keys, along with the stored font and flower paths.
 * toDraftJson reuses that object and nests each material's own draft JSON under "font" and
 * "flower". readTemplateJson goes the other way: it builds a fresh CaptionItem from those keys and
 * resolves the stored paths against a root directory. The three path fields are shared between
 * these steps, since writing reads them and reading overwrites them.
 */
package com.lannovo.puzzle.bean.info.template

import com.lannovo.puzzle.bean.info.FlowerInfo
import com.lannovo.puzzle.bean.info.TtfMaterial
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.models.caption.CaptionItem
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists

import org.json.JSONException
import org.json.JSONObject

/**
 * 字幕
 */
class CaptionItemInfo(val item: CaptionItem, var ttfInfo: TtfMaterial?, var flowerInfo: FlowerInfo?) {

    /**
     * Captured once at construction from the materials. Reassigning ttfInfo or flowerInfo later
     * does not update these three fields, and readTemplateJson replaces them after construction.
     */
    var fontPath = ttfInfo?.movePath
    var flowerPath = flowerInfo?.movePath
    var flowerResourceId = flowerInfo?.networkData?.id


    /**
     * Returns null instead of throwing when any put fails with JSONException, so callers get
     * either the complete object or nothing.
     */
    fun toTemplateJson(): JSONObject? {
        val json = JSONObject()
        return try {
            json.put(KEY_TEXT, item.getTextContent())
            json.put(KEY_TEXT_HINT, item.getHintContent())
            json.put(KEY_TEXT_COLOR, TemplateUtils.color2Json(item.getTextColor()))

            json.put(KEY_SHOW, TemplateUtils.rectF2Json(item.getShowRect()))

            // Only one alignment is stored: the vertical one when getVertical() is 1, otherwise
            // the horizontal one. readTemplateJson applies the saved value to both alignments.
            json.put(KEY_ALIGNMENT, if (item.getVertical() == 1) item.getAlignmentVer() else item.getAlignmentHor())

            json.put(KEY_IS_BOLD, item.isBold())
            json.put(KEY_IS_ITALIC, item.isItalic())
            json.put(KEY_IS_UNDERLINE, item.isUnderline())
            json.put(KEY_IS_SHADOW, item.isShadow())

            // Shadow details are written only for shadowed captions, and readTemplateJson reads
            // them back only when isShadow is true, so the two checks must stay in step.
            if (item.isShadow()) {
                json.put(KEY_SHADOW_COLOR, TemplateUtils.color2Json(item.getShadowColor()))
                json.put(KEY_SHADOW_RADIUS, item.getShadowRadius())
                json.put(KEY_SHADOW_DISTANCE, item.getShadowDistance())
                json.put(KEY_SHADOW_ANGLE, item.getShadowAngle())
                json.put(KEY_SHADOW_ALPHA, item.getShadowAlpha())
            }

            val alpha = item.getAlpha()
            // A NaN alpha is written as fully opaque 1.0 rather than passed to put. A NaN can come
            // from JSON read without an "opacity" key, where optDouble yields NaN.
            json.put(KEY_OPACITY, if (alpha.isNaN()) 1.0f else alpha)
            json.put(KEY_ANGLE, item.getAngle())


            json.put(KEY_STROKE, item.isOutline())

            // This block pairs with the read side in the same way as the shadow block: stroke
            // width and colour appear in the JSON only when isOutline is true.
            if (item.isOutline()) {
                json.put(KEY_STROKE_WIDTH, item.getOutlineWidth())
                json.put(KEY_STROKE_COLOR, TemplateUtils.color2Json(item.getOutlineColor()))
            }

            json.put(KEY_BACKGROUND_COLOR, TemplateUtils.color2Json(item.getBackgroundColor()))

            json.put(KEY_KTV_COLOR, TemplateUtils.color2Json(item.getKtvColor()))
            json.put(KEY_KTV_OUTLINE_COLOR, TemplateUtils.color2Json(item.getKtvOutlineColor()))
            json.put(KEY_KTV_SHADOW_COLOR, TemplateUtils.color2Json(item.getKtvShadowColor()))

            json.put(KEY_LINE_SPACING, item.getLineSpacing())
            json.put(KEY_WORD_KERNING, item.getWordKerning())

            // With org.json, putting a null value removes the key, so a caption without a font or
            // flower path simply lacks these keys.
            json.put(KEY_FONT_PATH, fontPath)
            json.put(KEY_FLOWER_PATH, flowerPath)
            json.put(KEY_FLOWER_RESOURCE, flowerResourceId)

            json.put(KEY_FONT_SIZE, item.getFontSize())

            json
        } catch (e: JSONException) {
            null
        }

    }

    @Throws(JSONException::class)
    fun toDraftJson(): JSONObject? {
        // Draft JSON is the template JSON plus nested material objects, so a null template result
        // makes this return null too. Exceptions from the materials' own toDraftJson propagate to
        // the caller.
        val json = toTemplateJson()
        json?.let {
            ttfInfo?.apply {
                json.put(KEY_FONT, this.toDraftJson())
            }
            flowerInfo?.apply {
                json.put(KEY_FLOWER, this.toDraftJson())
            }
        }
        return json
    }

    companion object {

        private const val KEY_TEXT = "text"
        private const val KEY_TEXT_HINT = "textHint"
        private const val KEY_TEXT_COLOR = "textColor"
        private const val KEY_ALIGNMENT = "textAlignment"

        private const val KEY_SHOW = "showRectF"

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

        private const val KEY_FONT = "font"
        private const val KEY_FONT_PATH = "fontPath"

        private const val KEY_FLOWER = "flower"
        private const val KEY_FLOWER_PATH = "flowerPath"


        private const val KEY_FLOWER_RESOURCE = "flowerResourceId"

        private const val KEY_FONT_SIZE = "fontSize"

        /**
         * @param root 草稿箱路径
         */
        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): CaptionItemInfo {
            // The nested materials are read first so the constructor can seed the path fields,
            // which are overwritten further down. optJSONObject gives null when "font" or "flower"
            // is absent.
            val ttfMaterial = TtfMaterial.readTemplateJson(root, json.optJSONObject(KEY_FONT))
            val flowerInfo = FlowerInfo.readTemplateJson(root, json.optJSONObject(KEY_FLOWER))
            val captionItemInfo = CaptionItemInfo(CaptionItem(), ttfMaterial, flowerInfo)
            val caption = captionItemInfo.item
            // Missing keys fall back to org.json defaults: optString gives a non-null string,
            // optInt gives 0, optBoolean gives false, and optDouble gives NaN, which toFloat keeps
            // as NaN.
            caption.setTextContent(json.optString("text"))
            caption.setHintContent(json.optString("textHint"))

            caption.setTextColor(TemplateUtils.json2Color(json.optJSONObject("textColor")))

            caption.setShowRect(TemplateUtils.json2RectF(json.optJSONObject("showRectF")))

            val alignment = json.optInt("textAlignment")
            caption.setAlignment(alignment, alignment)

            caption.setBold(json.optBoolean("isBold"))
            caption.setItalic(json.optBoolean("isItalic"))
            caption.setUnderline(json.optBoolean("isUnderline"))
            caption.setShadow(json.optBoolean("isShadow"))

            // The setShadow(boolean) call above must run first, because the shadow details are
            // read only if it turned shadow on.
            if (caption.isShadow()) {
                caption.setShadow(TemplateUtils.json2Color(json.optJSONObject(KEY_SHADOW_COLOR)),
                        json.optDouble(KEY_SHADOW_RADIUS).toFloat(),
                        json.optDouble(KEY_SHADOW_DISTANCE).toFloat(),
                        json.optDouble(KEY_SHADOW_ANGLE).toFloat())
                caption.setShadowAlpha(json.optDouble(KEY_SHADOW_ALPHA).toFloat())
            }

            caption.setAlpha(json.optDouble("opacity").toFloat())
            // The angle is truncated toward zero, so a stored 45.7 becomes 45.
            caption.setAngle(json.optDouble("angle").toInt())


            caption.setOutline(json.optBoolean("isStroke"))

            if (caption.isOutline()) {
                caption.setOutlineWidth(json.optDouble("strokeWidth").toFloat())
                caption.setOutlineColor(TemplateUtils.json2Color(json.optJSONObject("strokeColor")))
            }

            caption.setBackgroundColor(TemplateUtils.json2Color(json.optJSONObject("backgroundColor")))

            caption.setKtvColor(TemplateUtils.json2Color(json.optJSONObject("ktvColor")))
            caption.setKtvOutlineColor(TemplateUtils.json2Color(json.optJSONObject("ktvOutlineColor")))
            caption.setKtvShadowColor(TemplateUtils.json2Color(json.optJSONObject("ktvShadowColor")))

            caption.setLineSpacing(json.optDouble("lineSpacing").toFloat())
            caption.setWordKerning(json.optDouble("wordSpacing").toFloat())

            // Font size is set only when the key exists. JSON without it keeps whatever size a new
            // CaptionItem starts with.
            if (json.has(KEY_FONT_SIZE))
                captionItemInfo.item.setFontSize(json.optDouble(KEY_FONT_SIZE).toFloat())


            val fontPath = json.optString(KEY_FONT_PATH)
            // A stored path that already names an existing file is kept as it is. Otherwise it is
            // passed with the draft root to PuzzlePathUtils.getFilePath. The result replaces the
            // movePath value the constructor took from the font material.
            captionItemInfo.fontPath = if (fileExists(fontPath)) fontPath else PuzzlePathUtils.getFilePath(root, fontPath)

            val flowerPath = json.optString(KEY_FLOWER_PATH)

            captionItemInfo.flowerPath = if (fileExists(flowerPath)) flowerPath else PuzzlePathUtils.getFilePath(root, flowerPath)

            val flowerResource = json.optString(KEY_FLOWER_RESOURCE)

            // The resource id is read back as a string, whatever type flowerInfo's id had when it
            // was written.
            captionItemInfo.flowerResourceId = flowerResource
            return captionItemInfo
        }
    }
}
