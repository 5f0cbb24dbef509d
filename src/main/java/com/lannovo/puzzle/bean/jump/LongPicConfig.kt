/*
 * Wraps an optional string list so it can travel in a Parcel.
 */
package com.lannovo.puzzle.bean.jump

import android.os.Parcel
import android.os.Parcelable

data class LongPicConfig(
    val list: List<String>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 将当前数据写入到序列化里面
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeStringList accepts null, and createStringArrayList then returns null, so a null
        // list round-trips as null and an empty list as empty.
        dest.writeStringList(list)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LongPicConfig> {
            override fun createFromParcel(source: Parcel): LongPicConfig {
                return LongPicConfig(source.createStringArrayList())
            }

            override fun newArray(size: Int): Array<LongPicConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

}
