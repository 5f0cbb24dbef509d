/*
 * Models one sticker placed on the puzzle preview, drawn either as a frame-sequence caption object
 * or as a blend media object taken from the style's video info. createLiteObjectList chooses
 * between those two forms whenever the style is built or replaced. showRectF holds the placement
 * as fractions of the preview width and height, and angle, flipType and the timeline are kept here
 * too. Those values are copied into the render objects when they are read through captionList,
 * getMediaObject or getMaterialList. moveFile or moveDraft must run before the JSON writers,
 * because both writers store movePath, and the two companion readers build a sticker back from
 * that JSON.
 */
package com.lannovo.puzzle.bean.material

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.info.StyleInfo
import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.manager.MaterialManager
import com.lannovo.puzzle.manager.ValueManager
import com.lannovo.puzzle.utils.DataUtils
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.alvaza.models.BlendEffectObject
import com.alvaza.models.BlendParameters
import com.alvaza.models.FlipType
import com.alvaza.models.MediaObject
import com.alvaza.models.Pip
import com.alvaza.models.caption.CaptionLiteObject
import com.alvaza.utils.MiscUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.TemplateUtils
import java.io.File
import java.util.ArrayList
import org.json.JSONObject

/**
 * Default sticker size: the longer side takes 0.6 of the preview.
 */
private const val defaultSize = 0.6f

/**
 * 贴纸
 */
