/*
 * Wraps one non-null path as a Parcelable so it can be passed in an Intent or Bundle.
 */
package com.dalrivio.veflow.bean.jump

import android.os.Parcel
import android.os.Parcelable

data class ShareConfig(
    val path: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
    }

    companion object CREATOR : Parcelable.Creator<ShareConfig> {
        override fun createFromParcel(parcel: Parcel): ShareConfig {
            // !! throws if the parcel holds a null string at this position.
            return ShareConfig(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ShareConfig?> {
            return arrayOfNulls(size)
        }
    }
}
