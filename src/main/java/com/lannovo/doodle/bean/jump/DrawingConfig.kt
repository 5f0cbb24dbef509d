/*
 * Passes a draft id and the asp value between Android components as a Parcelable; CREATOR rebuilds
 * it through the parcel constructor.
 */
package com.lannovo.doodle.bean.jump

import android.os.Parcel
import android.os.Parcelable

data class DrawingConfig(
    val draftId: Long,
    val asp: Float = 1F
) : Parcelable {

    /**
     * Reads a long and then a float, matching the write order in writeToParcel; swapping either
     * side would misread both fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(draftId)
            writeFloat(asp)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DrawingConfig> {
        override fun createFromParcel(parcel: Parcel): DrawingConfig {
            return DrawingConfig(parcel)
        }

        override fun newArray(size: Int): Array<DrawingConfig?> {
            return arrayOfNulls(size)
        }
    }
}
