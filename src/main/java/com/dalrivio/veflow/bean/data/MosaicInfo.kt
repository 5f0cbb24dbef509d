/*
 * Describes one obscured region of the video, pairing a DewatermarkObject with its style and
 * display rect, and round-trips them through template JSON. init binds the object to a video and
 * view and reapplies the style, so a copy or a freshly read instance only affects playback once
 * init runs. It holds no files, so moving is a no-op and the draft JSON equals the template JSON.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.RectF
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.DewatermarkObject
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.veflow.helper.TemplateHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MosaicInfo : BaseInfo() {
    val markObject = DewatermarkObject()
    /**
     * The default is a box centered on 0.5, 0.5 reaching 0.1 in each direction, which onReset
     * restores. The same instance is handed to markObject, so it is changed in place rather than
     * replaced.
     */
    val showRectF = RectF(0.4f, 0.4f, 0.6f, 0.6f)
    var type = DewatermarkObject.Type.blur

    fun init(virtualVideo: VirtualVideo?, virtualVideoView: VirtualVideoView?) {
        markObject.setVirtualVideo(virtualVideo, virtualVideoView)
        setStyle(type)
    }

    fun setTimeline(start: Float, end: Float) {
        markObject.setTimelineRange(start, end)
    }

    /**
     * The type is stored even when the object rejects the rect, since the exception is only
     * printed.
     */
    fun setStyle(type: DewatermarkObject.Type) {
        this.type = type
        try {
            markObject.setMORectF(type, showRectF)
        } catch (e: InvalidArgumentException) {
            e.printStackTrace()
        }
    }

    fun setShowRectF(rectF: RectF) {
        showRectF.set(rectF)
        markObject.setShowRectF(showRectF)
    }

    fun moveResource(path: String) {
        markObject.moveToDraft(path)
    }
    fun onReset() {
        showRectF.set(0.4f, 0.4f, 0.6f, 0.6f)
        markObject.setShowRectF(showRectF)
    }
    fun onCopy(
        virtualVideo: VirtualVideo? = null,
        virtualVideoView: VirtualVideoView? = null
    ): MosaicInfo {
        // Type, rect and intensity are set before init so that its setStyle applies the copied
        // values, and the timeline is set after init, once the object is bound.
        return MosaicInfo().also {
            it.markName = markName
            it.markCover = markCover
            it.markCoverId = markCoverId
            it.markName = markName
            it.markCoverId = markCoverId
            it.type = type
            it.showRectF.set(showRectF)
            it.markObject.setValue(markObject.value)
            it.init(virtualVideo, virtualVideoView)
            it.setTimeline(markObject.timelineStart, markObject.timelineEnd)
        }
    }
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        return true
    }

    override fun toTemplateJson(): JSONObject? {
        return try {
            JSONObject().apply {
                put(KEY_TYPE, TemplateHelper.getMosaicsIndex(type))
                put(KEY_INTENSITY, markObject.value)
                val jsonArray = JSONArray()
                // The rect is written as four corners in the order top-left, top-right,
                // bottom-right, bottom-left; 0.4, 0.4, 0.6, 0.6 gives (0.4, 0.4), (0.6, 0.4),
                // (0.6, 0.6), (0.4, 0.6).
                jsonArray.put(TemplateUtils.pointF2Json(showRectF.left, showRectF.top))
                jsonArray.put(TemplateUtils.pointF2Json(showRectF.right, showRectF.top))
                jsonArray.put(TemplateUtils.pointF2Json(showRectF.right, showRectF.bottom))
                jsonArray.put(TemplateUtils.pointF2Json(showRectF.left, showRectF.bottom))
                put(KEY_SHOW_RECT, jsonArray)
            }
        } catch (e: JSONException) {
            null
        }
    }

    override fun toDraftJson(): JSONObject? {
        return toTemplateJson()
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_INTENSITY = "intensity"
        private const val KEY_SHOW_RECT = "pointsArray"

        @JvmStatic
        fun readTemplateJson(rootPath: String, json: JSONObject): MosaicInfo {
            val info = MosaicInfo()
            // The style is set before the rect is read, so setStyle applies the default rect at
            // this point.
            info.setStyle(TemplateHelper.getMosaicsType(json.optInt(KEY_TYPE)))
            info.markObject.setValue(json.optDouble(KEY_INTENSITY).toFloat())
            json.optJSONArray(KEY_SHOW_RECT)?.also {
                // Only points 0 and 2, top-left and bottom-right, are read, and only when at least
                // four are present; otherwise the default rect stays.
                if (it.length() > 3) {
                    val v = TemplateUtils.json2PointF(it.optJSONObject(0))
                    val v1 = TemplateUtils.json2PointF(it.optJSONObject(2))
                    info.showRectF.left = v.x
                    info.showRectF.top = v.y
                    info.showRectF.right = v1.x
                    info.showRectF.bottom = v1.y
                }
            }
            return info
        }
    }
}
