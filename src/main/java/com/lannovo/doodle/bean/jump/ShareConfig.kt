/*
 * Wraps a single non-null path so it can be passed between Android components as a Parcelable.
 */
package com.lannovo.doodle.bean.jump

import android.os.Parcel
import android.os.Parcelable

data class ShareConfig(
    val path: String
) : Parcelable {

    /**
     * The path is read back with !!, so a parcel holding a null string throws instead of building
     * a config.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(path)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareConfig> {
        override fun createFromParcel(parcel: Parcel): ShareConfig {
            return ShareConfig(parcel)
        }

        override fun newArray(size: Int): Array<ShareConfig?> {
            return arrayOfNulls(size)
        }
    }
}
