/*
 * Holds one resource category and carries it between screens as a Parcelable, and between storage
 * and memory as JSON. Only id, name and type are in the constructor, so only they take part in the
 * data class's equals, hashCode, toString and copy. The other fields travel through toJson,
 * readJson and the parcel but are never compared.
 */
package com.lannovo.puzzle.bean

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * A category of the resource server (the "data" items of api/v1/type/list): id, name and type,
 * the template utid, and the title icons.
 */
data class Sort(
    var id: String = "",
    var name: String = "",
    var type: String = ""
) : Parcelable {
    var nameEn: String = ""
    var utid: String? = null
    var icon: String? = null
    var iconChecked: String? = null
    var iconUnChecked: String? = null

    /**
     * Android's JSONObject.put removes the key when the value is null. Unset icons and utid are
     * therefore simply absent, and readJson turns them back into null.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(KEY_ID, id)
        json.put(KEY_NAME, name)
        json.put(KEY_TYPE, type)
        json.put(KEY_NAME_EN, nameEn)
        json.put(KEY_UTID, utid)
        json.put(KEY_ICON, icon)
        json.put(KEY_ICON_CHECKED, iconChecked)
        json.put(KEY_ICON_UNCHECKED, iconUnChecked)
        return json
    }

    /**
     * The field order here must match createFromParcel exactly, because a parcel is read back by
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(nameEn)
        parcel.writeString(utid)
        parcel.writeString(icon)
        parcel.writeString(iconChecked)
        parcel.writeString(iconUnChecked)
    }

    override fun describeContents(): Int = 0

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_NAME = "name"
        private const val KEY_TYPE = "type"
        private const val KEY_NAME_EN = "nameEn"
        private const val KEY_UTID = "utid"
        private const val KEY_ICON = "icon"
        private const val KEY_ICON_CHECKED = "iconChecked"
        private const val KEY_ICON_UNCHECKED = "iconUnChecked"

        @JvmStatic
        fun readJson(json: JSONObject?): Sort? {
            json ?: return null
            return Sort(
                json.optString(KEY_ID), json.optString(KEY_NAME), json.optString(KEY_TYPE)
            ).apply {
                nameEn = json.optString(KEY_NAME_EN)
                // Absent and empty values both come back as null, so an empty utid does not
                // survive a round trip.
                utid = json.optString(KEY_UTID).ifEmpty { null }
                icon = json.optString(KEY_ICON).ifEmpty { null }
                iconChecked = json.optString(KEY_ICON_CHECKED).ifEmpty { null }
                iconUnChecked = json.optString(KEY_ICON_UNCHECKED).ifEmpty { null }
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Sort> {
            override fun createFromParcel(parcel: Parcel): Sort =
                Sort(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "").apply {
                    nameEn = parcel.readString() ?: ""
                    utid = parcel.readString()
                    icon = parcel.readString()
                    iconChecked = parcel.readString()
                    iconUnChecked = parcel.readString()
                }

            override fun newArray(size: Int): Array<Sort?> = arrayOfNulls(size)
        }
    }
}
