/*
 * Wraps one media item in a Scene together with a Background, and saves or restores it as template
 * or draft JSON. mediaObject is read from the first media of scene, so the methods that need it do
 * nothing, return null or return false when the scene is unset or empty. For templates, moveFile
 * writes the media under rootPath, then hands off to the background and records a relative path
 * for toTemplateJson. moveDraft instead records the media's current path for toDraftJson. Crop
 * rectangles are stored as fractions of the media size and scaled back to pixels in
 * readTemplateJson.
 */
package com.lannovo.puzzle.bean.material

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import com.lannovo.puzzle.bean.info.Background
import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.lannovo.puzzle.utils.PuzzleUtils
import com.lannovo.puzzle.utils.UriUtils
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.alvaza.models.Pip
import com.alvaza.models.Scene
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.TemplateUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * 媒体素材
 */
class MediaMaterial : BaseMaterial() {
    var scene: Scene? = null
    val background = Background()

    /**
     * Null when there is no scene, when its media list is null, or when the list is empty.
     */
    val mediaObject: MediaObject?
        get() = scene?.allMedia?.run {
            if (isEmpty()) null else get(0)
        }

    fun refresh() {
        mediaObject?.refresh()
    }

    fun refreshBackground() {
        // Rebinds the background to the current scene; call it again after replacing scene.
        background.setScene(scene)
    }

    fun setShowRectF(showRectF: RectF) {
        mediaObject?.showRectF = showRectF
    }

    fun onCopy(): MediaMaterial {
        val mediaItem = MediaMaterial()
        copy(mediaItem)
        mediaItem.scene = scene?.copy()
        mediaItem.background.setBackground(background)
        return mediaItem
    }

    override fun getMarkType(): MaterialType {
        return MaterialType.MEDIA
    }

    override fun getMaterialList(): MutableList<Pip>? {
        return null
    }


