/*
 * Keeps one of three backgrounds (a canvas resource, a single media object or a solid color) and
 * applies it to a Scene. Each public setter clears the other two. Serializes the background in
 * template, template2 and draft JSON forms, and the companion rebuilds it from the two template
 * forms. Writing depends on order: moveFile or moveDraft must set movePath first, because with no
 * canvas the writers emit a media path only when movePath is set and otherwise fall back to the
 * color. Copies made by onCopy or setBackground never carry movePath.
 */
package com.lannovo.puzzle.bean.info

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.UriUtils
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.models.MediaObject
import com.alvaza.models.Scene
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.fileNotExists
import com.dalrivio.common.utils.TemplateUtils
import org.json.JSONObject
import java.io.File
import java.util.Locale

class Background {

    //画布资源
    private var canvasInfo: CanvasInfo? = null

    // 单独的图片
    private var mediaObject: MediaObject? = null

    /**
     * This is the relative destination written by moveFile, or the media's own path after
     * moveDraft, and stays null until one of them runs.
     */
    @Transient
    private var movePath: String? = null

    // 纯色背景
    private var colorValue: Int = -0xeeeeef

    /**
     * Setting canvas to null leaves only the default color, because media is cleared too.
     */
    var canvas: CanvasInfo?
        get() = canvasInfo
        set(value) {
            this.canvasInfo = value
            this.mediaObject = null
            this.colorValue = -0xeeeeef
        }

    var mediaPath: MediaObject?
        get() = mediaObject
        set(media) {
            this.canvasInfo = null
            this.mediaObject = media
            this.colorValue = -0xeeeeef
        }

    var color: Int
        get() = colorValue
        set(value) {
            this.canvasInfo = null
            this.mediaObject = null
            this.colorValue = value
        }

    /**
     * 设置文件背景
     */
    fun setScene(scene: Scene?) {
        // The canvas's media is tried first, then the single media object, then the color; a null
        // scene changes nothing.
        scene?.let {
            canvasInfo?.apply {
                it.setBackground(this.media)
            } ?: mediaObject?.let { m ->
                it.setBackground(m)
            } ?: it.setBackground(colorValue)
        }
    }

    /**
     * This copies state without going through the setters and leaves this instance's movePath as
     * it was.
     */
    fun setBackground(background: Background) {
        this.canvasInfo = background.canvasInfo?.onCopy()
        this.mediaObject = background.mediaObject?.copy()
        this.colorValue = background.colorValue
    }

    /**
     * The copy has no movePath, so moveFile or moveDraft must run on it again before any JSON is
     * written.
     */
    fun onCopy(): Background {
        return Background().also {
            it.canvasInfo = this.canvasInfo?.onCopy()
            it.mediaObject = this.mediaObject?.copy()
            it.colorValue = this.colorValue
        }
    }

