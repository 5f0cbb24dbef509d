/*
 * Holds one brush setup (size, color, opacity, hardness, random-color flag) plus an optional
 * DoodleInfoConfig, and converts it to and from a flat draft JSON object and a Parcel. Config
 * handling is delegated: moveDraft, toDraftJson and readJson pass the same paths or JSON object on
 * to DoodleInfoConfig. Parcel writing and reading must keep one field order, with an int marker
 * before the optional config.
 */
package com.lannovo.doodle.bean.info

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.lannovo.doodle.bean.config.DoodleInfoConfig
import org.json.JSONObject

data class CustomizeParam(
    var size: Float = 0.2f,
    var color: Int = Color.BLACK,
    var opacity: Float = 0f,
    var hardness: Float = 1f,

    var randomColor: Boolean = false,

    var config: DoodleInfoConfig? = null,
) : Parcelable {
    /**
     * Restores the constructor defaults and drops the config, so a reset instance serializes the
     * same as a fresh one.
     */
    fun reset() {
        size = 0.2f
        color = Color.BLACK
        opacity = 0f
        hardness = 1f
        randomColor = false
        config = null
    }

    /**
     * Returns true whether or not a config exists, since the config's own result is ignored.
     */
    fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        config?.moveDraft(rootPath, subdirectory)
        return true
    }

    fun toDraftJson(): JSONObject {
        val json = JSONObject()
        json.put(KEY_SIZE, size)
        json.put(KEY_COLOR, color)
        json.put(KEY_OPACITY, opacity)
        json.put(KEY_HARDNESS, hardness)
        json.put(KEY_RANDOM_COLOR, randomColor)

        // The config writes its keys into this same object, so they share one flat key space with
        // the keys above.
        config?.toDraftJson(json)
        return json
    }

    companion object {
        private const val KEY_SIZE = "size"
        private const val KEY_COLOR = "color"
        private const val KEY_OPACITY = "opacity"
        private const val KEY_HARDNESS = "hardness"
        private const val KEY_RANDOM_COLOR = "randomColor"

        @JvmStatic
        fun readJson(root: String, json: JSONObject): CustomizeParam {
            val param = CustomizeParam()

            // Missing keys do not fall back to the constructor defaults: optDouble gives NaN,
            // optInt gives 0 and optBoolean gives false.
            param.size = json.optDouble(KEY_SIZE).toFloat()
            param.color = json.optInt(KEY_COLOR)
            param.opacity = json.optDouble(KEY_OPACITY).toFloat()
            param.hardness = json.optDouble(KEY_HARDNESS).toFloat()
            param.randomColor = json.optBoolean(KEY_RANDOM_COLOR)

            param.config = DoodleInfoConfig.readTemplateJson(root, json)
            return param
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomizeParam> {
            // Reads in the order writeToParcel writes: four values, the random flag as an int,
            // then a 0/1 marker deciding whether a config follows.
            override fun createFromParcel(parcel: Parcel) = CustomizeParam(
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else DoodleInfoConfig.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int) = arrayOfNulls<CustomizeParam>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(size)
        dest.writeInt(color)
        dest.writeFloat(opacity)
        dest.writeFloat(hardness)
        dest.writeInt(if (randomColor) 1 else 0)

        config.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }
}
