/*
 * Holds one media item of a Scene with its Background and converts both to and from draft and
 * template JSON. mediaObject is the scene's first media, so a scene must be set before the
 * show-rect, hide, move and JSON methods do anything. moveDraft or moveFile records movePath
 * first. toDraftJson or toTemplateJson then writes it, and they return null when none was
 * recorded. Crop rectangles are saved as fractions of the media size and scaled back on reading.
 */
package com.lannovo.doodle.bean.data

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri

import com.lannovo.doodle.bean.info.Background
import com.lannovo.doodle.bean.info.CanvasInfo
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.helper.TemplateHelper
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.doodle.utils.DoodleUtils
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.models.AspectRatioFitMode
import com.alvaza.models.MediaObject
import com.alvaza.models.Scene
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.UriUtils

import java.io.File
import java.util.Locale

import kotlin.math.max
import kotlin.math.min

import org.json.JSONException
import org.json.JSONObject

class MediaInfo : BaseInfo() {
    /**
     * Changed only through the methods below, and each change is followed by setScene so that the
     * scene picks it up.
     */
    private val background  : Background = Background()

    /**
     * Path written to JSON: the media's own path after moveDraft, or the path relative to rootPath
     * after a successful moveFile.
     */
    @Transient
    private var movePath  : String?=null  // 拷贝文件的路径

    var scene : Scene?=null

    /**
     * Null when no scene is set.
     */
    val mediaObject : MediaObject? get() = scene?.allMedia?.let { it[0] }

    fun refresh(){
        mediaObject?.refresh()
    }

    fun setMediaHide(isHide: Boolean) {
        this.isHide = isHide
        // Hidden media stays in the scene but is made fully transparent, then refreshed.
        mediaObject?.alpha = if (isHide) 0f else 1f
        refresh()
    }

    fun setShowRectF(rectF: RectF){
        mediaObject?.showRectF = rectF
    }

    /**
     * Attaches the background to the current scene, so it is called after scene is assigned.
     */
    fun registered(){
        background.setScene(scene)
    }

    /**
     * The copy does not take movePath, so it needs its own move before it can produce JSON.
     */
    fun onCopy() : MediaInfo{
        val copy = MediaInfo()
        copy(copy)
        copy.scene = scene?.copy()
        copy.background.setBackground(background)

        return copy
    }

    fun getCanvas() = background.canvas

    fun setCanvas(canvas: CanvasInfo?) {
        background.setCanvas(canvas)
        background.setScene(scene)
    }

    /**
     * A null path leaves the background media as it is, but still reapplies the background to the
     * scene.
     */
    fun setBackground(path : String?, isDefault : Boolean = true) {
        path?.let {
            val mp = MediaObject(it)
            mp.aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING
            background.setMediaPath(mp, isDefault)
        }
        background.setScene(scene)
    }

    val isDefaultBackground get() = background.isDefaultBackground()

    fun setBackground(color : Int){
        background.setColor(color)
        background.setScene(scene)
    }

    val backgroundColor get() = background.getColor()

