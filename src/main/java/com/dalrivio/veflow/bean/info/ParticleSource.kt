/*
 * Stores an emitter mode and a list of points. It converts them to and from template JSON with the
 * keys "type" and "points". It also writes them to a Parcel as mode, count, then each point in
 * order. deepCopy makes a copy through a Gson round trip.
 */
package com.dalrivio.veflow.bean.info

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import com.dalrivio.common.utils.TemplateUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * "粒子特效发射器位置
 */
class ParticleSource(val mode: Int, val list: List<PointF>) : Parcelable {

    /**
     * Serializes to a JSON string and parses it back, which yields new point objects. Returns null
     * when the Gson helper instance is null.
     */
    fun deepCopy(): ParticleSource? {
        return com.dalrivio.veflow.helper.gson.Gson.instance
            ?.fromJson(
                com.dalrivio.veflow.helper.gson.Gson.instance?.toJson(this),
                object : TypeToken<ParticleSource>() {}.type
            )

    }

    fun toTemplateJson(): JSONObject {
        val json = JSONObject()
        // With an empty list the loop never runs, so an empty object is returned.
        list.forEach {

            json.put(KEY_SOURCE_MODE, mode)
            val array = JSONArray()
            list.forEach {
            array.put(TemplateUtils.pointF2Json(it))
            }
            json.put(KEY_SOURCE_POINT, array)
        }
        return json
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(mode)
        out.writeInt(list.size)
        list.forEach {
            out.writeParcelable(it,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ParticleSource> {
        private const val KEY_SOURCE_MODE = "type"
        private const val KEY_SOURCE_POINT = "points"

        @JvmStatic
        fun readTemplateJson(json: JSONObject): ParticleSource {
            val list = mutableListOf<PointF>()
            val mode = json.optInt("type")
            json.optJSONArray("points")?.let {
                for (i in 0 until it.length()) {
                    it.optJSONObject(i)?.let {
                        list.add(TemplateUtils.json2PointF(it))
                    }
                }
            }
            return ParticleSource(mode, list)
        }


        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ParticleSource {
            // Reads in the order writeToParcel wrote: mode, count, then that many points.
            val mode = parcel.readInt()
            val size = parcel.readInt()
            val list = MutableList(size) {
                parcel.readParcelable<PointF>(ParticleSource::class.java.classLoader)
            }
            return ParticleSource(mode,list as List<PointF>)
        }

        override fun newArray(size: Int): Array<ParticleSource?> {
            return arrayOfNulls(size)
        }
    }

}