class StickerMaterial(
    styleInfo: StyleInfo
) : BaseMaterial() {

    //素材资源
    var styleInfo = styleInfo

    //本地路径
    var localPath: String?

    //资源范围
    val showRectF: RectF

    //旋转角度
    var angle = 0f
        set(angle) {
            field = angle
            // The render object stores the angle negated and cut to a whole number, so 30.7
            // degrees becomes -30.
            mediaObject?.showAngle = -angle.toInt()
        }

    //水平-垂直
    var flipType = FlipType.FLIP_TYPE_NONE
        set(flipType) {
            field = flipType
            // Only the media object is updated here; caption objects get the new flip when
            // captionList is read or when a mirror method runs.
            mediaObject?.flipType = flipType
        }

    /**
     * Filled only by createLiteObjectList, which clears it first, so it holds zero or one caption
     * object.
     */
    private val captionLiteList = ArrayList<CaptionLiteObject>()

    /**
     * Start and end are kept here so that rebuilt or re-read caption objects get the same range as
     * the media object.
     */
    private var timeLineStart = 0f

    private var timeLineEnd = 0f

    private var mediaObject: MediaObject? = null

    @Transient
    private var movePath: String? = null

    init {
        val fileName = styleInfo.networkData?.file ?: ""
        // A style with no network data gives an empty file name to getStickerPath.
        localPath = PuzzlePathUtils.getStickerPath(fileName)

        // The copy constructor gives the sticker its own rectangle, so moving the sticker leaves
        // the style's rectangle unchanged.
        showRectF = RectF(this.styleInfo.showRectF)
        // Must run after showRectF is set, because the video branch reads it and may fill it with
        // a default size.
        createLiteObjectList()
    }


    /**
     * 复制 StickerMaterial
     */
    fun onCopy(): StickerMaterial {
        // The new sticker builds its own render objects from the copied style; the lines after it
        // then overwrite them with this sticker's state.
        val sticker = StickerMaterial(styleInfo.onCopy())
        copy(sticker)
        sticker.localPath = localPath
        sticker.showRectF.set(showRectF)
        sticker.angle = angle
        sticker.flipType = flipType

        sticker.setTimeline(timeLineStart, timeLineEnd)
        sticker.captionList

        // Replaces the media object that the constructor built with a copy of this sticker's
        // object, so the two stickers do not share one.
        sticker.mediaObject = mediaObject?.copy()
        return sticker
    }

    /**
     * Swaps the sticker's resource but keeps its center and its longer side in preview pixels, and
     * reshapes the box to the new aspect ratio.
     */
    fun setStyle(info: StyleInfo) {
        styleInfo = info
        localPath = info.localPath
        markName = info.name

        createLiteObjectList()

        // The aspect ratio comes from the media object when there is one; otherwise it comes from
        // the style's size, and a zero size gives 0, which leaves the rectangle as it was.
        val asp = mediaObject?.let {
            getAsp(it)
        } ?: let {
            if (info.width > 0 && info.height > 0) {
                val width = info.width / info.height
                width
            } else {
                0f
            }
        }
        if (asp > 0) {
            val rect = RectF(
                showRectF.left * ValueManager.getPreviewWidth(),
                showRectF.top * ValueManager.getPreviewHeight(),
                showRectF.right * ValueManager.getPreviewWidth(),
                showRectF.bottom * ValueManager.getPreviewHeight()
            )
            // Example: on a 1000x500 preview, the box (0.4, 0.4, 0.6, 0.6) is 200x100 pixels, so w
            // = 200. An aspect of 2 gives 200x100, and an aspect of 0.5 gives 100x200.
            var w = rect.width().coerceAtLeast(rect.height())
            val pointF = PointF(rect.centerX(), rect.centerY())

            var h = w

            if (asp > 1) {
                h = w / asp
            } else {
                w = h * asp
            }

            // Divides by the preview size to turn the pixel box back into fractions, centered on
            // the old center.
            showRectF.set(
                (pointF.x - w / 2) / ValueManager.getPreviewWidth(),
                (pointF.y - h / 2) / ValueManager.getPreviewHeight(),
                (pointF.x + w / 2) / ValueManager.getPreviewWidth(),
                (pointF.y + h / 2) / ValueManager.getPreviewHeight()
            )
        }

        // Pushes the stored timeline into the media object that createLiteObjectList has just
        // rebuilt.
        setTimeline(timeLineStart, timeLineEnd)
    }

    /**
     * 还原
     */
    fun onReset() {
        angle = 0f
        flipType = FlipType.FLIP_TYPE_NONE


        // Scales the box so that its longer side, in preview fractions, becomes 0.25. Example: 0.5
        // x 0.2 gets a scale of 0.5 and becomes 0.25 x 0.1.
        val scale = 0.25f / if (showRectF.width() > showRectF.height()) {
            showRectF.width()
        } else {
            showRectF.height()
        }
        val matrix = Matrix()
        matrix.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
        matrix.mapRect(showRectF, showRectF)
        // Moves the scaled box so that it sits in the middle of the preview.
        showRectF.offset(0.5f - showRectF.centerX(), 0.5f - showRectF.centerY())
    }


    /**
     * Caption objects take the new range only when captionList is read, but the media object takes
     * it at once.
     */
    fun setTimeline(timeLineStart: Float, timeLineEnd: Float) {
        this.timeLineStart = timeLineStart
        this.timeLineEnd = timeLineEnd
        mediaObject?.setTimelineRange(timeLineStart, timeLineEnd)
    }

    /**
     * 获取字幕
     */
    val captionList: List<CaptionLiteObject>
        get() {
            // Every read copies the current flip, negated angle, a copy of the rectangle and the
            // timeline into each caption, then returns the list that the sticker itself keeps.
            for (lite: CaptionLiteObject in captionLiteList) {
                lite.flipType = flipType
                lite.setAngle(-angle.toInt())
                lite.setShowRectF(RectF(showRectF))
                lite.setTimelineRange(timeLineStart, timeLineEnd)
            }
            return captionLiteList
        }

    /**
     * 获取 mediaObject
     */
    fun getMediaObject(): MediaObject? {
        // Refreshes the rectangle and the angle before handing the object out, so callers see the
        // latest placement.
        mediaObject?.showRectF = showRectF
        mediaObject?.showAngle = -angle.toInt()
        return mediaObject
    }

    override fun getMarkType(): MaterialType {
        return MaterialType.STICKER
    }

    override fun getMaterialList(): List<Pip>? {
        // The media object comes first and the caption objects after it, and each goes through its
        // getter so that it is refreshed.
        val list: MutableList<Pip> = ArrayList()
        getMediaObject()?.let { list.add(it) }
        list.addAll(captionList)
        return list
    }

    /**
     * Corrects the placement when the preview aspect changes, using the content's own aspect, the
     * current preview aspect and the new one asp.
     */
    fun modifyRatio(asp: Float) {
        getMediaObject()?.let {
            val asp2 = getAsp(it)
            showRectF.set(PuzzleUtils.correctionRatio(showRectF, asp2, ValueManager.getPreviewAsp(), asp))
        }

        for (lite: CaptionLiteObject in captionLiteList) {
            // The caption's aspect is worked out in pixels: a 0.2 x 0.1 box on a 1000x500 preview
            // gives 200 / 50 = 4.
            val asp2 = lite.getShowRectF().width() * ValueManager.getPreviewWidth() / (ValueManager.getPreviewHeight() * lite.getShowRectF().height())
            showRectF.set(PuzzleUtils.correctionRatio(showRectF, asp2, ValueManager.getPreviewAsp(), asp))
        }
    }

    override fun clickSelected(x: Float, y: Float): Boolean {
        // A locked sticker never reports a hit, so it cannot be selected.
        if (lock) {
            return false
        }

        // The hit test is done against the rotated box, not just the upright rectangle.
        return DataUtils.isClickArea(x, y, showRectF, angle)
    }

    override fun refreshShow(showRectF: RectF, angle: Float) {
        // Goes through the angle setter, so the media object's showAngle is updated too.
        this.angle = angle
        this.showRectF.set(showRectF)
    }

    /**
     * 水平镜像
     */
    fun setMirroringHor() {
        // Toggles only the horizontal part and keeps any vertical flip, so vertical becomes
        // vertical-plus-horizontal and back again.
        flipType = when (flipType) {
            FlipType.FLIP_TYPE_NONE -> {
                FlipType.FLIP_TYPE_HORIZONTAL
            }
            FlipType.FLIP_TYPE_HORIZONTAL -> {
                FlipType.FLIP_TYPE_NONE
            }
            FlipType.FLIP_TYPE_VERTICAL -> {
                FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            }
            FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL -> {
                FlipType.FLIP_TYPE_VERTICAL
            }
            else -> {
                FlipType.FLIP_TYPE_HORIZONTAL
            }
        }

        // Caption and media objects are updated at once here, unlike with the bare flipType
        // setter.
        for (lite: CaptionLiteObject in captionLiteList) {
            lite.flipType = flipType
        }
        mediaObject?.let {
            it.flipType = flipType
            // refresh is called on the media object so that it applies the new flip.
            it.refresh()
        }
    }

    /**
     * 垂直镜像
     */

    fun setMirroringVer() {
        // Toggles only the vertical part and keeps any horizontal flip; any unlisted value becomes
        // plain vertical.
        flipType = when (flipType) {
            FlipType.FLIP_TYPE_NONE -> {
                FlipType.FLIP_TYPE_VERTICAL
            }
            FlipType.FLIP_TYPE_HORIZONTAL -> {
                FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            }
            FlipType.FLIP_TYPE_VERTICAL -> {
                FlipType.FLIP_TYPE_NONE
            }
            FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL -> {
                FlipType.FLIP_TYPE_HORIZONTAL
            }
            else -> {
                FlipType.FLIP_TYPE_VERTICAL
            }
        }
        for (lite: CaptionLiteObject in captionLiteList) {
            lite.flipType = flipType
        }
        mediaObject?.let {
            it.flipType = flipType
            it.refresh()
        }
    }

    private fun createLiteObjectList() {
        captionLiteList.clear()
        // Both forms are reset first, so the sticker ends with at most the one form that the
        // branch below builds.
        mediaObject = null

        // This local name hides the field: it holds the style's frame list, not caption objects.
        val captionLiteList = styleInfo.frameArray
        if (captionLiteList.size > 0) {
            // The first frame's picture is the base image, and any frames after it are added with
            // their time passed through ms2s.
            val lite = CaptionLiteObject(PuzzleSdkInit.getContext(), captionLiteList[0].pic)

            // Any blend mode that is not empty gives Screen blend parameters; the mode's value
            // itself is not checked.
            if (!TextUtils.isEmpty(styleInfo.blendMode)) {
                lite.setBlendParameters(BlendParameters.Screen())
            }

            for (i in 1 until captionLiteList.size) {
                val lite2 = captionLiteList[i]
                lite.addMediaFilePath(MiscUtils.ms2s(lite2.time), lite2.pic)
            }

            lite.flipType = flipType
            lite.setAngle(-angle.toInt())
            lite.setShowRectF(RectF(showRectF))
            lite.setTimelineRange(timeLineStart, timeLineEnd)
            this.captionLiteList.add(lite)

            // The cover is taken from the caption object's path.
            setMarkCover(lite.path)
        } else {
            // With no frames, the sticker uses the video info's thumbnail as its cover and its
            // blend media object for drawing.
            styleInfo.styleVideoInfo?.let {
                it.thumbPath?.let { thumbPath ->
                    setMarkCover(thumbPath)
                }

                mediaObject = it.blendMediaObject
                mediaObject?.flipType = flipType
                // An empty rectangle gets a default centered size, and the side that limits the
                // fit takes defaultSize of the preview.
                if (showRectF.isEmpty) {
                    mediaObject?.let { media ->
                        val asp = getAsp(media)

                        val previewAsp = ValueManager.getPreviewAsp()
                        var w: Float
                        var h: Float
                        // Example: on a 9:16 preview (aspect 0.5625), a square resource gives w =
                        // 0.6 and h = 0.3375, which on a 1080x1920 preview is 648x648 pixels.
                        if (asp > previewAsp) {
                            w = defaultSize
                            h = w * previewAsp / asp
                        } else {
                            h = defaultSize
                            w = h / previewAsp * asp
                        }
                        // The clip rectangle covers the whole media in both branches.
                        media.setClipRect(Rect(0, 0, media.width, media.height))
                        showRectF.set(0.5f - w / 2, 0.5f - h / 2, 0.5f + w / 2, 0.5f + h / 2)
                    }
                } else {
                    mediaObject?.setClipRect(Rect(0, 0, mediaObject!!.width, mediaObject!!.height))
                }
            }
        }
    }

    /**
     * Gives width over height, adjusted for mask blend parameters: a 400x200 media gives 1.0 with
     * the left-right mask clip type, 4.0 with any other mask type and 2.0 without a mask.
     */
    private fun getAsp(media: MediaObject): Float {
        return media.blendParameters?.let {
            if (it is BlendParameters.Mask) {
                val mask: BlendParameters.Mask = it
                if (mask.getMaskClipType() == BlendEffectObject.EffectMaskClipType.MASK_CLIP_LR) {
                    return (media.width * 0.5f) / (media.height)
                } else {
                    return (media.width * 2f) / (media.height)
                }
            }
            return media.width * 1f / (media.height)
        } ?: return media.width * 1f / media.height
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        return localPath?.let { path ->
            if (!fileExists(path)) {
                return false
            }
            //移动到 rootPath 下的 movePath
            val toPath = subdirectory + "/" + styleInfo.name.hashCode()
            // The path from getConfigPath is moved when there is one; otherwise the local path
            // itself is moved.
            val srcFile = TemplateHelper.getConfigPath(path)?.let {
                File(it)
            } ?: let {
                File(path)
            }
            val toFile = File(rootPath, toPath)
            if (!TemplateHelper.moveFile(srcFile, toFile)) {
                return false
            }

            // movePath is recorded only after a successful move, and toTemplateJson relies on it.
            this.movePath = toPath
            true
        } ?: false
    }

    override fun toTemplateJson(): JSONObject? {
        // Returns null until moveFile has set movePath.
        return movePath?.let {
            val json = JSONObject()
            toTemplate(json)

            json.put(KEY_FOLDER_PATH, this.movePath)
            json.put(KEY_CATEGORY_ID, styleInfo.sort?.id)
            json.put(KEY_RESOURCE_ID, styleInfo.networkData?.id)
            // Each mirror flag is true for its own flip type and also for the combined
            // vertical-plus-horizontal type.
            json.put(KEY_MIRROR_HORIZONTAL, flipType == FlipType.FLIP_TYPE_HORIZONTAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
            json.put(KEY_MIRROR_VERTICAL, flipType == FlipType.FLIP_TYPE_VERTICAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
            json.put(KEY_ANGLE, angle)
            // The box is stored as a size and a center in preview fractions, the form that
            // readTemplate2Json reads back.
            json.put(KEY_SHOE_SIZE, TemplateUtils.size2Json(showRectF.width(), showRectF.height()))
            json.put(KEY_SHOE_CENTER, TemplateUtils.pointF2Json(showRectF.centerX(), showRectF.centerY()))
            json
        }
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Points movePath at the current file without moving anything, so the draft refers to the
        // file where it already is.
        movePath = localPath
        return true
    }

    override fun toDraftJson(): JSONObject {
        val json = JSONObject()
        toJson(json)

        //原始的分类
        json.put(KEY_SORT_DATA, styleInfo.sort?.toJson())
        //资源
        json.put(KEY_NETWORK_DATA, styleInfo.networkData?.toJson())

        json.put(KEY_FOLDER_PATH, this.movePath)
        json.put(KEY_CATEGORY_ID, styleInfo.sort?.id)
        json.put(KEY_RESOURCE_ID, styleInfo.networkData?.id)
        json.put(KEY_MIRROR_HORIZONTAL, flipType == FlipType.FLIP_TYPE_HORIZONTAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
        json.put(KEY_MIRROR_VERTICAL, flipType == FlipType.FLIP_TYPE_VERTICAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
        json.put(KEY_ANGLE, angle)
        json.put(KEY_SHOE_SIZE, TemplateUtils.size2Json(showRectF.width(), showRectF.height()))
        json.put(KEY_SHOE_CENTER, TemplateUtils.pointF2Json(showRectF.centerX(), showRectF.centerY()))

        return json
    }

    companion object {
        // move
        private const val KEY_FOLDER_PATH = "imageFolderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_MIRROR_HORIZONTAL = "isHorizontalMirror"
        private const val KEY_MIRROR_VERTICAL = "isVerticalMirror"
        private const val KEY_ANGLE = "angle"
        private const val KEY_SHOE_SIZE = "sizeF"
        private const val KEY_SHOE_CENTER = "centerF"

        // copy
        private const val KEY_NETWORK_DATA = "networkData"
        private const val KEY_SORT_DATA = "sortData"

        /**
         * Reads the keys "folderPath", "flipX", "flipY" and "showRectF", which differ from the
         * constants the writers use.
         */
        @JvmStatic
        fun readTemplateJson(root:String, json: JSONObject): StickerMaterial? {
            var sort = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
            var res = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            // With both sort and network data the path is used as it is; otherwise it is resolved
            // against root, and only the ids are kept.
            val path: String?
            if (sort != null && res != null) {
                //在线的
                path = json.optString("folderPath")
            } else {
                path = PuzzlePathUtils.getFilePath(root, json.optString("folderPath"))
                val categoryId = json.optString(KEY_CATEGORY_ID)
                sort = Sort(categoryId)
                val resId = json.optString(KEY_RESOURCE_ID)
                res = NetworkData("", resId)
            }
            // No sticker is built when the resource file is missing.
            if (path == null || !fileExists(path)) {
                return null
            }
            val info = StyleInfo(sort, res)
            // The style is filled from the config at the path before the constructor builds the
            // render objects from it.
            MaterialManager.parsingConfig(path, info)
            val material = StickerMaterial(info)
            material.localPath = path

            val isHorizontalMirror = json.optBoolean("flipX")
            val isVerticalMirror = json.optBoolean("flipY")
            // When neither flag is set, the flip stays at the constructor's default of none.
            if (isHorizontalMirror && isVerticalMirror) {
                material.flipType = FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            } else if (isHorizontalMirror) {
                material.flipType = FlipType.FLIP_TYPE_HORIZONTAL
            } else if (isVerticalMirror) {
                material.flipType = FlipType.FLIP_TYPE_VERTICAL
            }

            material.angle = json.optDouble(KEY_ANGLE).toFloat()
            // The box is set after construction, so caption objects pick it up on the next read of
            // captionList.
            material.showRectF.set(TemplateUtils.json2RectF(json.optJSONObject("showRectF")))

            material.readJson(json)
            return material
        }

        /**
         * Reads the format written by toTemplateJson and toDraftJson, with the same path lookup
         * and mirror rules as readTemplateJson.
         */
        @JvmStatic
        fun readTemplate2Json(root: String, json: JSONObject): StickerMaterial? {
            var sort = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
            var res = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            val path: String?
            if (sort != null && res != null) {
                //在线的
                path = json.optString(KEY_FOLDER_PATH)
            } else {
                path = PuzzlePathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
                val categoryId = json.optString(KEY_CATEGORY_ID)
                sort = Sort(categoryId)
                val resId = json.optString(KEY_RESOURCE_ID)
                res = NetworkData("", resId)
            }
            if (path == null || !fileExists(path)) {
                return null
            }
            val info = StyleInfo(sort, res)
            MaterialManager.parsingConfig(path, info)
            val material = StickerMaterial(info)
            material.localPath = path

            val isHorizontalMirror = json.optBoolean(KEY_MIRROR_HORIZONTAL)
            val isVerticalMirror = json.optBoolean(KEY_MIRROR_VERTICAL)
            if (isHorizontalMirror && isVerticalMirror) {
                material.flipType = FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            } else if (isHorizontalMirror) {
                material.flipType = FlipType.FLIP_TYPE_HORIZONTAL
            } else if (isVerticalMirror) {
                material.flipType = FlipType.FLIP_TYPE_VERTICAL
            }

            material.angle = json.optDouble(KEY_ANGLE).toFloat()
            val sizeF = TemplateUtils.json2Size(json.optJSONObject(KEY_SHOE_SIZE))
            val pointF: PointF = TemplateUtils.json2PointF(json.optJSONObject(KEY_SHOE_CENTER))
            // Rebuilds the box from its center and size: center (0.5, 0.5) with size 0.2 x 0.4
            // gives (0.4, 0.3, 0.6, 0.7).
            material.showRectF.set(
                pointF.x - sizeF.width / 2,
                pointF.y - sizeF.height / 2,
                pointF.x + sizeF.width / 2,
                pointF.y + sizeF.height / 2
            )

            // readJson runs last and is given the whole object, so it reads any fields that were
            // written by toTemplate or toJson.
            material.readJson(json)
            return material
        }
    }
}
