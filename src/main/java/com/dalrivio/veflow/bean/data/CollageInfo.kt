/*
 * Holds one image overlay in a collage as a MediaObject plus an optional MaskInfo, and converts it
 * to and from template and draft JSON. Construction places the image in a centred default
 * rectangle, and readTemplateJson then overwrites crop, show rect, alpha, flip and mask from JSON.
 * Saving takes two steps: moveFile or moveDraft must run first to set movePath, which
 * toTemplateJson and toDraftJson write as the path. The maskInfo setter keeps the MediaObject's
 * mask object in step with the MaskInfo field.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.models.FlipType
import com.alvaza.models.MediaObject
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.utils.UriUtils
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class CollageInfo(path: String) : BaseInfo() {

    companion object {
        private const val KEY_PATH = "path"
        private const val KEY_CROP_RECT_F = "cropRectF"
        private const val KEY_SHOE_RECT_F = "showRectF"
        private const val KEY_ALPHA = "alpha"
        private const val KEY_MIRROR_HORIZONTAL = "isHorizontalMirror"
        private const val KEY_MIRROR_VERTICAL = "isVerticalMirror"
        private const val KEY_MASK = "mask"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): CollageInfo? {
            // Draft JSON holds a path that is used as it is; template JSON holds one relative to
            // root, which is resolved through FlowPathUtils. A null result ends the read with
            // null.
            var path = json.optString(KEY_PATH)
            if (!isDraft(json)) {
                path = FlowPathUtils.getFilePath(root, path)
            }
            path ?: return null
            val collageInfo = CollageInfo(path)
            val mediaObject = collageInfo.mediaObject
            //CropRectF
            val cropRectF = TemplateUtils.json2RectF(json.optJSONObject(KEY_CROP_RECT_F))
            // Crop is stored as fractions of the media size and scaled back to pixels here, e.g.
            // left 0.25 on an image 2000 wide gives 500; the two JSON writers divide by the same
            // sizes.
            mediaObject.setClipRectF(
                RectF(
                    cropRectF.left * mediaObject.width,
                    cropRectF.top * mediaObject.height,
                    cropRectF.right * mediaObject.width,
                    cropRectF.bottom * mediaObject.height
                )
            )
            //ShowRectF
            mediaObject.setShowRectF(json.optJSONObject(KEY_SHOE_RECT_F).run { TemplateUtils.json2RectF(this) })
            //handle scale
            mediaObject.setClearImageDefaultAnimation(true)
            //Alpha
            mediaObject.alpha = json.optDouble(KEY_ALPHA).toFloat()
            //flipType
            val isHMir = json.optBoolean(KEY_MIRROR_HORIZONTAL)
            val isVMir = json.optBoolean(KEY_MIRROR_VERTICAL)
            // The two booleans map to one FlipType; when both are false no flip type is set, so
            // the MediaObject keeps its own.
            if (isHMir && isVMir) {
                mediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
            } else if (isHMir) {
                mediaObject.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL)
            } else if (isVMir) {
                mediaObject.setFlipType(FlipType.FLIP_TYPE_VERTICAL)
            }
            //mask
            val mask = json.optJSONObject(KEY_MASK)
            if (mask != null) {
                // A mask that fails to read is dropped and the collage still loads.
                val maskInfo = MaskInfo.readTemplateJson(root, mask)
                if (maskInfo != null) {
                    collageInfo.maskInfo = maskInfo
                }
            }
            // Base fields are read last, after the media and mask are set up.
            collageInfo.readJson(json)
            return collageInfo
        }
    }

    var path: String
    var mediaObject: MediaObject

    /**
     * Set only by a successful moveFile or by moveDraft; as a transient field it is left out of
     * serialization that honours the transient flag.
     */
    @Transient
    private var movePath: String? = null

    var maskInfo: MaskInfo? = null
        set(value) {
            field = value
            mediaObject.setMaskObject(value?.getMaskObject())
        }

    /** 时间线 **/
    fun setTimeline(start: Float, end: Float) {
        mediaObject.setTimelineRange(start, end)
    }

    /**
     * The default show rect is centred and spans 0.6 of the preview along one side, with the other
     * side sized to keep the image's aspect. Example: preview 0.5625 and a 4:3 image give imageWin
     * 1.333, so the else branch sets top to 0.6 / 1.333 * 0.5625 ≈ 0.253 and the rect to (0.2,
     * 0.374, 0.8, 0.626).
     */
    init {
        this.path = path
        mediaObject = MediaObject(path)
        markCover = this.path
        //始终处于中心
        val previewAspect = ValueManager.previewAsp
        //图片的窗口
        val imageWin = mediaObject.width * 1.0f / mediaObject.height
        val rectF: RectF
        if (previewAspect > imageWin) {
            val left: Float = 0.6f * imageWin / previewAspect
            rectF = RectF((1 - left) / 2, 0.2f, (1 + left) / 2, 0.8f)
        } else {
            val top: Float = 0.6f / imageWin * previewAspect
            rectF = RectF(0.2f, (1 - top) / 2, 0.8f, (1 + top) / 2)
        }
        mediaObject.setShowRectF(rectF)
        mediaObject.setShowAngle(0)
        mediaObject.setClearImageDefaultAnimation(true)
        mediaObject.setBlendEnabled(true)
    }

    /**
     * Builds a fresh MediaObject for the new path and hands both the new and the old media to
     * FlowUtils.replaceMedia before swapping them.
     */
    fun replace(path: String) {
        this.path = path
        markCover = path
        val newMedia = MediaObject(path)
        FlowUtils.replaceMedia(newMedia, mediaObject)
        mediaObject = newMedia
    }

    fun onReset() {
        val previewAspect = ValueManager.previewAsp
        //图片的窗口
        val imageWin = mediaObject.showRectF.width() / mediaObject.showRectF.height() * previewAspect
        val rectF: RectF
        if (previewAspect > imageWin) {
            val left: Float = 0.6f * imageWin / previewAspect
            rectF = RectF((1 - left) / 2, 0.2f, (1 + left) / 2, 0.8f)
        } else {
            val top: Float = 0.6f / imageWin * previewAspect
            rectF = RectF(0.2f, (1 - top) / 2, 0.8f, (1 + top) / 2)
        }
        mediaObject.setShowRectF(rectF)
        mediaObject.setShowAngle(0)
        mediaObject.refresh()
    }

    /**
     * Builds a new CollageInfo from the same path, copies the mark fields and timeline, and then
     * replaces its media with a copy of this one's.
     */
    fun onCopy(): CollageInfo {
        val collageInfo = CollageInfo(path)
        collageInfo.markName = markName
        collageInfo.markCover = markCover
        collageInfo.markCoverId = markCoverId
        collageInfo.setTimeline(mediaObject.timelineFrom, mediaObject.timelineTo)
        collageInfo.mediaObject = mediaObject.copy()
        // The mask is copied into a new MaskInfo, registered and set after the media, so the
        // copy's MediaObject gets its own mask object and later edits of one mask leave the other
        // alone.
        collageInfo.maskInfo = maskInfo?.let { mask ->
            MaskInfo(mask.networkData).apply {
                localPath = mask.localPath
                angle = mask.angle
                cornerRadius = mask.cornerRadius
                edgeColor = mask.edgeColor
                edgeSize = mask.edgeSize
                feather = mask.feather
                center.set(mask.center)
                size.set(mask.size.width, mask.size.height)
                mask.pointF.forEach { pointF.add(PointF(it.x, it.y)) }
                invert = mask.invert
                registered()
            }
        }
        return collageInfo
    }

    /**
     * Re-registers the mask if there is one; without a mask it does nothing.
     */
    fun restore() {
        maskInfo?.registered()
    }

    /**
     * Places the media under rootPath/subdirectory with a name made from the hashCode of the file
     * name, then moves the mask into a fixed Mask folder. It returns false if the source file is
     * missing, the write fails or the mask move fails. movePath is set only when the media write
     * succeeds.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var move = false
        //复制媒体
        mediaObject.mediaPath?.let {
            // A URI string is resolved to an absolute path when possible; otherwise the string
            // itself is used as a file path.
            val file = if (UriUtils.isUri(it)) {
                //路径
                UriUtils.getAbsolutePath(FlowSdkInit.context, Uri.parse(it))?.let { path ->
                    File(path)
                } ?: File(it)
            } else {
                File(it)
            }
            // The suffix includes the dot and is lower-cased, e.g. IMG_1.HEIC gives .heic. A name
            // without a dot gives an empty suffix, so the target has no extension.
            val suffix = file.name.run {
                val index = lastIndexOf(".")
                if (index >= 0) this.substring(index) else ""
            }.lowercase()

            if (file.exists()) {
                val movePath: String
                // HEIC and HEIF images are decoded to a bitmap and saved as JPEG at quality 100
                // under a .jpg name.
                if (suffix == ".heic" || suffix == ".heif") {
                    //heic格式，转jpg
                    movePath = "${subdirectory}/${file.name.hashCode()}.jpg"
                    val bitmap = BitmapFactory.decodeFile(FlowPathUtils.getFilePath(file))
                    move = BitmapUtils.saveBitmapToFile(
                        bitmap,
                        100,
                        FlowPathUtils.getFilePath(rootPath, movePath)
                    )
                } else {
                    movePath = "${subdirectory}/${file.name.hashCode()}${suffix}"
                    move = TemplateHelper.moveFile(
                        file,
                        File(rootPath, movePath)
                    )
                }
                if (move) {
                    this.movePath = movePath
                }
            }
        }
        // The mask is handled only once the media is in place.
        if (!move) {
            return false
        }
        maskInfo?.let {
            TemplateHelper.mkDir(rootPath, "Mask")
            if (!it.moveFile(rootPath, "Mask")) {
                return false
            }
        }
        return true
    }

    override fun toTemplateJson(): JSONObject? {
        // Returns null until a move has set movePath; a JSONException thrown by any put also
        // yields null.
        movePath ?: return null
        return try {
            JSONObject().apply {
                put(KEY_PATH, movePath)
                put(
                    KEY_CROP_RECT_F,
                    TemplateUtils.rectF2Json(
                        RectF(
                            mediaObject.clipRectF.left / mediaObject.width,
                            mediaObject.clipRectF.top / mediaObject.height,
                            mediaObject.clipRectF.right / mediaObject.width,
                            mediaObject.clipRectF.bottom / mediaObject.height
                        )
                    )
                )
                put(
                    KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(
                        mediaObject.showRectF
                    )
                )
                put(KEY_ALPHA, mediaObject.alpha)
                val flipType = mediaObject.flipType
                // The flip type is split back into the two booleans that readTemplateJson combines
                // again.
                put(
                    KEY_MIRROR_HORIZONTAL,
                    flipType == FlipType.FLIP_TYPE_HORIZONTAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
                )
                put(
                    KEY_MIRROR_VERTICAL,
                    flipType == FlipType.FLIP_TYPE_VERTICAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
                )
                maskInfo?.let {
                    put(KEY_MASK, it.toTemplateJson())
                }
            }
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * A draft keeps the media where it is and records its current path; only the mask is moved
     * into Mask.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        movePath = mediaObject.mediaPath
        maskInfo?.let {
            TemplateHelper.mkDir(rootPath, "Mask")
            if (!it.moveDraft(rootPath, "Mask")) {
                return false
            }
        }
        return true
    }

    /**
     * Writes the base fields through toJson first and does not catch JSONException. If movePath is
     * null, putting null leaves the path key out.
     */
    override fun toDraftJson(): JSONObject? {
        return JSONObject().apply {
            toJson(this)
            put(KEY_PATH, movePath)
            put(
                KEY_CROP_RECT_F,
                TemplateUtils.rectF2Json(
                    RectF(
                        mediaObject.clipRectF.left / mediaObject.width,
                        mediaObject.clipRectF.top / mediaObject.height,
                        mediaObject.clipRectF.right / mediaObject.width,
                        mediaObject.clipRectF.bottom / mediaObject.height
                    )
                )
            )
            put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(mediaObject.showRectF))
            put(KEY_ALPHA, mediaObject.alpha)
            val flipType = mediaObject.flipType
            put(
                KEY_MIRROR_HORIZONTAL,
                flipType == FlipType.FLIP_TYPE_HORIZONTAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            )
            put(
                KEY_MIRROR_VERTICAL,
                flipType == FlipType.FLIP_TYPE_VERTICAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            )
            maskInfo?.let {
                put(KEY_MASK, it.toDraftJson())
            }
        }
    }
}
