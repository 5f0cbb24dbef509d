/*
 * Describes a cover icon given either as an int id or as a url string. getIcon picks between them,
 * and the Parcel code writes and reads the id first and then the url.
 */
package com.lannovo.puzzle.bean.info

import android.os.Parcel
import android.os.Parcelable

class CoverInfo(val id: Int = 0, val url: String = "") :
    Parcelable {
    constructor(id: Int) : this(id, "")

    constructor(url: String) : this(0, url)

    /**
     * An id of 0 means there is no id, so the url is returned; any other id wins over the url.
     */
    fun getIcon(): Any {
        return if (id == 0) url else id
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CoverInfo> {
            override fun createFromParcel(parcel: Parcel): CoverInfo {
                // A null string read from the Parcel becomes "", which keeps url non-null.
                return CoverInfo(
                    parcel.readInt(), parcel.readString() ?: ""
                )
            }

            override fun newArray(size: Int): Array<CoverInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
