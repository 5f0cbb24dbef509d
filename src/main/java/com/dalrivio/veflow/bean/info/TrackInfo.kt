/*
 * TrackInfo holds one flow-path track: its mode, its points and the drawing settings for it.
 * readTemplateJson builds one from template JSON, taking the points either inline or from a
 * separate source file. getDrawTrack turns the stored points into the DrawTrack subclass for the
 * mode. toTemplateJson writes the points inline. moveDraft instead writes the points to a file and
 * records its path in sourcePath, which toDraftJson then emits, so moveDraft must run first for a
 * draft to point at its data.
 */
package com.dalrivio.veflow.bean.info

import android.graphics.PointF

import com.lannovo.utils.PathUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.data.FilterLiquifyInfo
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.helper.gson.Gson
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.widget.flowpath.DrawFixedTrack
import com.dalrivio.veflow.widget.flowpath.DrawFreezeTrack
import com.dalrivio.veflow.widget.flowpath.DrawRailingTrack
import com.dalrivio.veflow.widget.flowpath.DrawSportsTrack
import com.dalrivio.veflow.widget.flowpath.DrawThawTrack
import com.dalrivio.veflow.widget.flowpath.DrawTrack
import com.dalrivio.veflow.widget.flowpath.FlowPathView

import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.lang.reflect.Type

import kotlin.math.abs
import kotlin.math.atan2

class TrackInfo {

    /**
     * Picks which DrawTrack subclass getDrawTrack builds; DEFAULT and any mode not listed there
     * give null.
     */
    var type = FlowPathView.FlowMode.DEFAULT

    var id = CommonUtils.getRandomId()

    val pointFList = mutableListOf<PointF>()

    /**
     * Set only by readTemplateJson for SPORTS tracks, as whole degrees from getDeg in the range
     * -180 to 180; getDrawTrack does not read it.
     */
    var angle = 0

    /**
     * For FREEZE and THAW tracks a stored 32 becomes 32 / 640 = 0.05, while 0.5 is used as is.
     */
    var strokeWidth = 0.5f

    /**
     * Passed only to SPORTS tracks as mRadiusScope; readTemplateJson overwrites it only when the
     * radius key is present.
     */
    var radius = 0.32f

    /**
     * speed and mode are read from templates and copied by onCopy, but both JSON writers take
     * these values from FilterLiquifyInfo instead.
     */
    var speed = 0.0f

    var mode = 0

    /**
     * The field is null until moveDraft sets it, and onCopy does not carry it over.
     */
    @Transient
    private var sourcePath: String? = null

    fun getDrawTrack(): DrawTrack? {
        // An empty list returns null for every mode, which also keeps the pointFList[0] reads
        // below in range.
        if (pointFList.size <= 0) return null
        return when (type) {
            FlowPathView.FlowMode.SPORTS -> {
                val track = DrawSportsTrack()
                track.mId = id
                track.mRadiusScope = radius
                pointFList.forEach {
                    track.trackToPoint(it.x, it.y)
                }
                track
            }
            FlowPathView.FlowMode.RAILING -> {
                val track = DrawRailingTrack()
                track.mId = id
                pointFList.forEach {
                    track.trackToPoint(it.x, it.y)
                }
                track
            }
            FlowPathView.FlowMode.FIXED -> {
                val track = DrawFixedTrack()
                track.mId = id
                // A FIXED track uses only the first point; any further points are ignored.
                track.mPoint.set(pointFList[0].x, pointFList[0].y)
                track
            }
            FlowPathView.FlowMode.FREEZE -> {
                val track = DrawFreezeTrack()
                track.mId = id
                // FREEZE and THAW begin with startPoint on the first point, while SPORTS and
                // RAILING pass every point, the first included, to trackToPoint.
                track.startPoint(pointFList[0].x, pointFList[0].y)
                (1 until pointFList.size).forEach {
                    track.trackToPoint(pointFList[it].x, pointFList[it].y)
                }
                // widths above 1 are treated as pixels and scaled down by 640
                track.mStrokeWidth = if (strokeWidth > 1) strokeWidth / 640 else strokeWidth
                track
            }
            FlowPathView.FlowMode.THAW -> {
                val track = DrawThawTrack()
                track.mId = id
                track.startPoint(pointFList[0].x, pointFList[0].y)
                (1 until pointFList.size).forEach {
                    track.trackToPoint(pointFList[it].x, pointFList[it].y)
                }
                // widths above 1 are treated as pixels and scaled down by 640
                track.mStrokeWidth = if (strokeWidth > 1) strokeWidth / 640 else strokeWidth
                track
            }
            else -> null
        }
    }


