/*
 * Holds a doodle background as exactly one active source: a CanvasInfo, a MediaObject or a plain
 * color. setCanvas, setMediaPath and setColor each clear the other two. setScene hands the active
 * source to a Scene, checking canvas first, then media, then color. Saving is a two-step sequence:
 * moveFile or moveDraft must run first to record movePath, and only then do toTemplateJson or
 * toDraftJson write it. readTemplateJson rebuilds an instance from either JSON form and falls back
 * to a default media when it finds nothing.
 */
package com.lannovo.doodle.bean.info

import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.helper.TemplateHelper
import com.lannovo.doodle.manager.ValueManager
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.utils.DoodleUtils
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.AspectRatioFitMode
import com.alvaza.models.MediaObject
import com.alvaza.models.Scene
import com.dalrivio.common.utils.fileNotExists
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.UriUtils
import java.io.File
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class Background {
    /**
     * Highest-priority source; while set, setScene ignores mediaObject and color.
     */
    private var canvasInfo: CanvasInfo? = null

    private var mediaObject: MediaObject? = null

    //判断是否是默认的背景
    private var defaultBackground = false

    /**
     * A value of 0 counts as "no color" in the fallback check at the end of readTemplateJson.
     */
    private var color = 0

    /**
     * Set only by moveFile or moveDraft and read by the JSON writers; the JVM transient modifier
     * keeps field-based serializers from storing it.
     */
    @Transient
    private var movePath: String? = null
    /**
     * A null scene is a no-op; a canvas supplies its lazily created media, which may itself be
     * null.
     */
    fun setScene(scene: Scene?) {
        if (scene == null) {
            return
        }
        if (canvasInfo != null) {
            scene.background = canvasInfo!!.media
        } else if (mediaObject != null) {
            scene.background = mediaObject
        } else {
            scene.setBackground(color)
        }
    }

    /**
     * Deep-copies the source fields, but movePath is not copied, so the move step must run again
     * on this instance before saving.
     */
    fun setBackground(background: Background) {
        canvasInfo = background.canvasInfo?.onCopy()
        mediaObject = background.mediaObject?.copy()
        defaultBackground = background.defaultBackground
        color = background.color
    }

    fun setCanvas(canvasInfo: CanvasInfo?) {
        this.canvasInfo = canvasInfo
        mediaObject = null
        defaultBackground = false
        color = 0
    }

    /**
     * Callers that omit the flag mark the media as the default background, which is the only case
     * where moveFile copies its file.
     */
    fun setMediaPath(media: MediaObject?, defaultBackground: Boolean = true) {
        canvasInfo = null
        mediaObject = media
        this.defaultBackground = defaultBackground
        color = 0
    }

    fun setColor(color: Int) {
        canvasInfo = null
        mediaObject = null
        defaultBackground = false
        this.color = color
    }

    val canvas: CanvasInfo?
        get() = canvasInfo
    val mediaPath: MediaObject?
        get() = mediaObject

    /**
     * The flag only counts while a media is set; after setCanvas or setColor this is always false.
     */
    fun isDefaultBackground(): Boolean {
        return mediaObject != null && defaultBackground
    }

    fun getColor(): Int {
        return color
    }

    /**
     * Same copying as setBackground, including leaving movePath null.
     */
    fun onCopy(): Background {
        val background = Background()
        background.canvasInfo = canvasInfo?.onCopy()
        background.mediaObject = mediaObject?.copy()
        background.defaultBackground = defaultBackground
        background.color = color
        return background
    }

    @Throws(Exception::class)
    fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val canvasSuccess = if (canvasInfo != null) canvasInfo!!.moveFile(rootPath, subdirectory) else true
        if (!canvasSuccess) {
            return false
        }
        val mediaPath = mediaObject
        if (mediaPath != null) {
            var path = mediaPath.mediaPath
            if (path != null) {
                // only the file of a default background is moved
                if (defaultBackground) {
                    var orgFile: File
                    if (UriUtils.isUri(path)) {
                        val uri = Uri.parse(path)
                        val filePath = UriUtils.getAbsolutePath(DoodleSdkInit.context, uri)
                        orgFile = if (filePath != null) File(filePath) else File(path)
                    } else {
                        orgFile = File(path)
                    }
                    path = orgFile.name
                    val index = path.lastIndexOf(".")
                    val suffix = path.substring(minOf(maxOf(index, 0), path.length))
                    val lowerSuffix = suffix.lowercase(Locale.ROOT)
                    if (orgFile.exists()) {
                        val newPath: String
                        var copySuccess: Boolean
                        // Compatible formats are decoded and re-saved as a JPEG at quality 100;
                        // everything else is moved with its original suffix.
                        if (DoodleUtils.isCompatible(lowerSuffix)) {
                            newPath = subdirectory + "/" + path.hashCode() + ".jpg"
                            val bitmap = BitmapFactory.decodeFile(DoodlePathUtils.getFilePath(orgFile))
                            copySuccess = BitmapUtils.saveBitmapToFile(bitmap, 100, DoodlePathUtils.getFilePath(rootPath, newPath))
                        } else {
                            newPath = subdirectory + "/" + path.hashCode() + lowerSuffix
                            copySuccess = TemplateHelper.moveFile(orgFile, File(rootPath, newPath))
                        }
                        // movePath stays unchanged on failure, so a previous value would still be
                        // written.
                        if (copySuccess) {
                            movePath = newPath
                        }
                        return copySuccess
                    }
                    return false
                } else {
                    return true
                }
            } else {
                return true
            }
        }
        return true
    }

    @Throws(JSONException::class)
    fun toTemplateJson(json: JSONObject) {
        if (canvasInfo != null) {
            json.put(KEY_CANVAS, canvasInfo!!.toTemplateJson())
        }
        if (movePath != null) {
            json.put(KEY_PATH, movePath)
        }
        json.put(KEY_COLOR, TemplateUtils.color2Json(color))
    }

    /**
     * Records the media path as it is, without copying; only the canvas is asked to move anything.
     */
    fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        movePath = mediaObject?.mediaPath
        return if (canvasInfo != null) canvasInfo!!.moveDraft(rootPath, subdirectory) else true
    }

    @Throws(JSONException::class)
    fun toDraftJson(json: JSONObject) {
        json.put(KEY_DEFAULT_BACKGROUND, defaultBackground)
        canvasInfo?.let { json.put(KEY_CANVAS, it.toDraftJson()) }
        movePath?.let { json.put(KEY_PATH, it) }
        json.put(KEY_COLOR, TemplateUtils.color2Json(color))
    }

    companion object {
        private const val KEY_CANVAS = "canvas"
        private const val KEY_PATH = "mediaPath"
        private const val KEY_COLOR = "color"
        private const val KEY_DEFAULT_BACKGROUND = "defaultBackground"
        @Throws(InvalidArgumentException::class)
        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): Background {
            val background = Background()
            background.defaultBackground = json.optBoolean(KEY_DEFAULT_BACKGROUND)
            val canvasObject = json.optJSONObject(KEY_CANVAS)
            if (canvasObject == null) {
                var path = json.optString(KEY_PATH)
                if (TextUtils.isEmpty(path)) {
                    val colorObject = json.optJSONObject(KEY_COLOR)
                    background.color = TemplateUtils.json2Color(colorObject)
                } else {
                    // A path that is not an existing file is treated as relative to root.
                    if (path != null && fileNotExists(path)) {
                        path = DoodlePathUtils.getFilePath(root, path)
                    }
                    val mediaObject = MediaObject(path)
                    // Media backgrounds are shown with their aspect ratio kept, expanded to fill.
                    mediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING)
                    background.mediaObject = mediaObject
                }
            } else {
                background.canvasInfo = CanvasInfo.readTemplateJson(root, canvasObject)
            }
            /*确保至少有一个背景*/
            if (background.color == 0 && background.canvasInfo == null && background.mediaObject == null) {
                // Here setMediaPath also resets canvasInfo and color, although both are already
                // empty.
                background.setMediaPath(MediaObject(ValueManager.getDefaultDoodle(DoodleSdkInit.context)[1]))
            }
            return background
        }
    }
}
