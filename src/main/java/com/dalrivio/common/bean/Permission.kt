/*
 * Describes one permission entry: an Int icon or a String icon2, plus key, title, memo and level.
 * It is passed between components through a Parcel.
 */
package com.dalrivio.common.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 说明：权限数据模型
 */
data class Permission(
    var icon: Int,
    var icon2: String? = null,
    val key: String,
    val title: String,
    val memo: String,
    val level: Int
) : Parcelable {

    /**
     * Returns icon when it is nonzero and otherwise icon2, which may be null. Callers therefore
     * receive either an Int or a String.
     */
    fun getCover(): Any? = if (icon != 0) icon else icon2

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(icon)
        dest.writeString(icon2)
        dest.writeString(key)
        dest.writeString(title)
        dest.writeString(memo)
        dest.writeInt(level)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Permission> {
        /**
         * Reads follow the writeToParcel order. icon2 may come back null, but key, title and memo
         * are non-null, so !! throws if a null string is read for any of them.
         */
        override fun createFromParcel(parcel: Parcel): Permission {
            return Permission(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Permission?> {
            return arrayOfNulls(size)
        }
    }
}
