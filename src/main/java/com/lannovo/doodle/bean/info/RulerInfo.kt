/*
 * Holds ruler settings (visibility, locking, horizontalNum, verticalNum and a list of dotted
 * guides at float positions) and round-trips them through JSON. setValue and copy rebuild the
 * guide list from the source, and toTemplateJson and toDraftJson both emit the layout that
 * readTemplateJson parses back into a new instance.
 */
package com.lannovo.doodle.bean.info

import android.os.Parcel
import android.os.Parcelable
import com.lannovo.doodle.bean.type.DottedType
import org.json.JSONArray
import org.json.JSONObject

class RulerInfo : Parcelable {
    var visible = false
    var locking = false

    /**
     * The defaults of 8 become 0 in readTemplateJson when the JSON lacks these keys, since optInt
     * falls back to 0.
     */
    var horizontalNum = 8
    var verticalNum = 8
    val dottedLineList = arrayListOf<DottedInfo>()

    /**
     * Default guides sit at one third and two thirds along each direction.
     */
    init {
        dottedLineList.add(DottedInfo(DottedType.HORIZONTAL, 0.33333334f))
        dottedLineList.add(DottedInfo(DottedType.HORIZONTAL, 0.66666668f))
        dottedLineList.add(DottedInfo(DottedType.VERTICAL, 0.33333334f))
        dottedLineList.add(DottedInfo(DottedType.VERTICAL, 0.66666668f))
    }

    /**
     * Clearing first drops the existing guides, and each guide is added through its copy() rather
     * than as the same object. Passing this instance itself leaves the list empty, because
     * clearing also empties the source.
     */
    fun setValue(info: RulerInfo) {
        visible = info.visible
        locking = info.locking
        horizontalNum = info.horizontalNum
        verticalNum = info.verticalNum
        dottedLineList.clear()
        info.dottedLineList.forEach {
            dottedLineList.add(it.copy())
        }
    }

    /**
     * setValue replaces the new instance's default guides, so the copy holds only this ruler's
     * guides.
     */
    fun copy(): RulerInfo {
        val info = RulerInfo()
        info.setValue(this)
        return info
    }

    fun toTemplateJson(): JSONObject {
        val json = JSONObject()
        json.put(KEY_VISIBLE, visible)
        json.put(KEY_LOCKING, locking)

        json.put(KEY_HORIZONTAL_NUM, horizontalNum)
        json.put(KEY_VERTICAL_NUM, verticalNum)

        val array = JSONArray()
        dottedLineList.forEach {
            val obj = JSONObject()
            // Any type other than VERTICAL is written as horizontal, and readTemplateJson reads
            // anything other than horizontal as VERTICAL.
            if (it.type == DottedType.VERTICAL) {
                obj.put(KEY_DIRECTION, KEY_DIRECTION_VERTICAL)
                obj.put(KEY_VALUE, it.value)
            } else {
                obj.put(KEY_DIRECTION, KEY_DIRECTION_HORIZONTAL)
                obj.put(KEY_VALUE, it.value)
            }
            array.put(obj)
        }

        json.put(KEY_DOTTED, array)

        return json
    }

    /**
     * Drafts use the template format unchanged, so readTemplateJson reads this output too.
     */
    fun toDraftJson(): JSONObject {
        return toTemplateJson()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only a marker is written; a parcelled instance is rebuilt with default values
        out.writeInt(1)
    }

    companion object {
        private const val KEY_VISIBLE = "visible"
        private const val KEY_LOCKING = "locking"

        private const val KEY_HORIZONTAL_NUM = "horizontal"
        private const val KEY_VERTICAL_NUM = "vertical"
        private const val KEY_DOTTED = "dotted"

        private const val KEY_DIRECTION = "direction"
        private const val KEY_DIRECTION_VERTICAL = "vertical"
        private const val KEY_DIRECTION_HORIZONTAL = "horizontal"
        private const val KEY_VALUE = "value"

        @JvmField
        val CREATOR = object : Parcelable.Creator<RulerInfo> {
            override fun createFromParcel(parcel: Parcel): RulerInfo {
                // Consumes the marker int so the parcel stays aligned, and the returned ruler
                // carries only defaults.
                parcel.readInt()
                return RulerInfo()
            }

            override fun newArray(size: Int): Array<RulerInfo?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun readTemplateJson(json: JSONObject): RulerInfo {
            val info = RulerInfo()

            // Missing keys read as false.
            info.visible = json.optBoolean(KEY_VISIBLE)
            info.locking = json.optBoolean(KEY_LOCKING)

            info.horizontalNum = json.optInt(KEY_HORIZONTAL_NUM)
            info.verticalNum = json.optInt(KEY_VERTICAL_NUM)

            val array = json.optJSONArray(KEY_DOTTED)
            // Without a dotted array the four default guides stay. An empty array removes them
            // all, and entries that are not objects are skipped.
            array?.let {
                info.dottedLineList.clear()
                for (i in 0 until it.length()) {
                    val obj = it.optJSONObject(i) ?: continue
                    if (obj.optString(KEY_DIRECTION) == KEY_DIRECTION_HORIZONTAL) {
                        info.dottedLineList.add(
                            DottedInfo(
                                DottedType.HORIZONTAL,
                                obj.optDouble(KEY_VALUE).toFloat()
                            )
                        )
                    } else {
                        // A missing value gives NaN from optDouble, which becomes Float.NaN.
                        info.dottedLineList.add(
                            DottedInfo(
                                DottedType.VERTICAL,
                                obj.optDouble(KEY_VALUE).toFloat()
                            )
                        )
                    }
                }
            }

            return info
        }
    }
}
