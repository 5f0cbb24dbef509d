/*
 * Wraps a single ubid string as a Parcelable. writeToParcel writes the string, and
 * createFromParcel reads it back.
 */
package com.lannovo.puzzle.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 上传需求
 */
data class CloudDraftUpload (
        val ubid :String) :Parcelable {
    /**
     * Naming the companion CREATOR exposes it as the static field that Parcel looks up.
     */
    companion object CREATOR : Parcelable.Creator<CloudDraftUpload> {
        override fun createFromParcel(parcel: Parcel): CloudDraftUpload {
            return CloudDraftUpload(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CloudDraftUpload?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ubid)
    }
}