    companion object {
        private const val KEY_ERASE = "isErase"
        private const val KEY_FLOW_TYPE = "flowType"
        private const val KEY_LINE_WIDTH = "lineWidth"
        private const val KEY_SPEED = "speed"
        private const val KEY_MODE = "repeat"
        private const val KEY_RADIUS = "radius"
        private const val KEY_POINT = "points"
        private const val KEY_SOURCE = "source"
        private const val KEY_POINT_LIST = "pointList"


        /**
         * @param point1    上一个点
         * @param point2    当前点
         * @return  point2相对point1的旋转角度
         */
        private fun getDeg( point1: PointF, point2: PointF): Int {
            // atan2 gives radians in -π..π, which are turned into degrees and truncated toward
            // zero; from (0,0) to (10,10) this gives 45.
            return ((atan2((point2.y - point1.y).toDouble(), (point2.x - point1.x).toDouble()) * 180) / Math.PI).toInt()
        }


        @JvmStatic
        @Throws(JSONException::class)
        fun readTemplateJson(root: String, json: JSONObject): TrackInfo? {
            // The flow type and erase flag are mapped back to a mode; DEFAULT means no supported
            // mode, so no TrackInfo is made.
            val type = TemplateHelper.getFlow2Track(json.optInt(KEY_FLOW_TYPE), json.optBoolean(KEY_ERASE))
            if (type == FlowPathView.FlowMode.DEFAULT) return null
            val mTrackInfo = TrackInfo()
            mTrackInfo.type = type
            // optDouble returns NaN for a missing key, so a template without lineWidth or speed
            // stores Float.NaN; a missing repeat key gives mode 0.
            mTrackInfo.strokeWidth = json.optDouble(KEY_LINE_WIDTH).toFloat()
            mTrackInfo.speed = json.optDouble(KEY_SPEED).toFloat()
            mTrackInfo.mode = json.optInt(KEY_MODE)
            if (json.has(KEY_RADIUS)) {
                mTrackInfo.radius = json.optDouble(KEY_RADIUS).toFloat()
            }
            if (json.has(KEY_SOURCE)) {
                val source = json.optString(KEY_SOURCE)
                val sourcePath = FlowPathUtils.getFilePath(root, source)
                // If the file cannot be read or no Gson instance is available, the point list
                // stays empty; malformed file content makes JSONObject throw, and the exception
                // reaches the caller.
                val content = FlowPathUtils.readFile(sourcePath, null)
                if (content != null) {
                    val gson = Gson.instance
                    if (gson != null) {
                        val jsonObject = JSONObject(content)
                        // The point list is stored as a JSON string nested inside the file's
                        // object, which is the form moveDraft writes.
                        val pointListStr = jsonObject.optString(KEY_POINT_LIST)
                        val type: Type = object : TypeToken<List<PointF>>() {}.type
                        mTrackInfo.pointFList.addAll(gson.fromJson(pointListStr, type))
                    }
                }
            } else {
                // Inline points are used only when there is no source key; entries that are not
                // objects are skipped.
                val mPointFArray = json.optJSONArray(KEY_POINT)
                if (mPointFArray != null) {
                    val len = mPointFArray.length()
                    for (i in 0 until len) {
                        val jsonObject = mPointFArray.optJSONObject(i)
                        if (jsonObject != null) {
                            mTrackInfo.pointFList.add(TemplateUtils.json2PointF(jsonObject))
                        }
                    }
                }
            }
            // A single point forces FIXED whatever the template said, so a one-point SPORTS track
            // skips the angle step below.
            if (mTrackInfo.pointFList.size == 1) {
                mTrackInfo.type = FlowPathView.FlowMode.FIXED
            }

            // 如果是人物跟踪，计算出点击点到上一点直接的角度
            if (mTrackInfo.type == FlowPathView.FlowMode.SPORTS && mTrackInfo.pointFList.size > 1) {
                val mPointF = mTrackInfo.pointFList[mTrackInfo.pointFList.size - 1]
                // Walks from the last point back to the first and sets angle from the first point
                // found more than 5 in x or y from the last point, so the stored angle comes from
                // the nearest earlier such point. If none qualifies, angle stays 0.
                for (i in mTrackInfo.pointFList.size - 1 downTo 0) {
                    val lastPointF = mTrackInfo.pointFList[i]
                    if (abs(mPointF.x - lastPointF.x) > 5
                            || abs(mPointF.y - lastPointF.y) > 5) {
                        // With last point (100,100), an earlier (100,103) is within 5 and skipped,
                        // and (100,90) then gives atan2(10, 0), which is 90.
                        mTrackInfo.angle = getDeg(lastPointF, mPointF)
                        break
                    }
                }

            }
            return mTrackInfo
        }


    }

