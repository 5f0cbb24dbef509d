/*
 * Carries one cloud draft record, with ten string fields and an integer file size, and implements
 * Parcelable by hand so it can travel in Intents or Bundles. A parcel has no keys, and each read
 * takes the next written value, so writeToParcel and createFromParcel must keep the same field
 * order.
 */
package com.lannovo.puzzle.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 云草稿信息
 */
data class CloudDraft (
        val appkey :String,
        val uuid :String,
        val id :String,
        val ubid :String,
        val title :String,
        val cover :String,
        val file :String,
        val duration :String,
        val createtime :String,
        var updatetime :String,
        val filesize :Int,
) :Parcelable {

    companion object CREATOR : Parcelable.Creator<CloudDraft> {
        override fun createFromParcel(parcel: Parcel): CloudDraft {
            // The reads follow writeToParcel's order, appkey through updatetime and then filesize.
            // Each !! throws NullPointerException if the parcel holds a null string.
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

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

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
}
