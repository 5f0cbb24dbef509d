/*
 * Wraps the single ubid string and parcels it as one string; the companion object itself serves as
 * the Parcelable creator that reads it back.
 */
package com.lannovo.doodle.bean

import android.os.Parcel
import android.os.Parcelable

data class CloudDraftUpload(val ubid:String):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ubid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudDraftUpload> {
        override fun createFromParcel(parcel: Parcel): CloudDraftUpload {
            // The !! throws if the parcel holds a null string.
            return CloudDraftUpload(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CloudDraftUpload?> {
            return arrayOfNulls(size)
        }
    }

}