    /**
     * Each point is copied into a new PointF, so edits to the copy's points leave this track
     * unchanged; the id is kept rather than regenerated.
     */
    fun onCopy(): TrackInfo {
        val mTrackInfo = TrackInfo()
        mTrackInfo.type = type
        mTrackInfo.id = id
        pointFList.forEach {
            mTrackInfo.pointFList.add(PointF(it.x, it.y))
        }
        mTrackInfo.angle = angle
        mTrackInfo.strokeWidth = strokeWidth
        mTrackInfo.radius = radius
        mTrackInfo.speed = speed
        mTrackInfo.mode = mode
        return mTrackInfo
    }

    fun toTemplateJson(info: FilterLiquifyInfo): JSONObject? {
        val obj = JSONObject()
        try {
            val flowType = TemplateHelper.getTrack2Flow(type)
            // A negative code means the mode has no template form; a JSONException while building
            // the object also yields null.
            if (flowType < 0) return null
            obj.put(KEY_FLOW_TYPE, flowType)
            // The erase flag is true only for THAW and, together with flowType, lets getFlow2Track
            // recover the mode on reading.
            obj.put(KEY_ERASE, type == FlowPathView.FlowMode.THAW)
            obj.put(KEY_LINE_WIDTH, strokeWidth)
            obj.put(KEY_SPEED, info.speed)
            obj.put(KEY_MODE, info.mode)
            obj.put(KEY_RADIUS, radius)
            val jsonArray = JSONArray()
            pointFList.forEach {
                jsonArray.put(TemplateUtils.pointF2Json(it))
            }
            obj.put(KEY_POINT, jsonArray)
        } catch (e: JSONException) {
            return null
        }
        return obj
    }

    @Throws(JSONException::class)
    fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // hashCode is not overridden, so the file name comes from the identity hash of this
        // instance; sourcePath is set even when the file already exists.
        sourcePath = "$subdirectory/${hashCode()}.json"
        val toPath = PathUtils.getFilePath(rootPath, sourcePath)
        // An existing file is not rewritten, so later point changes do not reach it, and the
        // method reports true either way.
        if (!fileExists(toPath)) {
            val obj = JSONObject()
            val gson = Gson.instance
            if (gson != null) {
                // Without a Gson instance the file holds an object with no pointList key, and
                // reading it back yields no points.
                obj.put(KEY_POINT_LIST,
                    gson.toJson(pointFList.toList()))
            }
            FileUtils.writeText2File(obj.toString(), toPath)
        }
        return true
    }

    @Throws(JSONException::class)
    fun toDraftJson(info: FilterLiquifyInfo): JSONObject? {
        val flowType = TemplateHelper.getTrack2Flow(type)
        // Unlike toTemplateJson, this method has no try/catch, so a JSONException reaches the
        // caller.
        if (flowType < 0) return null
        val obj = JSONObject()
        obj.put(KEY_FLOW_TYPE, flowType)
        obj.put(KEY_ERASE, type == FlowPathView.FlowMode.THAW)
        obj.put(KEY_LINE_WIDTH, strokeWidth)
        obj.put(KEY_SPEED, info.speed)
        obj.put(KEY_MODE, info.mode)
        obj.put(KEY_RADIUS, radius)
        // Only the file path is written, not the points; before moveDraft the value is null, which
        // org.json's put treats as removing the key.
        obj.put(KEY_SOURCE, sourcePath)
        return obj
    }
}
