/*
 * Holds one cloud draft list entry and moves it across Android Parcels by writing ten strings and
 * then one int, which the creator reads back in the same order.
 */
package com.lannovo.doodle.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 云草稿列表
 * */
data class CloudDraft(
    val appkey: String, val uuid: String, val id: String,
    val ubid: String, val title: String, val cover: String,
    val file: String, val duration: String,
    val createtime: String,
    var updatetime: String,
    val filesize: Int,
) : Parcelable {

    /**
     * The write order here must match the constructor argument order in createFromParcel; moving
     * one write shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appkey)
        parcel.writeString(uuid)
        parcel.writeString(id)
        parcel.writeString(ubid)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(file)
        parcel.writeString(duration)
        parcel.writeString(createtime)
        parcel.writeString(updatetime)
        parcel.writeInt(filesize)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CloudDraft> {
            override fun createFromParcel(parcel: Parcel): CloudDraft {
                // Each string read is asserted non-null with !!, so a parcel holding a null string
                // throws a NullPointerException here.
                return CloudDraft(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<CloudDraft?> {
                return arrayOfNulls(size)
            }
        }
    }
}