    @Transient
    private var movePath: String? = null

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        // With no media object or path, isRet is false and the background is not moved.
        val isRet = mediaObject?.mediaPath?.let { mediaPath ->
            val file: File
            // URIs are resolved to an absolute path; if that fails, the raw string is used as a
            // file path.
            if (UriUtils.isUri(mediaPath)) {
                file = Uri.parse(mediaPath).let {
                    UriUtils.getAbsolutePath(
                        PuzzleSdkInit.context,
                        it
                    )
                }?.let {
                    File(it)
                } ?: File(mediaPath)

            } else {
                file = File(mediaPath)
            }
            val name = file.name
            val dot = name.lastIndexOf(".")
            // The extension starts at the last dot and includes it. With no dot, -1 is clamped to
            // 0, so "photo.JPG" gives ".jpg" but "photo" gives "photo".
            val startCursor = Math.min(Math.max(dot, 0), name.length)
            val ext = name.substring(startCursor).lowercase()
            if (file.exists()) {
                val success: Boolean
                val folderPath: String
                // Formats accepted by isCompatible are decoded and saved as JPEG at quality 100
                // under a hashed name; other files are moved and keep their extension.
                if (PuzzleUtils.isCompatible(ext)) {
                    folderPath = "${subdirectory}/${name.hashCode()}.jpg"
                    success = BitmapUtils.saveBitmapToFile(
                        BitmapFactory.decodeFile(PuzzlePathUtils.getFilePath(file)),
                        100,
                        PuzzlePathUtils.getFilePath(
                            rootPath,
                            folderPath
                        )
                    )
                } else {
                    // ext already includes the dot, so hash 123 with ".png" yields
                    // subdirectory/123.png.
                    folderPath = "${subdirectory}/${name.hashCode()}${ext}"
                    success = TemplateHelper.moveFile(file, File(rootPath, folderPath))
                }
                if (success)
                    movePath = folderPath
                success
            } else false
        } ?: false
        // The background is moved only after the media move succeeds, and its result becomes the
        // overall result.
        return if (!isRet) false else background.moveFile(rootPath, subdirectory)
    }

    override fun toTemplateJson(): JSONObject? {
        // Returns null unless movePath was set and a media object exists; a JSONException is
        // swallowed and also yields null.
        movePath?.let { path ->
            mediaObject?.let { media ->
                try {
                    return JSONObject().run {
                        put(KEY_PATH, path)
                        // Crop values are divided by the media size and stored as fractions, e.g.
                        // left 200 on width 800 stores 0.25.
                        put(
                            KEY_CROP_RECT_F, TemplateUtils.rectF2Json(
                                RectF(
                                    media.clipRectF.left / media.width,
                                    media.clipRectF.top / media.height,
                                    media.clipRectF.right / media.width,
                                    media.clipRectF.bottom / media.height
                                )
                            )
                        )
                        put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(media.showRectF))
                        put(KEY_BACKGROUND, background.toTemplateJson())
                        this
                    }
                } catch (e: JSONException) {
                }

            }
        }
        return null
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Stores the media's own path unchanged; readTemplateJson uses it as is when isDraft
        // reports a draft.
        movePath = mediaObject?.mediaPath
        return background.moveDraft(rootPath, subdirectory)
    }

    @Override
    @Throws(JSONException::class)
    override fun toDraftJson(): JSONObject? {
        // Unlike toTemplateJson, a JSONException here reaches the caller.
        return movePath?.let { path ->
            mediaObject?.let { media ->
                JSONObject().run {
                    // Shared material fields are written first, so the later puts override any key
                    // with the same name.
                    toJson(this)
                    put(KEY_PATH, path)
                    put(
                        KEY_CROP_RECT_F, TemplateUtils.rectF2Json(
                            RectF(
                                media.clipRectF.left / media.width,
                                media.clipRectF.top / media.height,
                                media.clipRectF.right / media.width,
                                media.clipRectF.bottom / media.height
                            )
                        )
                    )
                    put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(media.showRectF))
                    put(KEY_BACKGROUND, background.toDraftJson())
                    this
                }
            }
        }
    }


    companion object {
        private const val KEY_CROP_RECT_F = "cropRectF"
        private const val KEY_PATH = "path"
        private const val KEY_SHOE_RECT_F = "showRectF"
        private const val KEY_BACKGROUND = "background"

        /**
         * 读取模板
         */
        @JvmStatic
        @Throws(InvalidArgumentException::class)
        fun readTemplateJson(root: String, json: JSONObject): MediaMaterial {
            // Draft paths are used as stored; template paths are resolved against root.
            val path = json.optString(KEY_PATH).run {
                if (isDraft(json)) {
                    this
                } else {
                    PuzzlePathUtils.getFilePath(root, this)
                }
            }
            val media = MediaMaterial()
            val scene = VirtualVideo.createScene()
            // A failed addMedia is only logged, and the material is still returned with that
            // scene.
            try {
                scene.addMedia(path)
            } catch (e: Exception) {
                e.log()
            }
            media.scene = scene
            media.mediaObject?.let { mediaObject ->
                val rectF =
                    TemplateUtils.json2RectF(json.optJSONObject(KEY_CROP_RECT_F))
                // Scales the stored fractions by the media size, e.g. 0.25 on width 800 gives 200.
                mediaObject.clipRectF = RectF(
                    rectF.left * mediaObject.width,
                    rectF.top * mediaObject.height,
                    rectF.right * mediaObject.width,
                    rectF.bottom * mediaObject.height
                )
                mediaObject.showRectF =
                    TemplateUtils.json2RectF(json.optJSONObject(KEY_SHOE_RECT_F))
                mediaObject.setClearImageDefaultAnimation(true)
            }

            // Reads back the shared material fields that toJson wrote.
            media.readJson(json)
            // With no background object in the JSON, the default Background is kept.
            json.optJSONObject(KEY_BACKGROUND)?.let {
                media.background.setBackground(Background.readTemplateJson(root, it))
            }
            return media
        }

    }


}
