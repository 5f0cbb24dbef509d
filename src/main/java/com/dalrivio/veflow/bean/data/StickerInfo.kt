/*
 * Wraps a StyleInfo as one placed sticker and turns it into render objects: when the style has
 * image frames, it builds one CaptionLiteObject holding every frame; otherwise it uses the
 * MediaObject from the style's video info. Placement lives in showRectF as fractions of the
 * preview size. Angle, flip and timeline setters push into the MediaObject at once, while caption
 * objects only pick them up when getCaptionList is called. Animations sit in a per-AnimType map
 * that refreshAnim pushes into both kinds of render object. Saving runs moveFile then
 * toTemplateJson, or moveDraft then toDraftJson; readTemplateJson rebuilds an instance from either
 * output.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import com.alvaza.models.BlendEffectObject
import com.alvaza.models.BlendParameters
import com.alvaza.models.FlipType
import com.alvaza.models.MediaObject
import com.alvaza.models.caption.CaptionLiteObject
import com.alvaza.utils.MiscUtils
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.info.StyleInfo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.StyleManager
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class StickerInfo(var styleInfo: StyleInfo) : BaseInfo() {

    /**
     * Starts as the sticker path built from the network file name, or from an empty name when
     * there is none; setStyle replaces it with the style's own localPath, and moveFile and
     * moveDraft read it.
     */
    var localPath: String?

    private var angle = 0f

    /**
     * Rebuilt by createLiteObjectList, which adds at most one object, and only when the style has
     * frames.
     */
    private val captionLiteList = mutableListOf<CaptionLiteObject>()

    /**
     * Set by moveFile to the relative key or by moveDraft to localPath; toTemplateJson returns
     * null while it is still null.
     */
    @Transient
    private var movePath: String? = null

    /**
     * Non-null only when the style has no frames but has video info; every use goes through a
     * null-safe call.
     */
    private var mediaObject: MediaObject? = null

    private var timeLineStart = 0f
    private var timeLineEnd = 0f
    private var flipType = FlipType.FLIP_TYPE_NONE

    /**
     * A null value marks a cleared slot, and the key stays in the map; setAnim keeps the group
     * slot exclusive of the in and out slots.
     */
    private val animList = mutableMapOf<AnimType, AnimInfo?>()

    /**
     * Fractions of the preview: left 0.25 on a 1080-wide preview is 270 px.
     */
    val showRectF = RectF()

    init {
        localPath = FlowPathUtils.getStickerPath(styleInfo.networkData?.file ?: "")
        showRectF.set(styleInfo.showRectF)//需要深拷贝数据，不然管理器会影响相关数据
        // Runs after showRectF is filled, because it copies that rect into the caption object and
        // checks whether it is empty to size a video sticker.
        createLiteObjectList()
    }

    fun getAngle(): Float {
        return angle
    }

    fun setAngle(angle: Float) {
        this.angle = angle
        mediaObject?.showAngle = -this.angle.toInt()
    }

    fun getFlipType(): FlipType {
        return flipType
    }

    fun setFlipType(flipType: FlipType) {
        this.flipType = flipType
        mediaObject?.flipType = this.flipType
    }

    fun onCopy(): StickerInfo {
        // The constructor already builds the copy's own caption list and MediaObject from the
        // copied style; the lines below then carry over this instance's state.
        val copy = StickerInfo(styleInfo.onCopy())
        copy.markName = markName
        copy.markCover = markCover
        copy.markCoverId = markCoverId

        copy.localPath = localPath
        copy.showRectF.set(showRectF)
        copy.setAngle(angle)
        copy.setFlipType(flipType)
        copy.setTimeline(timeLineStart, timeLineEnd)

        // The returned list is ignored; the call syncs the copy's caption objects with the flip,
        // angle, rect and timeline just set.
        copy.getCaptionList()
        // Replaces the MediaObject the constructor made, so the setters above reached only the
        // earlier one, while refreshAnim below reaches this one.
        copy.mediaObject = mediaObject?.copy()

        for ((t, u) in animList) {
            copy.animList[t] = u?.onCopy()
        }
        copy.refreshAnim()
        return copy
    }

    /**
     * Rebuilds the render objects for the new style, then refits showRectF to the new aspect
     * ratio, keeping its center and its longest on-screen side.
     */
    fun setStyle(styleInfo: StyleInfo) {
        this.styleInfo = styleInfo
        localPath = styleInfo.localPath
        markName = styleInfo.name

        createLiteObjectList()
        var styleAsp = 0f
        val mediaObject = mediaObject
        if (mediaObject != null) {
            styleAsp = getAsp(mediaObject)
        } else if (styleInfo.width > 0 && styleInfo.height > 0)
            styleAsp = styleInfo.width / styleInfo.height

        // An aspect of 0 means neither the media nor the style gave a size, so the rect is kept as
        // is. Example: preview 1000x2000, rect (0.2,0.2,0.6,0.4) gives 400x400 px centered at
        // (400,600); with aspect 2 it becomes 400x200 px, which is (0.2,0.25,0.6,0.35).
        if (styleAsp > 0) {
            //防止无畸变重新设置后被变形居中
            val curRectF = RectF(
                showRectF.left * ValueManager.previewWidth,
                showRectF.top * ValueManager.previewHeight,
                showRectF.right * ValueManager.previewWidth,
                showRectF.bottom * ValueManager.previewHeight
            )
            val maxWH = curRectF.width().coerceAtLeast(curRectF.height())
            val pointF = PointF(curRectF.centerX(), curRectF.centerY())
            var screenSpaceWidth = 0f
            var screenSpaceHeight = 0f
            if (styleAsp > 1) {
                screenSpaceHeight = maxWH / styleAsp
                screenSpaceWidth = maxWH
            } else {
                screenSpaceWidth = styleAsp * maxWH
                screenSpaceHeight = maxWH
            }
            showRectF.set(
                (pointF.x - screenSpaceWidth / 2f) / ValueManager.previewWidth,
                (pointF.y - screenSpaceHeight / 2f) / ValueManager.previewHeight,
                (pointF.x + screenSpaceWidth / 2f) / ValueManager.previewWidth,
                (pointF.y + screenSpaceHeight / 2f) / ValueManager.previewHeight
            )
        }
        // createLiteObjectList made fresh objects, so timeline, flip and animations are applied to
        // them again.
        setTimeline(timeLineStart, timeLineEnd)
        mediaObject?.flipType = flipType
        refreshAnim()
    }

    /**
     * Clears rotation and flip, then scales the rect about its center so its longer side is 0.25
     * and moves it to the preview center. Example: 0.8 by 0.4 scales by 0.3125 to 0.25 by 0.125.
     */
    fun onReset() {
        setAngle(0f)
        setFlipType(FlipType.FLIP_TYPE_NONE)
        //现获取默认尺寸
        val scaleSize = 0.25f
        var defSize = if (showRectF.width() > showRectF.height())
            showRectF.width()
        else
            showRectF.height()
        val resultScale = scaleSize / defSize
        val matrix = Matrix()
        matrix.postScale(resultScale, resultScale, showRectF.centerX(), showRectF.centerY())
        matrix.mapRect(showRectF, showRectF)
        showRectF.offset(0.5f - showRectF.centerX(), 0.5f - showRectF.centerY())
    }

    /**
     * Caption objects get the new range only on the next getCaptionList, and a group animation's
     * duration only on the next refreshAnim.
     */
    fun setTimeline(timeLineStart: Float, timeLineEnd: Float) {
        this.timeLineStart = timeLineStart
        this.timeLineEnd = timeLineEnd
        mediaObject?.setTimelineRange(this.timeLineStart, this.timeLineEnd)
    }

    /**
     * Pushes the current flip, angle, rect and timeline into each caption object, then returns the
     * live list rather than a copy.
     */
    fun getCaptionList(): MutableList<CaptionLiteObject> {
        captionLiteList.forEach {
            it.flipType = this.flipType
            it.angle = -this.angle.toInt()
            it.showRectF = RectF(this.showRectF)
            it.setTimelineRange(this.timeLineStart, this.timeLineEnd)
        }
        return captionLiteList
    }

    /**
     * Hands the MediaObject this instance's own showRectF, while caption objects each get a new
     * RectF built from it.
     */
    fun getMediaObject(): MediaObject? {
        mediaObject?.showRectF = showRectF
        mediaObject?.showAngle = -this.angle.toInt()
        return mediaObject
    }

    /**
     * Counts only non-null slots, since cleared slots remain in the map as nulls.
     */
    fun getAnimSize() = animList.values.count { it != null }

    /**
     * 添加动画
     * 组合动画会清除入场和出场动画
     * 单独的动画会清除组合动画
     */
    fun setAnim(type: AnimType, animInfo: AnimInfo?) {
        if (type == AnimType.TYPE_GROUP) {
            animList[AnimType.TYPE_IN] = null
            animList[AnimType.TYPE_OUT] = null
        } else {
            animList[AnimType.TYPE_GROUP] = null
        }
        // Passing null leaves this slot cleared.
        animList[type] = animInfo
        refreshAnim()
    }

    /**
     * 刷新动画
     */
    fun refreshAnim() {
        // Slot 1 receives the in or group animation, and slot 2 the out animation. A group
        // animation empties slot 2 and runs for the whole timeline: start 1 and end 4 give a
        // duration of 3.
        var reTag = false
        animList[AnimType.TYPE_GROUP]?.let { anim ->
            refreshAnimInfo(2, null)
            anim.animDuration = timeLineEnd - timeLineStart
            refreshAnimInfo(1, anim)
            reTag = true
        }
        if (!reTag) {
            // A null entry here resets that slot, so removed animations are cleared too.
            refreshAnimInfo(
                2,
                animList[AnimType.TYPE_OUT]
            )
            refreshAnimInfo(
                1,
                animList[AnimType.TYPE_IN]
            )
        }
    }

    /**
     * 获取动画组件
     */
    fun getAnim(type: AnimType): AnimInfo? = animList[type]

    /**
     * 注册动画资源并刷新动画
     */
    fun registered() {
        // Registers each animation that is set, then pushes them all through refreshAnim.
        for (anim in animList.values) {
            anim ?: continue
            anim.registered()
        }
        refreshAnim()
    }

    private fun refreshAnimInfo(type: Int, anim: AnimInfo?) {
        mediaObject?.let {
            var def = if (anim != null) {
                it.setAnimation(type, anim.animId, anim.animDuration)
            } else {
                null
            }
            // Runs when there is no animation or setAnimation returned null; either way the slot
            // is reset to id 0 and duration 0 so an old animation does not linger.
            if (def == null) {
                it.setAnimation(type, 0, 0f)
            }
        }
        // Each caption object gets the same id and duration plus cycleDuration, and is reset to
        // zeros when there is no animation or setAnimation returns null.
        if (captionLiteList.size > 0) {
            for (item in captionLiteList) {
                var def = if (anim != null) {
                    item.setAnimation(
                        type,
                        anim.animId,
                        anim.animDuration,
                        anim.cycleDuration
                    )
                } else {
                    null
                }
                if (def == null) {
                    item.setAnimation(type, 0, 0f, 0f)
                }
            }
        }
    }

    /**
     * 创建特效对象，多帧图片添加到同一个CaptionLiteObject
     */
    private fun createLiteObjectList() {
        // Drops the previous render objects first, so calling this again never leaves both a
        // caption and a MediaObject set.
        captionLiteList.clear()
        mediaObject = null
        val list = styleInfo.frameArray
        if (list.size > 0) {
            //图片贴片
            var captionLiteObject = CaptionLiteObject(FlowSdkInit.context, list[0].pic)
            // Any non-empty blendMode yields Screen blending, whatever its value.
            if (!TextUtils.isEmpty(styleInfo.blendMode)) {
                captionLiteObject.blendParameters = BlendParameters.Screen()
            }
            // Frame 0 is the object's base path; each later frame is added at its time passed
            // through MiscUtils.ms2s.
            for (i in 1 until list.size) {
                val frameDataInfo = list[i]
                captionLiteObject.addMediaFilePath(
                    MiscUtils.ms2s(frameDataInfo.time),
                    frameDataInfo.pic
                )
            }
            captionLiteObject.flipType = flipType
            captionLiteObject.angle = -angle.toInt()
            captionLiteObject.showRectF = RectF(showRectF)
            captionLiteObject.setTimelineRange(timeLineStart, timeLineEnd)
            captionLiteList.add(captionLiteObject)
            markCover = captionLiteObject.path
        } else {
            // With no frames, the thumbnail becomes the cover and the video's blend MediaObject is
            // used; when there is no video info, mediaObject stays null.
            styleInfo.styleVideoInfo?.let {
                it.thumbPath?.let { pic -> markCover = pic }
                mediaObject = it.blendMediaObject
                if (showRectF.isEmpty) {
                    mediaObject?.let { md ->
                        val sAsp = getAsp(md)
                        // An empty rect gets a default size of 0.6 on one axis. Example:
                        // previewAsp 0.5625 and media aspect 1 give width 0.6 and height 0.3375,
                        // centered on the preview.
                        var defHeight = 0.6f
                        var defWidth = defHeight
                        if (sAsp > ValueManager.previewAsp) {
                            defHeight = defWidth * ValueManager.previewAsp / sAsp
                        } else {
                            defWidth = defHeight / ValueManager.previewAsp * sAsp
                        }
                        // The clip always covers the whole media frame, in both branches.
                        md.clipRect = Rect(0, 0, md.width, md.height)
                        showRectF.set(
                            (0.5f - defWidth * 0.5f),
                            (0.5f - defHeight * 0.5f),
                            (0.5f + defWidth * 0.5f),
                            (0.5f + defHeight * 0.5f)
                        )
                    }
                } else {
                    mediaObject?.run {
                        clipRect = Rect(0, 0, width, height)
                    }
                }
            }
        }
    }

    /**
     * 获取媒体宽高比
     */
    private fun getAsp(mediaObject: MediaObject): Float {
        // Without blend parameters this is plain width over height. A left-right mask halves the
        // width (1920x1080 gives 960/1080, about 0.889), any other mask doubles it, and other
        // blend types use the full width.
        if (mediaObject.blendParameters == null) return mediaObject.width * 1f / mediaObject.height
        val asp = when (val blendParameters = mediaObject.blendParameters) {
            is BlendParameters.Mask -> {
                if (blendParameters.maskClipType == BlendEffectObject.EffectMaskClipType.MASK_CLIP_LR) {
                    mediaObject.width * 0.5f
                } else {
                    mediaObject.width * 2f
                }
            }
            else -> {
                mediaObject.width * 1f
            }
        }
        return asp / mediaObject.height
    }

    /**
     * Moves the config path when TemplateHelper gives one, else the file itself, to subdirectory
     * plus the hash of the style name; animations go into an Anim folder. A failure there returns
     * false even though movePath is already set.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val path = localPath ?: return false
        if (!path.fileExists()) return false
        val key = "$subdirectory/${styleInfo.name.hashCode()}"
        val file: File = TemplateHelper.getConfigPath(path).let {
            if (it != null) File(it)
            else File(path)
        }
        if (TemplateHelper.moveFile(file, File(rootPath, key))) {
            movePath = key
        } else {
            return false
        }
        if (animList.isNotEmpty()) {
            TemplateHelper.mkDir(rootPath, "Anim")
            for (info in animList.values) {
                info ?: continue
                if (!info.moveFile(rootPath, "Anim")) return false
            }
        }
        return true
    }

    /**
     * Flip is stored as two booleans that readTemplateJson decodes. The animations key is written
     * whenever the map has entries, and animations whose JSON is null are skipped.
     */
    override fun toTemplateJson(): JSONObject? {
        movePath ?: return null
        return JSONObject().apply {
            put(KEY_FOLDER_PATH, movePath)
            put(KEY_CATEGORY_ID, styleInfo.sort?.id)
            put(KEY_RESOURCE_ID, styleInfo.networkData?.id)
            put(
                KEY_MIRROR_HORIZONTAL,
                getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL
                        || getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            )
            put(
                KEY_MIRROR_VERTICAL,
                getFlipType() == FlipType.FLIP_TYPE_VERTICAL
                        || getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            )
            if (animList.isNotEmpty()) {
                JSONArray().apply {
                    for (info in animList.values) {
                        info ?: continue
                        put(info.toTemplateJson() ?: continue)
                    }
                    put(KEY_ANIM, this)
                }
            }
            put(KEY_ANGLE, angle)
            put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(showRectF))
        }
    }

    /**
     * Moves no sticker file: the draft refers to the current localPath, and only the animations go
     * to Anim.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        movePath = localPath
        if (animList.isNotEmpty()) {
            TemplateHelper.mkDir(rootPath, "Anim")
            for (info in animList.values) {
                info ?: continue
                if (!info.moveDraft(rootPath, "Anim")) return false
            }
        }
        return true
    }

    /**
     * Adds sort and network data to what toTemplateJson writes, so readTemplateJson can rebuild
     * the StyleInfo and use folderPath as is. It is written even while movePath is null.
     */
    override fun toDraftJson(): JSONObject {
        return JSONObject().apply {
            toJson(this)
            put(KEY_SORT_DATA, styleInfo.sort?.toJson())
            put(KEY_NETWORK_DATA, styleInfo.networkData?.toJson())
            put(KEY_FOLDER_PATH, movePath)
            put(KEY_CATEGORY_ID, styleInfo.sort?.id)
            put(KEY_RESOURCE_ID, styleInfo.networkData?.id)
            put(
                KEY_MIRROR_HORIZONTAL,
                getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL
                        || getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            )
            put(
                KEY_MIRROR_VERTICAL,
                getFlipType() == FlipType.FLIP_TYPE_VERTICAL
                        || getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            )
            if (animList.isNotEmpty()) {
                JSONArray().apply {
                    for (info in animList.values) {
                        info ?: continue
                        put(info.toDraftJson())
                    }
                    put(KEY_ANIM, this)
                }
            }
            put(KEY_ANGLE, angle)
            put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(showRectF))
        }
    }

    companion object {
        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_MIRROR_HORIZONTAL = "flipX"
        private const val KEY_MIRROR_VERTICAL = "flipY"
        private const val KEY_ANIM = "animations"
        private const val KEY_ANGLE = "angle"
        private const val KEY_SHOE_RECT_F = "showRectF"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): StickerInfo? {
            var sort = json.optJSONObject(KEY_SORT_DATA).run { Sort.readJson(this) }
            var resource = json.optJSONObject(KEY_NETWORK_DATA)
                .run { NetworkData.readJson(this) }
            val path: String? = if (sort != null && resource != null) {
                json.optString(KEY_FOLDER_PATH)
            } else {
                FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH)).also {
                    sort = Sort(json.optString(KEY_CATEGORY_ID))
                    resource = NetworkData("", json.optString(KEY_RESOURCE_ID))
                }
            }
            if (path?.fileExists() == true) {
                val styleInfo: StyleInfo = StyleInfo(sort!!, resource)
                StyleManager.parsingConfig(path, styleInfo)
                val stickerInfo = StickerInfo(styleInfo)
                stickerInfo.localPath = path
                val holizontal = json.optBoolean(KEY_MIRROR_HORIZONTAL)
                val vertical = json.optBoolean(KEY_MIRROR_VERTICAL)
                if (holizontal && vertical) stickerInfo.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
                else if (holizontal) stickerInfo.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL)
                else if (vertical) stickerInfo.setFlipType(FlipType.FLIP_TYPE_VERTICAL)
                json.optJSONArray(KEY_ANIM)?.let {
                    for (i in 0 until it.length()) {
                        val info = AnimInfo.readTemplateJson(root, it.optJSONObject(i))
                        // Entries go straight into the map, without setAnim's exclusivity or a
                        // refresh, so they reach the render objects only when refreshAnim, setAnim
                        // or registered runs.
                        if (info != null) stickerInfo.animList[info.animType] = info
                    }
                }
                stickerInfo.setAngle(json.optDouble(KEY_ANGLE).toFloat())
                // Set after construction, so init built the caption object from the style's rect;
                // the caption object picks up this rect on the next getCaptionList.
                stickerInfo.showRectF.set(TemplateUtils.json2RectF(json.optJSONObject(KEY_SHOE_RECT_F)))
                return stickerInfo
            } else return null
        }
    }

}
