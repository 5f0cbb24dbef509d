/*
 * Holds one collage media item: a source path plus a MediaObject whose crop, display rect, alpha
 * and flip are saved to JSON and restored from it. For templates, moveFile first copies or
 * converts the source into rootPath/subdirectory and records the relative path, and toTemplateJson
 * returns null until that has succeeded. For drafts, moveDraft only records the media's current
 * path before toDraftJson runs. readTemplateJson reads both forms back, joining template paths to
 * the template root and using draft paths as stored.
 */
package com.lannovo.doodle.bean.data

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri

import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.helper.TemplateHelper
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.utils.DoodleUtils
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.FlipType
import com.alvaza.models.MediaObject
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.UriUtils

import java.io.File

import kotlin.jvm.JvmStatic
import kotlin.jvm.Transient

import org.json.JSONException
import org.json.JSONObject

class CollageInfo(path: String) : BaseInfo() {
    /**  源文件路径 */
    var path: String
    /**
     * This is the value written under the path key. It is set only by a successful moveFile,
     * relative to rootPath, or by moveDraft, where it is the media path as is, and it stays null
     * until then.
     */
    @Transient
    private var movePath: String? = null

    /**
     * 素材
     */
    var mediaObject: MediaObject

    init {
        this.path = path
        mediaObject = MediaObject(path)
        markCover = this.path
        markName = "媒体"
        val media = mediaObject
        media.setShowAngle(0)
        media.setClearImageDefaultAnimation(true)
        media.setBlendEnabled(true)
        media.setTimelineRange(0f, 0.5f)
    }

    /**
     * Builds a new MediaObject for the new path and passes both new and old media to
     * DoodleUtils.replaceMedia before swapping it in; movePath keeps its old value.
     */
    @Throws(InvalidArgumentException::class)
    fun replace(path: String) {
        this.path = path
        markCover = path
        val m = MediaObject(path)
        DoodleUtils.replaceMedia(m, mediaObject)
        mediaObject = m
    }

    /**
     * The clone gets this object's mark fields through copy, and a copy of the MediaObject in
     * place of the one its constructor made; movePath is not carried over.
     */
    fun onCopy(): CollageInfo {
        val info = CollageInfo(path)
        copy(info)
        val media = mediaObject.copy()
        info.mediaObject = media
        return info
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var resultSeccus = false
        val mp = mediaObject.mediaPath
        if (null != mp) {
            var oldFile: File? = null
            // A URI is resolved to a file path when possible; if resolving gives null, the raw
            // string is used as a file path.
            oldFile = if (UriUtils.isUri(mp)) {
                val uri = Uri.parse(mp)
                val path = UriUtils.getAbsolutePath(DoodleSdkInit.context, uri)
                if (null != path) {
                    File(path)
                } else {
                    File(mp)
                }
            } else {
                File(mp)
            }
            val name = oldFile!!.name
            // A name without a dot has an empty extension. The extension keeps the dot and is
            // lowercased, so "A.HEIC" gives ".heic".
            val toLowerCase = if (name.contains(".")) name.substring(name.lastIndexOf(".")).lowercase() else ""
            // A missing source file leaves the result false and movePath untouched.
            if (oldFile.exists()) {
                var filePath: String? = null
                // HEIC and HEIF sources are decoded and saved as JPEG at quality 100; other files
                // are moved and keep their lowercased extension. The new name is the hash of the
                // old name, so subdirectory "img" and "a.PNG" give "img/" plus that hash plus
                // ".png".
                if (".heic" == toLowerCase || ".heif" == toLowerCase) {
                    filePath = subdirectory + "/" + name.hashCode() + ".jpg"
                    val bitmap = BitmapFactory.decodeFile(DoodlePathUtils.getFilePath(oldFile))
                    resultSeccus = BitmapUtils.saveBitmapToFile(bitmap, 100, DoodlePathUtils.getFilePath(rootPath, filePath))
                } else {
                    filePath = subdirectory + "/" + name.hashCode() + toLowerCase
                    resultSeccus = TemplateHelper.moveFile(oldFile, File(rootPath, filePath))
                }
                // The stored path is relative to rootPath; readTemplateJson later joins it to the
                // template root.
                if (resultSeccus) {
                    movePath = filePath
                }
            }
        }
        return if (!resultSeccus) {
            false
        } else true
    }

