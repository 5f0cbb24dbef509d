/*
 * Pairs a Sort with a CategoryInfo so both can pass through a single Parcel. Writing delegates to
 * each object in turn, and reading calls each CREATOR in the same order.
 */
package com.lannovo.puzzle.bean.info

import android.os.Parcel
import android.os.Parcelable
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.material.CategoryInfo

data class DetailsResult(val sort: Sort, val category: CategoryInfo) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sort must be written before category, because createFromParcel reads them back in that order
     * from the same Parcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        sort.writeToParcel(out, flags)
        category.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DetailsResult> {
            override fun createFromParcel(parcel: Parcel): DetailsResult {
                return DetailsResult(
                    Sort.CREATOR.createFromParcel(parcel),
                    CategoryInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<DetailsResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
