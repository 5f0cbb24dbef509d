/*
 * Passes a sort, a selected index and a CategoryInfo list across a Parcel by delegating each
 * element to its own writeToParcel and CREATOR.
 */
package com.lannovo.puzzle.bean.jump

import android.os.Parcel
import android.os.Parcelable
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.material.CategoryInfo

data class DetailsConfig(
    val sort: Sort,
    val index: Int,
    val list: List<CategoryInfo>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        sort.writeToParcel(parcel, flags)
        parcel.writeInt(index)
        // The size goes first so the reader knows how many records follow, e.g. three items write
        // 3 then three CategoryInfo records.
        parcel.writeInt(list.size)
        for (info in list)
            info.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DetailsConfig> {

            override fun createFromParcel(parcel: Parcel): DetailsConfig {
                // Reads mirror the write order: sort, index, count, then exactly count items; an
                // empty list writes 0 and reads back empty.
                val sort = Sort.CREATOR.createFromParcel(parcel)
                val index = parcel.readInt()
                val size = parcel.readInt()
                val list = ArrayList<CategoryInfo>(size)
                for (i in 0 until size)
                    list.add(CategoryInfo.CREATOR.createFromParcel(parcel))
                return DetailsConfig(sort, index, list)
            }

            override fun newArray(size: Int): Array<DetailsConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
