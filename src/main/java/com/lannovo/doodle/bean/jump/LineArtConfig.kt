/*
 * Passes a sort string and a line-art type between Android components as a Parcelable, writing
 * both as strings.
 */
package com.lannovo.doodle.bean.jump

import android.os.Parcel
import android.os.Parcelable
import com.lannovo.doodle.bean.type.LineArtType

data class LineArtConfig(
    val sort: String,
    val lineArtType: LineArtType
) : Parcelable {

    /**
     * Both strings are required: a null sort or type name fails the !!, and a name that is not a
     * LineArtType constant makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        LineArtType.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(sort)
            // Written after sort to match the read order in the parcel constructor.
            writeString(lineArtType.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LineArtConfig> {
        override fun createFromParcel(parcel: Parcel): LineArtConfig {
            return LineArtConfig(parcel)
        }

        override fun newArray(size: Int): Array<LineArtConfig?> {
            return arrayOfNulls(size)
        }
    }

}
