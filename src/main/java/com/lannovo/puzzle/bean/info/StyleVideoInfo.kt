/*
 * Describes one video overlay asset that is read from a folder's config.json and turned into a
 * MediaObject for blending. parsingConfig sets localPath to the folder that holds config.json and
 * fills the fields from that JSON. It must therefore run before getVideoPath, thumbPath or
 * blendMediaObject can resolve real files; until then the relative defaults are joined with an
 * empty localPath. onCopy builds a new instance field by field.
 */
package com.lannovo.puzzle.bean.info

import android.graphics.Color
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.base.net.JSONObjectEx
import com.alvaza.models.BlendParameters
import com.alvaza.models.MediaObject
import com.alvaza.models.VisualFilterConfig
import org.json.JSONException

class StyleVideoInfo {


    /**
     * These defaults are relative to localPath, and parsingConfig overwrites them from
     * config.json.
     */
    var id: String = "sticker"
    private var assetType = "video"
    private var thumbnailPath = "thumbnail.jpg"
    private var videoPath = "video_asset.mp4"

    private var isFree = false
    private var isWarnerBros = false
    private var useSaliencyMask = false

    // mask & screen & chroma
    private var blendMode = BLEND_MODE_NONE
    /**
     * Holds an ARGB int from Color.parseColor, and blendMediaObject uses it only when blendMode is
     * "chroma".
     */
    private var chromaKeyColor = 0
    private var mergedWithAlpha = false
    private var representativeFrameTime = 0f

    var localPath = ""

    fun getVideoPath(): String? {
        return PuzzlePathUtils.getFilePath(localPath, videoPath)
    }

    /**
     * A new object is built on each read, or null when the video path cannot be resolved. "chroma"
     * adds a chroma key of chromaKeyColor, and "screen" or "mask" set the matching
     * BlendParameters. "none" or any other string sets nothing.
     */
    val blendMediaObject: MediaObject? get() {
        val videoPath = getVideoPath() ?: return null

        val mediaObject = MediaObject(videoPath)
        when (blendMode) {
            BLEND_MODE_CHROMA -> mediaObject.setChromaKey(VisualFilterConfig.ChromaKey(chromaKeyColor))
            BLEND_MODE_SCREEN -> mediaObject.blendParameters = BlendParameters.Screen()
            BLEND_MODE_MASK -> mediaObject.blendParameters = BlendParameters.Mask()
        }

        return mediaObject
    }


    fun onCopy(): StyleVideoInfo {
        val copy = StyleVideoInfo()
        copy.id = this.id
        copy.assetType = this.assetType
        copy.thumbnailPath = this.thumbnailPath
        copy.videoPath = this.videoPath
        copy.isFree = this.isFree
        copy.isWarnerBros = this.isWarnerBros
        copy.blendMode = this.blendMode
        copy.chromaKeyColor = this.chromaKeyColor
        copy.mergedWithAlpha = this.mergedWithAlpha
        copy.representativeFrameTime = this.representativeFrameTime
        copy.localPath = localPath
        return copy
    }


    val thumbPath: String? get() {
        return PuzzlePathUtils.getFilePath(localPath, thumbnailPath)
    }

    /**
     * Finds the folder containing config.json from any given path; if none is found, nothing
     * changes. Fields are assigned one by one, so a JSONException partway through leaves the
     * earlier ones set and is only printed.
     */
    fun parsingConfig(localPath: String) {
        val configParentPath = PuzzlePathUtils.getConfigParentPath(localPath, "config.json")
        if (configParentPath != null) {
            this.localPath = configParentPath
            val filePath = PuzzlePathUtils.getFilePath(configParentPath, "config.json")
            val jsonString = FileUtils.readTxtFile(filePath)
            try {
                val jsonObject = JSONObjectEx(jsonString)
                id = jsonObject.optString("id")
                assetType = jsonObject.optString("asset_type")
                thumbnailPath = jsonObject.optString("thumbnail_url")
                isFree = jsonObject.optBoolean("is_free")
                isWarnerBros = jsonObject.optBoolean("is_warner_bros")
                useSaliencyMask = jsonObject.optBoolean("use_saliency_mask")

                // Only the first entry of videos is read. A missing or empty array keeps the
                // default video path and blend mode "none".
                val jsonArray = jsonObject.optJSONArray("videos")
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        //获取视频参数
                        val video0 = jsonArray.optJSONObject(0)
                        blendMode = video0.optString("blend_mode")
                        videoPath = video0.optString("url")
                        // The color is parsed only when the key is present; for example "#00FF00"
                        // gives opaque green. Otherwise the previous color stays, which is 0 by
                        // default.
                        if (video0.has("chroma_key_color")) {
                            chromaKeyColor = Color.parseColor(video0.optString("chroma_key_color"))
                        }
                        mergedWithAlpha = video0.optBoolean("merged_with_alpha")
                        representativeFrameTime = video0.optDouble("representative_frame_time").toFloat()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    }

    companion object {
        private const val BLEND_MODE_NONE = "none"
        private const val BLEND_MODE_CHROMA = "chroma"
        private const val BLEND_MODE_SCREEN = "screen"
        private const val BLEND_MODE_MASK = "mask"
    }
}
