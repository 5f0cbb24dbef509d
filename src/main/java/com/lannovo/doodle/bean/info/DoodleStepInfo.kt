/*
 * Represents one drawing step as a DoodleItem plus an optional DoodleInfoConfig and saves or
 * restores it in two formats. moveFile writes a multi-point stroke to a random file as a plain
 * JSON array of points, while moveDraft writes it as an object holding a Gson string. Either call
 * records fileName, which toTemplateJson and toDraftJson then store under "points", so a move must
 * run before the JSON is built. A single-point step is a fill, and its color and coordinate go
 * inline instead. readTemplateJson accepts both file formats.
 */
package com.lannovo.doodle.bean.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import com.lannovo.doodle.bean.config.DoodleInfoConfig
import com.lannovo.doodle.helper.gson.Gson
import com.lannovo.doodle.utils.DoodlePathUtils
import com.lannovo.utils.PathUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.doodle.DoodleItem
import com.alvaza.doodle.PointInfo
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.TemplateUtils
import com.dalrivio.common.utils.fileExists
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class DoodleStepInfo(
    val item: DoodleItem,
    val config: DoodleInfoConfig? = null,
) : Parcelable {
    /**
     * Relative path of the point file, set only by moveFile or moveDraft; it is not parceled, so a
     * parceled copy starts with it null.
     */
    @Transient
    private var fileName: String? = null

    val doodleItem: DoodleItem
        get() = item

    /**
     * The copy gets a new item from doodleItem.copy() and config?.copy(), but not fileName, so it
     * must be moved again before its JSON names a point file.
     */
    fun copy(): DoodleStepInfo {
        val item = doodleItem.copy()
        return DoodleStepInfo(item, config?.copy())
    }

    fun moveFile(rootPath: String, subdirectory: String): Boolean {
        // A single point is stored inline by the JSON builders, so only strokes with two or more
        // points get a file; with zero points nothing is written and fileName is left unchanged.
        if (doodleItem.pointList.size > 1) {
            // Each call picks a new random id, e.g. subdirectory "steps" gives "steps/<id>.json",
            // replacing any earlier fileName.
            this.fileName = "$subdirectory/${CommonUtils.getRandomId()}.json"
            val path = PathUtils.getFilePath(rootPath, this.fileName)

            val jsonArrays = JSONArray()
            doodleItem.pointList.forEach {
                val json = JSONObject()
                json.put(KEY_POINT_X, it.x)
                json.put(KEY_POINT_Y, it.y)
                json.put(KEY_POINT_PRESSURE, it.pressure)
                json.put(KEY_POINT_TIME, it.time)
                jsonArrays.put(json)
            }
            // Each point becomes {x, y, pressure, time}, the JSONArray form that readTemplateJson
            // parses field by field.
            FileUtils.writeText2File(jsonArrays.toString(), path)
        }
        // The result is the config's result, or true without a config; writing the point file does
        // not affect it.
        return config?.moveFile(rootPath, subdirectory) ?: true
    }

    fun toTemplateJson(): JSONObject {
        val json = JSONObject()
        config?.toTemplateJson(json)

        // Brush values are written only when the item has a config with doodleParam;
        // readTemplateJson puts them back into the item built from the step config.
        doodleItem.config?.doodleParam?.apply {
            json.put(KEY_SIZE, size)
            json.put(KEY_COLOR, TemplateUtils.color2Json(color))
            json.put(KEY_OPACITY, opacity)
            json.put(KEY_HARDNESS, hardness)
            json.put(KEY_SHAPE, shapeMode)
        }

        // Exactly one point is treated as a fill, with its color and coordinate inline; otherwise
        // "points" holds fileName, and JSONObject.put with null leaves the key absent if no move
        // has run.
        if (doodleItem.pointList.size == 1) {
            val p = doodleItem.pointList[0]
            json.put(KEY_FILL_COLOR, TemplateUtils.color2Json(doodleItem.color))
            json.put(KEY_POINT_X, p.x)
            json.put(KEY_POINT_Y, p.y)
        } else {
            json.put(KEY_SOURCE, this.fileName)
        }
        return json
    }

    /**
     * Like moveFile, but it skips the write when a file already exists at the new path and stores
     * the points as one Gson JSON string under "pointList".
     */
    fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        if (doodleItem.pointList.size > 1) {
            this.fileName = "$subdirectory/${CommonUtils.getRandomId()}.json"
            val path=PathUtils.getFilePath(rootPath, this.fileName)
            if(!path.fileExists()){
                val json = JSONObject()
                val gson = Gson.getInstance()
                // Without a Gson instance the file is still written, holding an object with no
                // "pointList".
                if (gson != null) {
                    val points = doodleItem.pointList.toList()
                    json.put(KEY_POINT_LIST, gson.toJson(points))
                }
                FileUtils.writeText2File(json.toString(), path)
            }
        }
        return config?.moveDraft(rootPath, subdirectory) ?: true
    }

    /**
     * Same layout as toTemplateJson except that the config writes its draft keys; "points" names
     * whichever file the last moveFile or moveDraft created.
     */
    fun toDraftJson(): JSONObject {
        val json = JSONObject()
        config?.toDraftJson(json)

        doodleItem.config?.doodleParam?.apply {
            json.put(KEY_SIZE, size)
            json.put(KEY_COLOR, TemplateUtils.color2Json(color))
            json.put(KEY_OPACITY, opacity)
            json.put(KEY_HARDNESS, hardness)
            json.put(KEY_SHAPE, shapeMode)
        }

        if (doodleItem.pointList.size == 1) {
            val p = doodleItem.pointList[0]
            json.put(KEY_FILL_COLOR, TemplateUtils.color2Json(doodleItem.color))
            json.put(KEY_POINT_X, p.x)
            json.put(KEY_POINT_Y, p.y)
        } else {
            json.put(KEY_SOURCE, this.fileName)
        }
        return json
    }

    companion object {
        private const val KEY_SIZE = "size"
        private const val KEY_COLOR = "color"
        private const val KEY_OPACITY = "opacity"
        private const val KEY_HARDNESS = "hardness"
        private const val KEY_SHAPE = "shapeMode"
        private const val KEY_FILL_COLOR = "fillColor"
        /**
         * The point-file reference is stored under "points", while "pointList" is the key used
         * inside draft point files.
         */
        private const val KEY_SOURCE = "points"

        private const val KEY_POINT_X = "x"
        private const val KEY_POINT_Y = "y"
        private const val KEY_POINT_PRESSURE = "pressure"
        private const val KEY_POINT_TIME = "time"

        private const val KEY_POINT_LIST = "pointList"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): DoodleStepInfo {
            val config = DoodleInfoConfig.readTemplateJson(root, json)
            // The item takes the nested config of the step config; if the step config is null, the
            // item gets a null config and the brush values below are skipped.
            val item = DoodleItem(config?.config)
            item.config?.doodleParam?.apply {
                size = json.optDouble(KEY_SIZE).toFloat()
                color = TemplateUtils.json2Color(json.optJSONObject(KEY_COLOR))
                opacity = json.optDouble(KEY_OPACITY).toFloat()
                hardness = json.optDouble(KEY_HARDNESS).toFloat()
                shapeMode = json.optInt(KEY_SHAPE)
            }
            // Points are added only when readFile returns text for this path.
            val path = DoodlePathUtils.getFilePath(root, json.optString(KEY_SOURCE))
            val readFile = DoodlePathUtils.readFile(path, null)
            readFile?.apply {
                val jsonObj = JSONTokener(this).nextValue()

                // Points are stored either as a plain array (moveFile) or as an object holding a serialized list (moveDraft)
                when (jsonObj) {
                    is JSONArray -> {
                        for (i in 0 until jsonObj.length()) {
                            // Entries that are not objects are skipped; pressure defaults to 1.0
                            // and time to 0 when missing.
                            val obj = jsonObj.optJSONObject(i) ?: continue
                            item.pointList.add(
                                PointInfo(
                                    obj.optDouble(KEY_POINT_X).toFloat(),
                                    obj.optDouble(KEY_POINT_Y).toFloat(),
                                    obj.optDouble(KEY_POINT_PRESSURE, 1.0).toFloat(),
                                    obj.optLong(KEY_POINT_TIME, 0)
                                )
                            )
                        }
                    }
                    is JSONObject -> {
                        // Mirrors moveDraft's format; without a Gson instance no points are added.
                        val gson = Gson.getInstance()
                        if (gson != null) {
                            val str = jsonObj.optString(KEY_POINT_LIST)
                            val listType = object : TypeToken<List<PointInfo>>() {}.type
                            item.pointList.addAll(gson.fromJson(str, listType))
                        }
                    }
                }
            }

            // The fill-color key marks a single-point step; missing coordinates parse as NaN and
            // fall back to (0, 0).
            if (json.has(KEY_FILL_COLOR)) {
                val color = TemplateUtils.json2Color(json.optJSONObject(KEY_FILL_COLOR))
                val x = json.optDouble(KEY_POINT_X).toFloat()
                val y = json.optDouble(KEY_POINT_Y).toFloat()
                if (x.isNaN() || y.isNaN()) {
                    item.fillColor(0f, 0f, color)
                } else {
                    item.fillColor(x, y, color)
                }
            }

            return DoodleStepInfo(item, config)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DoodleStepInfo> {
            // Reads the item, then the 0/1 marker and the optional config, matching writeToParcel;
            // the !! throws if the item read back is null.
            override fun createFromParcel(parcel: Parcel) = DoodleStepInfo(
                parcel.readParcelable(
                    DoodleStepInfo::class.java.classLoader
                )!!,
                if (parcel.readInt() == 0) null else DoodleInfoConfig.CREATOR.createFromParcel(
                    parcel
                ),
            )

            override fun newArray(size: Int) = arrayOfNulls<DoodleStepInfo>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(doodleItem, flags)
        // The marker tells createFromParcel whether a config follows.
        config.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
