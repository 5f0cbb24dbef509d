/*
 * Describes a canvas background chosen from network resources, identified by a Sort and
 * NetworkData and backed by a local image. media lazily wraps localPath in a MediaObject. moveFile
 * copies that image under the template root and records movePath, and toTemplateJson writes
 * nothing until movePath is set. The crop rect is stored as fractions of the media size and scaled
 * back on read. toDraftJson adds base-class fields and the full sort and network data, which
 * readTemplateJson prefers over the bare ids.
 */
package com.lannovo.doodle.bean.info

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import com.lannovo.doodle.bean.NetworkData
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.bean.data.BaseInfo
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.helper.TemplateHelper
import com.lannovo.doodle.utils.DoodlePathUtils
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.models.MediaObject
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.UriUtils
import java.io.File
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class CanvasInfo(val sort: Sort, val networkData: NetworkData) : BaseInfo() {
    /**
     * Defaults to a JPEG name built from the resource file's key; onCopy and readTemplateJson
     * overwrite it.
     */
    var localPath: String? = DoodlePathUtils.getMediaPath("${DoodlePathUtils.getKey(networkData.file)}.jpg")

    /**
     * Stays null until media is read or onCopy copies it, and moveFile relies on it being set.
     */
    var mediaObject: MediaObject? = null

    @Transient
    private var movePath : String? = null


    /**
     * The base-class copy fills the inherited fields, then localPath and a copy of the media are
     * set. movePath is left unset, so the copy needs its own move step.
     */
    fun onCopy(): CanvasInfo {
        val canvasInfo = CanvasInfo(sort, networkData)
        copy(canvasInfo)
        canvasInfo.localPath = localPath
        canvasInfo.mediaObject = mediaObject?.copy()
        return canvasInfo
    }

    /**
     * Built once from localPath and cached. If construction throws, the error is logged and null
     * is returned, and the next access tries again because the field is still null.
     */
    val media: MediaObject?
        get() {
            if (mediaObject == null) {
                try {
                    mediaObject = MediaObject(localPath)
                    mediaObject?.setClearImageDefaultAnimation(true)
                } catch (e: Exception) {
                    log(e)
                }
            }
            return mediaObject
        }

    /**
     * Works on the mediaObject field, not the media getter, so a canvas whose media was never
     * accessed returns false. It also returns false when the path is null or the file is missing.
     * "IMG.HEIF" gives ".heif", which is decoded and re-saved as hashCode + ".jpg". Any other
     * suffix is moved as is.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var copySuccess = false
        mediaObject?.let {
            it.mediaPath?.apply {
                val orgFile: File = if (UriUtils.isUri(this)) {
                    val uri = Uri.parse(this)
                    val filePath = UriUtils.getAbsolutePath(DoodleSdkInit.context, uri)
                    if (filePath != null) File(filePath) else File(this)
                } else {
                    File(this)
                }
                val path = orgFile.name
                val index = path.lastIndexOf(".")
                val suffix = path.substring(minOf(maxOf(index, 0), path.length))
                val lowerSuffix = suffix.lowercase(Locale.ROOT)
                if (orgFile.exists()) {
                    val newPath : String
                    if (lowerSuffix == ".heic" || lowerSuffix == ".heif") {
                        newPath = subdirectory + "/" + path.hashCode() + ".jpg"
                        val bitmap = BitmapFactory.decodeFile(DoodlePathUtils.getFilePath(orgFile))
                        copySuccess = BitmapUtils.saveBitmapToFile(bitmap, 100, DoodlePathUtils.getFilePath(rootPath, newPath))
                    } else {
                        newPath = subdirectory + "/" + path.hashCode() + lowerSuffix
                        copySuccess = TemplateHelper.moveFile(orgFile, File(rootPath, newPath))
                    }
                    if (copySuccess){
                        movePath = newPath
                    }
                }
            }
        }
        return copySuccess
    }


    @Throws(JSONException::class)
    override fun toTemplateJson(): JSONObject? {
        // Returning null makes Background.toTemplateJson put a null value, which removes the
        // canvas key.
        if (movePath != null && mediaObject != null) {
            val jsonObject = JSONObject()
            jsonObject.put(KEY_PATH, movePath)

            // crop rect is stored relative to the media size
            val rectF = RectF(
                mediaObject!!.clipRectF.left / mediaObject!!.width,
                mediaObject!!.clipRectF.top / mediaObject!!.height,
                mediaObject!!.clipRectF.right / mediaObject!!.width,
                mediaObject!!.clipRectF.bottom / mediaObject!!.height
            )
            // A clip with no area, such as one never set, is widened so that its right and bottom
            // edges reach 1.
            if (rectF.width() == 0f && rectF.height() == 0f){
                rectF.right = 1f
                rectF.bottom = 1f
            }
            jsonObject.put(KEY_CROP_RECT_F, TemplateUtils.rectF2Json(rectF))
            jsonObject.put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(mediaObject!!.showRectF))
            jsonObject.put(KEY_ANGLE, mediaObject!!.angle)
            jsonObject.put(KEY_CATEGORY_ID, sort.id)
            jsonObject.put(KEY_RESOURCE_ID, networkData.id)

            return jsonObject
        }
        return null
    }

    /**
     * Records the current media path without copying anything, and always reports success.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        movePath = mediaObject?.mediaPath
        return true
    }

    @Throws(JSONException::class)
    override fun toDraftJson(): JSONObject? {
        val jsonObject = toTemplateJson()
        if (jsonObject != null){
            toJson(jsonObject)
            jsonObject.put(KEY_SORT_DATA, sort.toJson())
            jsonObject.put(KEY_NETWORK_DATA, networkData.toJson())
        }
        return jsonObject
    }

    companion object {
        private const val KEY_PATH = "path"

        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"

        private const val KEY_CROP_RECT_F = "cropRectF"
        private const val KEY_SHOE_RECT_F = "showRectF"
        private const val KEY_ANGLE = "angle"
        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): CanvasInfo? {
            val sort = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
            val networkData = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            var localPath : String?
            val nSort : Sort
            val nData : NetworkData
            if (sort == null || networkData == null){
                localPath = DoodlePathUtils.getFilePath(root, json.optString(KEY_PATH))
                nSort = Sort(json.optString(KEY_CATEGORY_ID))
                nData = NetworkData("",json.optString(KEY_RESOURCE_ID))
            } else {
                nSort = sort
                nData = networkData
                localPath = json.optString(KEY_PATH)
            }

            if (localPath != null && fileExists(localPath)) {
                val canvasInfo = CanvasInfo(nSort, nData)

                canvasInfo.localPath = localPath

                // If the media cannot be built, crop, position and angle are skipped, but the
                // canvas is still returned.
                val mediaObject = canvasInfo.media

                if (mediaObject != null) {
                    val cropRectF = TemplateUtils.json2RectF(json.optJSONObject(KEY_CROP_RECT_F))
                    // Scales the stored fractions back to pixels, so 0.1 on a 1000-wide media
                    // becomes 100.
                    mediaObject.clipRectF = RectF(
                        cropRectF.left * mediaObject.width,
                        cropRectF.top * mediaObject.height,
                        cropRectF.right * mediaObject.width,
                        cropRectF.bottom * mediaObject.height
                    )
                    mediaObject.showRectF = TemplateUtils.json2RectF(json.optJSONObject(KEY_SHOE_RECT_F))
                    mediaObject.setClearImageDefaultAnimation(true)
                    // A missing angle reads as NaN, which toInt turns into 0.
                    mediaObject.setAngle(json.optDouble(KEY_ANGLE).toInt())
                }
                // Restores the base-class fields from the same JSON object.
                canvasInfo.readJson(json)
                return canvasInfo
            }
            return null
        }
    }
}