    //草稿移动文件
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Draft saving leaves the media where it is and returns only the background's move result.
        movePath = mediaObject?.mediaPath
        return background.moveDraft(rootPath, subdirectory)
    }

    override fun toDraftJson(): JSONObject? {
        // Writes nothing unless movePath has been set and there is media.
        movePath?.let {path ->
            return mediaObject?.let {media ->
                JSONObject().apply {
                    toJson(this)
                    put(KEY_PATH, path)
                    // Crop is stored as fractions of the media size, e.g. a clip left of 200 on
                    // 1000-wide media becomes 0.2.
                    put(KEY_CROP_RECT_F, TemplateUtils.rectF2Json(RectF(
                        media.clipRectF.left / media.width,
                        media.clipRectF.top / media.height,
                        media.clipRectF.right / media.width,
                        media.clipRectF.bottom / media.height
                    )))
                    put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(media.showRectF))

                    // The background adds its own keys to this same object.
                    background.toDraftJson(this)
                }
            }
        }

        return null
    }

    //模板移动文件
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var move = false
        mediaObject?.let {
            it.mediaPath?.let {path ->
                val src = if (UriUtils.isUri(path)) {
                    val uri = Uri.parse(path)
                    val context = DoodleSdkInit.context
                    val realPath = UriUtils.getAbsolutePath(context, uri)
                    val inputFile = realPath?.let { path ->
                        File(path)
                    } ?: File(path)
                    inputFile
                } else {
                    File(path)
                }

                val name = src.name
                // The suffix keeps its dot, e.g. Photo.PNG gives .png; with no dot, start is 0 and
                // the whole lowercased name becomes the suffix.
                val start = max(name.lastIndexOf("."), 0)
                val suffix = name.substring(min(start, name.length)).lowercase(Locale.ROOT)
                if (src.exists()) {
                    if (DoodleUtils.isCompatible(suffix)) {
                        // Compatible images are re-encoded as JPEG at quality 100 and named by the
                        // hash of the full source path.
                        val target = "$subdirectory/${src.absolutePath.hashCode()}.jpg"
                        // Saving fails with move false, and then movePath keeps its earlier value.
                        move = BitmapUtils.saveBitmapToFile(BitmapFactory.decodeFile(DoodlePathUtils.getFilePath(
                            src
                        )), 100, DoodlePathUtils.getFilePath(rootPath, target))
                        if (move) {
                            movePath = target
                        }
                    } else {
                        // Other files are moved whole, e.g. to res/<hash>.mp4 under rootPath.
                        val target = "$subdirectory/${src.absolutePath.hashCode()}$suffix"
                        move =
                            TemplateHelper.moveFile(src, File(rootPath, target))
                        if (move) {
                            movePath = target
                        }
                    }
                }
            }
        }
        // A media file that is missing or fails to move aborts before the background is moved; the
        // background's own result is not checked.
        if (!move) return false

        background.moveFile(rootPath, subdirectory)
        return true
    }

    /**
     * Same crop and show values as the draft JSON, but without the base fields from toJson; a
     * JSONException yields null.
     */
    override fun toTemplateJson(): JSONObject? {
        movePath?.let {path ->
            return mediaObject?.let { media ->
                try {
                    JSONObject().apply {
                        put(KEY_PATH, path)
                        put(KEY_CROP_RECT_F, TemplateUtils.rectF2Json(RectF(
                            media.clipRectF.left / media.width,
                            media.clipRectF.top / media.height,
                            media.clipRectF.right / media.width,
                            media.clipRectF.bottom / media.height
                        )))
                        put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(media.showRectF))

                        background.toTemplateJson(this)
                    }
                } catch (e: JSONException) {
                    null
                }
            }
        }
        return null
    }

    companion object {
        private const val KEY_PATH = "path"

        private const val KEY_CROP_RECT_F =  "cropRectF"
        private const val KEY_SHOE_RECT_F =  "showRectF"

        @JvmStatic
        fun readTemplateJson(rootPath: String, jsonObject: JSONObject): MediaInfo {
            var path = jsonObject.optString(KEY_PATH)
            //非草稿，原始路径要变换一下
            if (isDraft(jsonObject).not()) {
                path = DoodlePathUtils.getFilePath(rootPath, path)
            }
            val info = MediaInfo()
            // A new scene holding only this media, so mediaObject refers to it.
            info.scene = VirtualVideo.createScene().apply {
                addMedia(path)
            }

            info.mediaObject?.let {media ->
                //媒体项
                TemplateUtils.json2RectF(jsonObject.optJSONObject(KEY_CROP_RECT_F)).let {
                    // Fractions are scaled back by the media size, e.g. 0.2 on 1000-wide media
                    // gives 200.
                    media.clipRectF = RectF(
                        it.left * media.width,
                        it.top * media.height,
                        it.right * media.width,
                        it.bottom * media.height
                    )
                }
                TemplateUtils.json2RectF(jsonObject.optJSONObject(KEY_SHOE_RECT_F)).let {
                    media.showRectF = it
                }
                //清除默认动画效果
                media.isClearImageDefaultAnimation = true
            }

            //背景
            info.background.setBackground(Background.readTemplateJson(rootPath, jsonObject))
            // The background is applied to the scene only after it has been set.
            info.background.setScene(info.scene)

            // Base fields, including isHide, are read last and then applied, so hidden media loads
            // fully transparent.
            info.readJson(jsonObject)
            info.setMediaHide(info.isHide)

            return info
        }
    }
}