    /**
     * The result starts true and is overwritten by whichever part runs, so it stays true when
     * there is nothing to move or the source file does not exist.
     */
    fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var result = true
        canvasInfo?.run {
            result = moveFile(rootPath, subdirectory)
        }
        mediaObject?.run {
            // Here mediaPath is the MediaObject's path string, because run's receiver shadows this
            // class's mediaPath property.
            mediaPath?.run {
                // A URI is resolved to a filesystem path when possible, and otherwise the string
                // itself is used as a file path.
                val source = if (UriUtils.isUri(this)) {
                    val uri = Uri.parse(this)
                    val absolutePath =
                        UriUtils.getAbsolutePath(PuzzleSdkInit.getContext(), uri)
                    if (absolutePath != null) File(absolutePath) else File(this)
                } else {
                    File(this)
                }
                val fileName = source.name
                // The extension keeps its dot and is lowercased, e.g. photo.JPG gives .jpg; a name
                // without a dot gives no extension.
                val lastDotIndex: Int = fileName.lastIndexOf(".")
                val extension: String = if (lastDotIndex < 0) "" else fileName.substring(lastDotIndex)
                val lowercaseExtension = extension.lowercase(Locale.ROOT)
                // A missing source leaves both result and movePath untouched.
                if (source.exists()) {
                    var file = ""
                    // HEIC/HEIF sources are re-encoded to a JPEG at quality 100 instead of moved,
                    // and this branch reports whether that JPEG was written.
                    result = if (lowercaseExtension == ".heic" || lowercaseExtension  == ".heif") {
                        // The destination is named by the source name's hashCode, which can be
                        // negative, so /a/x.heic and /b/x.heic both map to the same file.
                        val closeMediaPath = "$subdirectory/${fileName.hashCode()}.jpg"
                        val bitmap = BitmapFactory.decodeFile(PuzzlePathUtils.getFilePath(source))
                        val filePath = PuzzlePathUtils.getFilePath(rootPath, closeMediaPath)
                        file = closeMediaPath
                        BitmapUtils.saveBitmapToFile(bitmap, 100, filePath)
                    } else {
                        val closeMediaPath = "$subdirectory/${fileName.hashCode()}$lowercaseExtension"
                        file = closeMediaPath
                        TemplateHelper.moveFile(source, File(rootPath, closeMediaPath))
                    }
                    // movePath changes only on success, so a failed move keeps any earlier value.
                    if (result) movePath = file
                }
            }
        }
        return result
    }

    /**
     * A canvas delegates to CanvasInfo; otherwise a media background whose move did not succeed is
     * written as the default color.
     */
    fun toTemplateJson(): JSONObject? {
        return if (canvasInfo == null) {
            if (movePath == null) {
                JSONObject().apply {
                    put(KEY_COLOR, TemplateUtils.color2Json(colorValue))
                }
            } else {
                JSONObject().apply {
                    put(KEY_FOLDER_PATH, movePath)
                }
            }
        } else {
            canvasInfo!!.toTemplateJson()
        }
    }

    fun toTemplate2Json(): JSONObject {
        // Writes color alone, media alone, or the canvas's moved media plus its network ids; the
        // rects are written empty.
        return if (canvasInfo?.movePath == null) {
            if (movePath == null) {
                JSONObject().apply {
                    put(KEY_COLOR, TemplateUtils.color2Json(colorValue))
                }
            } else {
                val media = JSONObject().apply {
                    put("path", movePath)
                    put("cropRect", TemplateUtils.rectF2Json(RectF()))
                    put("showRectF", TemplateUtils.rectF2Json(RectF()))
                }
                JSONObject().apply {
                    put("media", media)
                }
            }
        } else {
            val media = JSONObject().apply {
                put("path", canvasInfo!!.movePath)
                put("cropRect", TemplateUtils.rectF2Json(RectF()))
                put("showRectF", TemplateUtils.rectF2Json(RectF()))
            }
            JSONObject().apply {
                // readTemplate2Json uses these two ids to tell a canvas resource from a plain
                // picture.
                put("networkCategoryId", canvasInfo!!.sort.id)
                put("networkResourceId", canvasInfo!!.networkData.id)
                put("media", media)
            }
        }
    }

    /**
     * Plain media is not moved: movePath simply takes its current path, the canvas runs its own
     * moveDraft, and the result is always true.
     */
    fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        canvasInfo?.moveDraft(rootPath, subdirectory)
        movePath = mediaObject?.mediaPath
        return true
    }

    /**
     * This has the same shape as toTemplateJson, except that a canvas writes its draft form.
     */
    fun toDraftJson(): JSONObject? {
        return if (canvasInfo == null) {
            if (movePath == null) {
                JSONObject().apply {
                    put(KEY_COLOR, TemplateUtils.color2Json(colorValue))
                }
            } else {
                JSONObject().apply {
                    put(KEY_FOLDER_PATH, movePath)
                }
            }
        } else {
            canvasInfo!!.toDraftJson()
        }
    }

    companion object {

        private const val KEY_COLOR = "color"
        /**
         * The template and draft formats share this key.
         */
        private const val KEY_FOLDER_PATH = "mediaPath"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): Background {
            val background = Background()
            val color = json.optJSONObject(KEY_COLOR)
            if (color == null) {
                if (json.has(KEY_FOLDER_PATH)) {
                    var path = json.optString(KEY_FOLDER_PATH)
                    if (path.fileNotExists()) {
                        path = PuzzlePathUtils.getFilePath(root, path)
                    }
                    // The null check covers getFilePath's result before the existence test.
                    if (path != null && path.fileExists()) {
                        background.mediaPath = MediaObject(path)
                        return background
                    }
                }
                background.canvas = CanvasInfo.readTemplateJson(root, json)
            } else {
                background.color = TemplateUtils.json2Color(color)
            }
            return background
        }

        @JvmStatic
        fun readTemplate2Json(root: String, json: JSONObject): Background {
            val background = Background()
            val color = json.optJSONObject(KEY_COLOR)
            if (color == null) {
                // optString yields an empty string for an absent key, which the check below treats
                // as no id.
                val networkCategoryId = json.optString("networkCategoryId")
                val networkResourceId = json.optString("networkResourceId")
                json.optJSONObject("media")?.run {
                    var path = optString("path")
                    if (path.fileNotExists()) {
                        path = PuzzlePathUtils.getFilePath(root, path)
                    }
                    if (path != null && path.fileExists()) {
                        // without network ids the media is a plain picture, otherwise a canvas resource
                        if (networkCategoryId == "" || networkResourceId == "") {
                            background.mediaPath = MediaObject(path)
                        } else {
                            val sort = Sort(networkCategoryId)
                            val data = NetworkData("", networkResourceId)
                            // The canvas is rebuilt from only the two ids and the resolved local
                            // path.
                            val canvasInfo = CanvasInfo(sort, data)
                            canvasInfo.localPath = path
                            background.canvas = canvasInfo
                        }
                    }
                }
            } else {
                background.color = TemplateUtils.json2Color(color)
            }
            return background
        }
    }
}
