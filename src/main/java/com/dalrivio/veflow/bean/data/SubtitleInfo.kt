/*
 * Holds one caption overlay: a CaptionExtObject with its labels, plus the bubble style, flower
 * effect, font and in/out/group animations applied to those labels. init builds one default label
 * and applies the default style through setBubble, which maps a StyleInfo onto the caption's
 * frames, rects, nine-patch and text attributes. setAnim keeps a group animation exclusive with in
 * and out animations, and refreshAnim pushes the result onto the labels. Export takes two steps:
 * moveFile or moveDraft copies resources and records moveStylePath, then toTemplateJson or
 * toDraftJson serializes, and toTemplateJson returns null while that path is unset.
 * readTemplateJson rebuilds an instance from such JSON, reapplying the style without cutover and
 * deriving the original rect from the saved scale.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.SparseArray
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.models.caption.CaptionExtObject
import com.alvaza.models.caption.CaptionItem
import com.alvaza.models.caption.FrameInfo
import com.alvaza.models.caption.TimeArray
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.info.FlowerInfo
import com.dalrivio.veflow.bean.info.StyleInfo
import com.dalrivio.veflow.bean.info.TimeArrayInfo
import com.dalrivio.veflow.bean.info.template.CaptionItemInfo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.FlowerManager
import com.dalrivio.veflow.manager.StyleManager
import com.dalrivio.veflow.receiver.CaptionBroadcastReceiver
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class SubtitleInfo : BaseInfo() {

    var captionExtObject = CaptionExtObject()
    var flower: FlowerInfo? = null
    var styleInfo: StyleInfo? = null
    var ttfInfo: TtfInfo? = null
    /**
     * True for the "text_sample" and "text_vertical" styles or whenever the caption is not
     * auto-sized; only setBubble with cutover and readTemplateJson compute it.
     */
    var mHideDashed: Boolean = false
    /**
     * One-shot flag set by readTemplateJson to the template's fixed-size state before auto size is
     * forced on. registeredCaption registers while it is set, and refreshFontSize consumes and
     * clears it.
     */
    var fontSize: Boolean = false

    @Transient
    private var mReceiver: CaptionBroadcastReceiver? = null

    @Transient
    private var moveStylePath: String? = null

    /**
     * Entries may hold null values, so getAnimSize counts only non-null ones, while the isNotEmpty
     * checks in moveFile and moveDraft are true even if every value is null.
     */
    private val animList = mutableMapOf<AnimType, AnimInfo?>()

    /**
     * Sets up a fresh caption: one white label of font size 20 in a 0.2 by 0.1 rect centred on
     * (0.5, 0.5), scale 1.5, then the default style with cutover, which recentres the style's rect
     * on the current show rect.
     */
    fun init(virtualVideo: VirtualVideo?, virtualVideoView: VirtualVideoView?, hint: String) {
        captionExtObject.setVirtualVideo(virtualVideo, virtualVideoView)
        val item = CaptionItem()
        item.setFontSize(20f)
        // As an ARGB int, -1 is 0xFFFFFFFF, opaque white.
        item.setTextColor(-1)
        item.setHintContent(hint)
        captionExtObject.addLabel(item)
        captionExtObject.setOriginalRectF(null, RectF(0.4f, 0.45f, 0.6f, 0.55f))
        captionExtObject.scale = 1.5f
        setBubble(StyleManager.getDefaultStyle())
        captionExtObject.refreshMeasuring()
        markName = hint
    }

    /**
     * With cutover (a style switch) the caption is recentred and rescaled and every text attribute
     * is reset from the style; without it (template loading) only vertical, rects and nine-patch
     * are set, keeping the label's own text settings.
     */
    fun setBubble(info: StyleInfo, cutover: Boolean = true) {
        this.styleInfo = info
        // Copied before the object is changed below, because its centre is where the new bubble
        // must stay.
        val originShow = RectF(captionExtObject.showRectF)
        val captionItem = captionExtObject.captionItem
        captionExtObject.removeListLiteObject()
        val frameInfo = SparseArray<FrameInfo>()
        // Frames are keyed by time, so a duplicate time keeps only the last frame.
        info.frameArray.forEach {
            frameInfo.put(it.time, FrameInfo(it.time, it.pic))
        }
        val timeArray = arrayListOf<TimeArray>()
        for (i in 0 until info.timeArrays.size) {
            // Shadows the StyleInfo parameter inside the loop; the cast throws ClassCastException
            // if an entry is not a TimeArrayInfo.
            val info = info.timeArrays[i] as TimeArrayInfo
            timeArray.add(TimeArray(info.begin, info.end))
        }
        captionExtObject.setFrameArray(frameInfo, timeArray)
        // Only styles with animation frames auto-size; an empty frame list gives a fixed-size
        // caption.
        captionExtObject.isAutoSize = frameInfo.size() > 0

        val showRect = RectF(info.showRectF)
        val matrix = Matrix()
        if (cutover) {
            val originRect = RectF()
            // originRect is still empty, so this scale of 1 about (0, 0) is the identity and
            // mapRect below just copies showRect.
            matrix.postScale(1f, 1f, originRect.centerX(), originRect.centerY())
            matrix.mapRect(originRect, showRect)
            val scale = captionExtObject.scale
            showRect.set(originRect)
            matrix.reset()
            // Scales the style rect by the caption scale about its own centre, then moves it onto
            // the old centre. Example: a 0.2 by 0.1 rect centred at (0.3, 0.2) with scale 1.5
            // becomes 0.3 by 0.15, shifted by (0.2, 0.3) onto an old centre of (0.5, 0.5).
            matrix.postScale(scale, scale, showRect.centerX(), showRect.centerY())

            matrix.postTranslate(
                originShow.centerX() - showRect.centerX(),
                originShow.centerY() - showRect.centerY()
            )
            matrix.mapRect(showRect, showRect)

            captionExtObject.setOriginalRectF(originRect, showRect)

            mHideDashed =
                "text_sample" == info.name || "text_vertical" == info.name || !captionExtObject.isAutoSize

            captionItem.showRect = info.textRectF
            captionItem.setHintContent(info.textContent)
            // For stretchable bubbles the ninePitch fractions become pixel insets, e.g. left 0.25
            // of width 200 gives 50; font size is fixed at 20 and auto size turned off. Otherwise
            // font size 0 and the nine-patch is cleared.
            if (info.lashen) {
                captionItem.setFontSize(20f)
                captionExtObject.isAutoSize = false
                captionExtObject.setNinePatch(
                    RectF(
                        info.ninePitch.left * info.width,
                        info.ninePitch.top * info.height,
                        info.ninePitch.right * info.width,
                        info.ninePitch.bottom * info.height,
                    ),
                    info.textRectF,
                    info.width,
                    info.height
                )
            } else {
                captionItem.setFontSize(0f)
                captionExtObject.setNinePatch(null, null, 0f, 0f)
            }
            captionItem.setAlignment(1, 1)
            captionItem.vertical = if (info.vertical) 1 else 0
            captionItem.setTextColor(info.textColor)
            captionItem.setFontFile(info.textFont)
            captionItem.isOutline = true
            captionItem.outlineColor = info.strokeColor
            captionItem.outlineWidth = info.strokeWidth.toFloat()
            // Key animations are dropped whenever the style is switched.
            captionExtObject.setKeyAnimate(null)
        } else {
            captionItem.vertical = if (info.vertical) 1 else 0
            // Uses the style's own rect as original and an unscaled copy as show rect;
            // readTemplateJson overwrites both afterwards when the saved scale is positive.
            captionExtObject.setOriginalRectF(info.showRectF, showRect)
            if (info.lashen) {
                captionExtObject.isAutoSize = false
                captionExtObject.setNinePatch(
                    RectF(
                        info.ninePitch.left * info.width,
                        info.ninePitch.top * info.height,
                        info.ninePitch.right * info.width,
                        info.ninePitch.bottom * info.height,
                    ),
                    info.textRectF,
                    info.width,
                    info.height
                )
            } else {
                captionExtObject.setNinePatch(null, null, 0f, 0f)
            }
        }
    }

    /**
     * The config is parsed again on each call; a null info passes a null effect to the labels,
     * clearing them. Nothing happens when captionAll is null.
     */
    fun setFlowerInfo(info: FlowerInfo?) {
        this.flower = info
        val flower = info?.let {
            FlowerManager.parsingConfig(it.localPath)
        }
        captionExtObject.captionAll?.forEach {
            it.setEffectConfig(flower?.effect)
        }
    }

    fun setTimeline(start: Float, end: Float) {
        captionExtObject.setTimeline(start, end)
    }

    fun getAnimSize() = animList.values.count { it != null }

    /**
     * Setting a group clears in and out, and setting in or out clears group; a null animInfo
     * removes that type. refresh false lets readTemplateJson batch several calls.
     */
    fun setAnim(type: AnimType, animInfo: AnimInfo?, refresh: Boolean = true) {
        if (type == AnimType.TYPE_GROUP) {
            animList[AnimType.TYPE_IN] = null
            animList[AnimType.TYPE_OUT] = null
        } else {
            animList[AnimType.TYPE_GROUP] = null
        }
        animList[type] = animInfo
        if (refresh) {
            refreshAnim()
        }
    }

    /**
     * Slot 2 takes the out animation and slot 1 the in animation. A group animation empties slot 2
     * and plays in slot 1 over the whole timeline, e.g. start 2 and end 7 give a duration of 5,
     * written back into the stored AnimInfo.
     */
    fun refreshAnim() {
        val groupInfo = animList[AnimType.TYPE_GROUP]
        if (groupInfo != null) {
            refreshAnimInfo(2, null)
            groupInfo.animDuration =
                captionExtObject.endTimeline - captionExtObject.startTimeline
            refreshAnimInfo(1, groupInfo)
        } else {
            refreshAnimInfo(
                2,
                animList[AnimType.TYPE_OUT]
            )
            refreshAnimInfo(1, animList[AnimType.TYPE_IN])
        }
        // Redraws once after both slots are set.
        captionExtObject.refresh(false, false)
    }

    fun getAnim(type: AnimType): AnimInfo? = animList[type]

    /**
     * Each stored animation is registered before being reapplied to the labels.
     */
    fun registered() {
        animList.values.forEach {
            it?.registered()
        }
        refreshAnim()
    }

    /**
     * Scales originShow by 1.5 about its centre (the factor init uses), e.g. 0.2 by 0.1 becomes
     * 0.3 by 0.15, then centres it at (0.5, 0.5) with no rotation.
     */
    fun onReset() {
        val showRect = RectF()
        val originShow = captionExtObject.originShow
        val matrix = Matrix()
        matrix.postScale(1.5f, 1.5f, originShow.centerX(), originShow.centerY())
        matrix.mapRect(showRect, originShow)
        captionExtObject.refreshShowRectF(showRect, true)
        captionExtObject.setCenter(PointF(0.5f, 0.5f))
        captionExtObject.rotateCaption = 0f
    }

    /**
     * Animations, flower, style and font are copied through their onCopy methods and the caption
     * through its copy constructor; mReceiver and moveStylePath are not carried over, so the copy
     * needs its own registration and move.
     */
    fun onCopy(): SubtitleInfo {
        val info = SubtitleInfo()
        info.markName = this@SubtitleInfo.markName
        info.markCover = this@SubtitleInfo.markCover
        info.markCoverId = this@SubtitleInfo.markCoverId
        animList.forEach { (t, u) ->
            info.animList[t] = u?.onCopy()
        }
        info.refreshAnim()
        info.flower = flower?.onCopy()
        info.styleInfo = styleInfo?.onCopy()
        info.ttfInfo = ttfInfo?.onCopy()
        info.mHideDashed = mHideDashed
        info.fontSize = fontSize
        info.captionExtObject = CaptionExtObject(captionExtObject)
        return info
    }

    /**
     * Applies info to slot type on every non-null label. The reset branch, which sets id 0 and
     * zero durations, runs whenever the let expression yields null, which includes info being
     * null.
     */
    private fun refreshAnimInfo(type: Int, info: AnimInfo?) {
        captionExtObject.captionAll?.forEach {
            it ?: return@forEach
            if (info?.let { info ->
                    it.setAnimation(
                        type,
                        info.animId,
                        info.animDuration,
                        info.cycleDuration,
                        info.isKok
                    )
                } == null) {
                it.setAnimation(type, 0, 0f, 0f, false)
            }
        }
    }

    /**
     * Skipped for auto-sized captions unless a font-size refresh is pending; the receiver is kept
     * only when registered returns non-null, otherwise mReceiver becomes null.
     */
    fun registeredCaption() {
        if (captionExtObject.isAutoSize && !fontSize) return
        mReceiver = CaptionBroadcastReceiver().apply {
            mSubtitleInfo = this@SubtitleInfo
        }.takeIf { captionExtObject.registered(it) != null }
    }

    private fun unRegisteredCaption() {
        mReceiver?.also {
            captionExtObject.unRegistered(it)
        }
        mReceiver = null
    }

    /**
     * With the pending flag, sizes the font once, drops the old receiver and clears the flag; if
     * the caption reports an automatic refresh, auto size is turned off and a new receiver is
     * handed to cutoverCaption, else it redraws. Without the flag it only unregisters and
     * refreshes the size.
     */
    fun refreshFontSize() {
        if (fontSize) {
            val autoRefresh = captionExtObject.refreshFontSize()
            unRegisteredCaption()
            fontSize = false
            if (autoRefresh) {
                captionExtObject.isAutoSize = false
                mReceiver = CaptionBroadcastReceiver().apply {
                    mSubtitleInfo = this@SubtitleInfo
                }
                captionExtObject.cutoverCaption(mReceiver)
            } else {
                captionExtObject.refresh(true, false)
            }
        } else {
            unRegisteredCaption()
            captionExtObject.refreshSize()
        }
    }

    /**
     * Copies the style config to rootPath/subdirectory/<hash of style name> (e.g. "Sub/-4821"),
     * then flower, font and animations into "Anim"; it returns false on the first failure and
     * leaves earlier copies in place.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        styleInfo?.also {
            if (!it.localPath.fileExists()) return false
            val style = "$subdirectory/${it.name.hashCode()}"
            val configPath = TemplateHelper.getConfigPath(it.localPath)
            // Falls back to the style's local path when the helper finds no config path.
            val configFile = configPath?.let { file -> File(file) } ?: File(it.localPath)
            if (!TemplateHelper.moveFile(
                    configFile,
                    File(rootPath, style)
                )
            ) return false
            moveStylePath = style
        }
        // A null flower or font counts as success, because only an explicit false stops the move.
        if (flower?.moveFile(rootPath, subdirectory) == false) return false
        if (ttfInfo?.moveFile(rootPath, subdirectory) == false) return false
        if (animList.isNotEmpty()) {
            val animDir = "Anim"
            TemplateHelper.mkDir(rootPath, animDir)
            animList.values.forEach {
                it ?: return@forEach
                if (!it.moveFile(rootPath, animDir)) return false
            }
        }
        return true
    }

    /**
     * Needs moveFile or moveDraft to have run first, since they set moveStylePath.
     */
    override fun toTemplateJson(): JSONObject? {
        if (null == moveStylePath) return null
        val json = JSONObject()
        val showRect = captionExtObject.showRectF
        json.put(KEY_SHOW, TemplateUtils.rectF2Json(showRect))
        json.put(KEY_SCALE, captionExtObject.scale)
        json.put(KEY_ANGLE, captionExtObject.rotateCaption)
        json.put(KEY_BUBBLE, moveStylePath)
        styleInfo?.also {
            // A null id leaves the key out, as JSONObject.put with a null value removes the
            // mapping.
            json.put(KEY_BUBBLE_CATEGORY, it.sort?.id)
            json.put(KEY_BUBBLE_RESOURCE, it.networkData?.id)
        }
        // Every label is serialized with the shared animation list, font and flower.
        captionExtObject.captionAll?.also {
            val jsonArray = JSONArray()
            it.forEach {
                jsonArray.put(
                    CaptionItemInfo(
                        it,
                        animList,
                        ttfInfo,
                        flower
                    ).toTemplateJson()
                )
            }
            json.put(KEY_WORD_ITEM, jsonArray)
        }
        return json
    }

    /**
     * Drafts point at the style's local path instead of copying it; the flower and font results
     * are ignored, so only an animation failure returns false.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        moveStylePath = styleInfo?.localPath
        flower?.moveDraft()
        ttfInfo?.moveDraft(rootPath, subdirectory)
        if (animList.isNotEmpty()) {
            val animDir = "Anim"
            TemplateHelper.mkDir(rootPath, animDir)
            animList.values.forEach {
                it ?: return@forEach
                if (!it.moveDraft(rootPath, animDir)) return false
            }
        }
        return true
    }

    /**
     * Adds the full sort and network data objects to the template keys; readTemplateJson uses them
     * directly and takes folderPath as is when both are present.
     */
    override fun toDraftJson(): JSONObject {
        val json = JSONObject()
        toJson(json)
        val showRect = captionExtObject.showRectF
        json.put(KEY_SHOW, TemplateUtils.rectF2Json(showRect))
        json.put(KEY_SCALE, captionExtObject.scale)
        json.put(KEY_ANGLE, captionExtObject.rotateCaption)
        json.put(KEY_BUBBLE, moveStylePath)
        styleInfo?.also {
            json.put(KEY_BUBBLE_CATEGORY, it.sort?.id)
            json.put(KEY_BUBBLE_RESOURCE, it.networkData?.id)
        }
        json.put(KEY_BUBBLE_SORT_DATA, styleInfo?.sort?.toJson())
        json.put(KEY_BUBBLE_NETWORK_DATA, styleInfo?.networkData?.toJson())
        captionExtObject.captionAll?.also {
            val jsonArray = JSONArray()
            it.forEach {
                jsonArray.put(
                    CaptionItemInfo(
                        it,
                        animList,
                        ttfInfo,
                        flower
                    ).toDraftJson()
                )
            }
            json.put(KEY_WORD_ITEM, jsonArray)
        }
        return json
    }

    companion object {
        private const val KEY_SHOW = "showRectF"
        private const val KEY_SCALE = "scale"
        private const val KEY_ANGLE = "angle"
        private const val KEY_BUBBLE = "folderPath"
        private const val KEY_BUBBLE_CATEGORY = "networkCategoryId"
        private const val KEY_BUBBLE_RESOURCE = "networkResourceId"
        private const val KEY_BUBBLE_SORT_DATA = "bubbleSortData"
        private const val KEY_BUBBLE_NETWORK_DATA = "bubbleNetworkData"
        private const val KEY_WORD_ITEM = "wordItem"

        /**
         * Returns null without a "wordItem" array. markName ends as the last label's text, and the
         * font and flower come from the first item whose file exists.
         */
        @JvmStatic
        fun readTemplateJson(root: String, proportion: Float, json: JSONObject): SubtitleInfo? {
            val info = SubtitleInfo()
            val jsonArray = json.optJSONArray(KEY_WORD_ITEM) ?: return null
            for (i in 0 until jsonArray.length()) {
                val captionItemInfo =
                    CaptionItemInfo.readTemplateJson(root, jsonArray.optJSONObject(i))
                info.captionExtObject.addLabel(captionItemInfo.item)
                info.markName = captionItemInfo.item.textContent
                // Without a parsed TtfInfo, a fallback is named after the font file.
                if (info.ttfInfo == null && captionItemInfo.fontPath?.fileExists() == true) {
                    info.ttfInfo =
                        captionItemInfo.ttfInfo ?: TtfInfo(NetworkData(File(captionItemInfo.fontPath!!).name))
                            .apply {
                                localPath = captionItemInfo.fontPath
                            }
                }
                // Every label gets the chosen font, even one whose own font file is missing; the
                // font is null if none was found.
                captionItemInfo.item.setFontFile(info.ttfInfo?.localPath)

                if (info.flower == null && captionItemInfo.flowerPath?.fileExists() == true) {
                    info.flower =
                        captionItemInfo.flowerInfo
                            ?: FlowerInfo(
                                NetworkData(
                                    "",
                                    captionItemInfo.flowerResourceId ?: ""
                                )
                            ).apply {
                                localPath = captionItemInfo.flowerPath
                            }
                }
                // Runs per item, so the effect reaches the labels added so far and the config is
                // reparsed each pass.
                info.setFlowerInfo(info.flower)

                if (captionItemInfo.animList.isNotEmpty()) {
                    // Later items can replace earlier animations of the same type, and the group
                    // versus in/out exclusion still applies.
                    captionItemInfo.animList.forEach { (type, anim) ->
                        anim?.also {
                            info.setAnim(type, it, false)
                        }
                    }
                }
            }
            val showRect = TemplateUtils.json2RectF(json.optJSONObject(KEY_SHOW))
            info.captionExtObject.setOriginalRectF(null, showRect)
            // optDouble gives NaN for a missing key, so scale and angle become NaN; the scale > 0f
            // check below is false for NaN.
            val scale = json.optDouble(KEY_SCALE).toFloat()
            info.captionExtObject.scale = scale
            info.captionExtObject.rotateCaption = json.optDouble(KEY_ANGLE).toFloat()
            val bubbleSort = Sort.readJson(json.optJSONObject(KEY_BUBBLE_SORT_DATA))
            val bubbleData = NetworkData.readJson(json.optJSONObject(KEY_BUBBLE_NETWORK_DATA))
            val folderPath: String?
            val sort: Sort?
            val data: NetworkData?
            if (bubbleSort != null && bubbleData != null) {
                sort = bubbleSort
                data = bubbleData
                folderPath = json.optString(KEY_BUBBLE)
            } else {
                folderPath = FlowPathUtils.getFilePath(root, json.optString(KEY_BUBBLE))
                sort = Sort(json.optString(KEY_BUBBLE_CATEGORY))

                data = NetworkData("", json.optString(KEY_BUBBLE_RESOURCE))
            }
            // The style is applied, without cutover, only when its folder exists.
            if (folderPath?.fileExists() == true) {
                val style = StyleInfo(sort, data)
                StyleManager.parsingConfig(folderPath, style)
                info.setBubble(style, false)
            }
            // Shrinks the show rect by 1/scale about its centre, e.g. 0.3 by 0.15 with scale 1.5
            // gives 0.2 by 0.1.
            if (scale > 0f) {
                val originRect = RectF()
                val matrix = Matrix()
                matrix.postScale(1f / scale, 1f / scale, showRect.centerX(), showRect.centerY())
                matrix.mapRect(originRect, showRect)
                info.captionExtObject.setOriginalRectF(originRect, showRect)
                info.styleInfo?.also {
                    info.mHideDashed =
                        "text_sample" == it.name || "text_vertical" == it.name || !info.captionExtObject.isAutoSize
                    val captionItem = info.captionExtObject.captionItem
                    // No text area in the template: derive it from the bubble's text margins
                    if (captionItem.showRect.isEmpty) {
                        // Widths use 10 × proportion and heights 10, so the margins below stay in
                        // absolute units while the text area is fitted to the caption's aspect
                        // ratio.
                        val fontSize = 10.0f * proportion
                        val styleShow = it.showRectF
                        val styleText = it.textRectF
                        val left = styleText.left * styleShow.width() * fontSize
                        val top = styleText.top * styleShow.height() * 10.0f
                        val right = (1f - styleText.right) * styleShow.width() * fontSize
                        val bottom = (1f - styleText.bottom) * styleShow.height() * 10.0f
                        val ratio =
                            (originRect.width() * fontSize) / (originRect.height() * 10.0f)
                        // Horizontal case: left becomes textLeft × styleWidth / (styleHeight ×
                        // ratio) and top stays textTop. Example: proportion 1, square style, ratio
                        // 2, text rect (0.1, 0.2, 0.9, 0.8) gives (0.05, 0.2, 0.95, 0.8).
                        val captionRectF =
                            if (captionItem.vertical == 1) RectF(
                                styleShow.left,
                                styleShow.top,
                                styleShow.right,
                                styleShow.top + (styleShow.width() * fontSize / ratio / 10.0f)
                            ) else
                                RectF(
                                    styleShow.left,
                                    styleShow.top,
                                    styleShow.left + (styleShow.height() * 10.0f * ratio / fontSize),
                                    styleShow.bottom
                                )
                        val width = captionRectF.width() * fontSize
                        val height = captionRectF.height() * 10.0f
                        captionItem.showRect = RectF(
                            left / width,
                            top / height,
                            (width - right) / width,
                            (height - bottom) / height
                        )
                    }
                }
            }
            // Records whether the template caption was fixed-size before auto size is forced on
            // for the first layout; refreshFontSize later acts on it.
            info.fontSize = !info.captionExtObject.isAutoSize
            info.captionExtObject.isAutoSize = true
            info.captionExtObject.refreshShowRectF(showRect, true)
            // Base fields are read last, after the rect and style are in place.
            info.readJson(json)
            return info
        }
    }
}