    override fun toTemplateJson(): JSONObject? {
        // 如果已经复制到模板目录/草稿目录 则返回对应的文件路径
        if (null == movePath) {
            return null
        }
        val json: JSONObject
        json = JSONObject()
        // Any JSONException returns null rather than a partly filled object.
        try {
            json.put(KEY_PATH, movePath)
            // The crop rect is stored as fractions of the media size, so a left edge of 50 on
            // 200-wide media is stored as 0.25.
            var rect = RectF(
                    mediaObject.clipRectF.left / mediaObject.width, mediaObject.clipRectF.top / mediaObject
                    .height, mediaObject.clipRectF.right / mediaObject.width,
                    mediaObject.clipRectF.bottom / mediaObject.height)
            json.put(KEY_CROP_RECT_F, TemplateUtils.rectF2Json(rect))
            rect = mediaObject.showRectF
            json.put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(rect))
            json.put(KEY_ALPHA, mediaObject.alpha)
            val flipType: FlipType? = mediaObject.flipType
            // Both mirror flags are true for FLIP_TYPE_VERTICAL_HORIZONTAL, and a null flip type
            // gives false for both.
            json.put(KEY_MIRROR_HORIZONTAL, flipType == FlipType.FLIP_TYPE_HORIZONTAL ||
                    flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
            json.put(KEY_MIRROR_VERTICAL, flipType == FlipType.FLIP_TYPE_VERTICAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
            json.put(BaseInfo.KEY_HIDE, isHide)
        } catch (e: JSONException) {
            return null
        }
        return json
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // A draft keeps the media where it is, so the current media path, URI or file path, is
        // stored unchanged.
        movePath = mediaObject.mediaPath
        return true
    }

    @Throws(JSONException::class)
    override fun toDraftJson(): JSONObject {
        val json = JSONObject()
        toJson(json)

        // 草稿不需要 复制 更新下路径
        json.put(KEY_PATH, movePath)
        var rect = RectF(
                mediaObject.clipRectF.left / mediaObject.width, mediaObject.clipRectF.top / mediaObject
                .height, mediaObject.clipRectF.right / mediaObject.width,
                mediaObject.clipRectF.bottom / mediaObject.height)
        json.put(KEY_CROP_RECT_F, TemplateUtils.rectF2Json(rect))
        rect = mediaObject.showRectF
        json.put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(rect))
        json.put(KEY_ALPHA, mediaObject.alpha)
        val flipType: FlipType? = mediaObject.flipType
        json.put(KEY_MIRROR_HORIZONTAL, flipType == FlipType.FLIP_TYPE_HORIZONTAL ||
                flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
        json.put(KEY_MIRROR_VERTICAL, flipType == FlipType.FLIP_TYPE_VERTICAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
        json.put(BaseInfo.KEY_HIDE, isHide)
        return json
    }

    fun registered() {}

    companion object {
        private const val KEY_PATH = "path"
        private const val KEY_CROP_RECT_F = "cropRectF"
        private const val KEY_SHOE_RECT_F = "showRectF"
        private const val KEY_ALPHA = "alpha"
        private const val KEY_MIRROR_HORIZONTAL = "isHorizontalMirror"
        private const val KEY_MIRROR_VERTICAL = "isVerticalMirror"
        private const val KEY_HIDE = "isHide"

        /**
         * 模板的字符串解析为对象
         *
         * @param root 模板根目录
         * @param json json
         */
        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): CollageInfo? {
            // Draft paths are used as stored, and template paths are joined to the template root.
            var path = json.optString(KEY_PATH)
            if (!isDraft(json)) {
                path = DoodlePathUtils.getFilePath(root, path)
            }
            if (path == null) {
                return null
            }
            val info = CollageInfo(path)
            val media = info.mediaObject
            val rect = TemplateUtils.json2RectF(json.optJSONObject(KEY_CROP_RECT_F))
            // The stored fractions are scaled back by the new media's width and height, so 0.25 on
            // 200-wide media gives 50.
            val clip = RectF(
                    rect.left * media.width, rect.top * media.height, rect.right * media.width,
                    rect.bottom * media.height)
            media.clipRectF = clip
            media.showRectF = TemplateUtils.json2RectF(json.optJSONObject(KEY_SHOE_RECT_F))
            media.setClearImageDefaultAnimation(true)
            media.alpha = json.optDouble(KEY_ALPHA).toFloat()
            val isHorizontalMirror = json.optBoolean(KEY_MIRROR_HORIZONTAL)
            val isVerticalMirror = json.optBoolean(KEY_MIRROR_VERTICAL)
            // With neither flag set, the flip type stays at the value the new MediaObject starts
            // with.
            if (isHorizontalMirror && isVerticalMirror) {
                media.flipType = FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
            } else if (isHorizontalMirror) {
                media.flipType = FlipType.FLIP_TYPE_HORIZONTAL
            } else if (isVerticalMirror) {
                media.flipType = FlipType.FLIP_TYPE_VERTICAL
            }
            // readJson fills the mark fields only for draft JSON; template JSON keeps the
            // constructor's random id, fixed name and path as cover.
            info.readJson(json)
            // Template JSON has no mark id, so readJson skips it, and the hidden flag is read here
            // again so that both forms restore it.
            info.isHide = json.optBoolean(KEY_HIDE)
            return info
        }
    }
}
