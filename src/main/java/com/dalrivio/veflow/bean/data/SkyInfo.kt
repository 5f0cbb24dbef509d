/*
 * Links a sort and a network resource to a local media file, and writes that pairing as JSON for
 * templates and drafts. getMedia lazily builds the MediaObject from localPath. moveFile or
 * moveDraft has to run before serializing, because toTemplateJson and toDraftJson return null
 * while movePath is unset. The crop rect is written as fractions of the media size, and
 * readTemplateJson scales it back by the loaded media's size. readTemplateJson treats JSON whose
 * sort and network data objects both decode as a draft, and anything else as a template.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.models.MediaObject
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.UriUtils
import java.io.File
import java.util.Locale
import kotlin.math.max
import org.json.JSONObject

class SkyInfo(
    val sort: Sort,
    val networkData: NetworkData,
) : BaseInfo() {
    /**
     * 本地真实位置
     */
    var localPath: String? = FlowPathUtils.getMediaPath("${FlowPathUtils.getKey(networkData.file)}.mp4")
    var mediaObject: MediaObject? = null

    /**
     * The copy keeps the marks and localPath and gets its own copy of the media object, but
     * movePath is not carried over, so the copy must be moved again before it can serialize.
     */
    fun onCopy(): SkyInfo {
        val skyInfo = SkyInfo(sort, networkData)
        skyInfo.markName = markName
        skyInfo.markCover = markCover
        skyInfo.markCoverId = markCoverId
        skyInfo.localPath = localPath
        skyInfo.mediaObject = mediaObject?.copy()
        return skyInfo
    }

    /**
     * The media object is built only once; if construction throws, the error is logged, null is
     * returned, and the next call tries again.
     */
    fun getMedia(): MediaObject? {
        if (mediaObject == null) {
            try {
                mediaObject = MediaObject(localPath).apply {
                    setClearImageDefaultAnimation(true)
                }
            } catch (e: Exception) {
                log(e)
            }
        }
        return mediaObject
    }

    @Transient
    private var movePath: String? = null

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var succeed = false
        val obj = mediaObject ?: return false
        val mediaPath = obj.mediaPath ?: return false
        // A URI is resolved to an absolute path where possible; if that fails, the raw string is
        // used as a file path.
        val file = if (UriUtils.isUri(mediaPath)) {
            val uri = Uri.parse(mediaPath)
            UriUtils.getAbsolutePath(FlowSdkInit.context, uri)?.let {
                File(it)
            } ?: File(mediaPath)
        } else {
            File(mediaPath)
        }
        val oldName = file.name
        // The suffix keeps its dot and is lowercased; a name with no dot gives lastIndexOf -1,
        // clamped to 0, so "clip" yields the suffix "clip".
        val suffix: String = (oldName.substring(
            max(oldName.lastIndexOf("."), 0).coerceAtMost(oldName.length)
        )).lowercase(Locale.ROOT)
        if (file.exists()) {
            var newPath: String
            // HEIC and HEIF images are decoded and rewritten as JPEG at quality 100; other files
            // are moved with their suffix kept, and both are renamed to the old name's hashCode.
            if (suffix == ".heic" || suffix == ".heif") {
                //转换格式
                newPath = "$subdirectory/${oldName.hashCode()}.jpg"
                val newFile = FlowPathUtils.getFilePath(rootPath, newPath)
                succeed = BitmapUtils.saveBitmapToFile(
                    BitmapFactory.decodeFile(FlowPathUtils.getFilePath(file)), 100, newFile
                )
            } else {
                newPath = "$subdirectory/${oldName.hashCode()}${suffix}"
                succeed = TemplateHelper.moveFile(src = file, dst = File(rootPath, newPath))
            }
            // On failure, movePath keeps whatever value it had before.
            if (succeed) {
                movePath = newPath
            }
        }
        return succeed
    }

    override fun toTemplateJson(): JSONObject? {
        val mPath = movePath ?: return null
        val obj = mediaObject ?: return null
        val json = JSONObject()
        json.put(KEY_PATH, mPath)

        // A clip rect (0,0,540,960) on 1080x1920 media becomes (0,0,0.5,0.5).
        val rect = RectF(
            obj.clipRectF.left / obj.width, obj.clipRectF.top / obj.height,
            obj.clipRectF.right / obj.width, obj.clipRectF.bottom / obj.height
        )

        // An empty clip rect is written as full frame by setting right and bottom to 1.
        if (rect.width() == 0f && rect.height() == 0f) {
            rect.right = 1f
            rect.bottom = 1f
        }
        json.put(KEY_CROP_RECT_F, TemplateUtils.rectF2Json(rect))
        json.put(KEY_SHOE_RECT_F, TemplateUtils.rectF2Json(obj.showRectF))
        json.put(KEY_ANGLE, obj.angle)

        json.put(KEY_CATEGORY_ID, sort.id)
        json.put(KEY_RESOURCE_ID, networkData.id)
        return json
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Drafts leave the media at its current path and always report success.
        movePath = mediaObject?.mediaPath
        return true
    }

    override fun toDraftJson(): JSONObject? {
        // The full sort and network data objects added here are what lets readTemplateJson
        // recognise a draft.
        val json = toTemplateJson() ?: return null
        toJson(json)
        json.put(KEY_SORT_DATA, sort.toJson())
        json.put(KEY_NETWORK_DATA, networkData.toJson())
        return json
    }

    companion object {
        private const val KEY_PATH = "path"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"

        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"

        private const val KEY_CROP_RECT_F = "cropRectF"
        private const val KEY_SHOE_RECT_F = "showRectF"
        private const val KEY_ANGLE = "angle"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): SkyInfo? {
            var sort: Sort? = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
            var data: NetworkData? = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            val path: String?
            if (sort != null && data != null) {
                path = json.optString(KEY_PATH)
            } else {
                // 模板
                sort = Sort(json.optString(KEY_CATEGORY_ID))
                data = NetworkData("", json.optString(KEY_RESOURCE_ID))
                // Template paths are relative to root, while draft paths are stored as they are.
                path = FlowPathUtils.getFilePath(root, json.optString(KEY_PATH))
            }
            // Entries whose file is missing yield null.
            if (path == null || !path.fileExists()) {
                return null
            }
            return SkyInfo(sort!!, data!!).apply {
                localPath = path
                getMedia()?.apply {
                    val crop = TemplateUtils.json2RectF(json.optJSONObject(KEY_CROP_RECT_F))
                    // This reverses the normalization in toTemplateJson, using the loaded media's
                    // size.
                    clipRectF = RectF(
                        width * crop.left,
                        height * crop.top,
                        width * crop.right,
                        height * crop.bottom
                    )
                    showRectF = TemplateUtils.json2RectF(json.optJSONObject(KEY_SHOE_RECT_F))
                    setClearImageDefaultAnimation(true)
                    // A missing angle gives NaN, which toInt turns into 0.
                    angle = json.optDouble(KEY_ANGLE).toInt()
                }
                readJson(json)
            }
        }
    }
}
