/*
 * Carries a URL with an ordered, mutable list of Area objects, parcelled as the URL, then the list
 * count, then each area in turn.
 */
package com.lannovo.puzzle.bean.info

import android.os.Parcel
import android.os.Parcelable

data class PuzzleAreaInfo(val url: String, val areas: MutableList<Area>) : Parcelable {
    /**
     * Reads the count first and then that many areas, matching writeToParcel's order; an empty
     * list round-trips as count 0.
     */
    private constructor(parcel: Parcel) : this(parcel.readString()!!,
        arrayListOf<Area>().apply {
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(Area::class.java.classLoader)!!)
            }
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(areas.size)
        areas.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PuzzleAreaInfo> {
        override fun createFromParcel(parcel: Parcel): PuzzleAreaInfo {
            return PuzzleAreaInfo(parcel)
        }

        override fun newArray(size: Int): Array<PuzzleAreaInfo?> {
            return arrayOfNulls(size)
        }
    }
}
