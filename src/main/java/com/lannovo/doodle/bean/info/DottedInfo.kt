/*
 * Pairs a DottedType with a float value and makes the pair Parcelable, writing the enum's name
 * string and then the float.
 */
package com.lannovo.doodle.bean.info

import android.os.Parcel
import android.os.Parcelable
import com.lannovo.doodle.bean.type.DottedType

data class DottedInfo(val type: DottedType, var value: Float) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeFloat(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DottedInfo> = object : Parcelable.Creator<DottedInfo> {
            override fun createFromParcel(parcel: Parcel): DottedInfo {
                // valueOf throws IllegalArgumentException if the stored name matches no DottedType
                // constant, and the !! throws if no string was stored.
                val type: DottedType = DottedType.valueOf(parcel.readString()!!)
                return DottedInfo(type, parcel.readFloat())
            }

            override fun newArray(size: Int): Array<DottedInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
