/*
 * Carries the display options of a resource category and lets Android pass them between components
 * inside a Parcel. Each Boolean travels as an Int that is 1 or 0, and spanCount travels as a plain
 * Int.
 */
package com.dalrivio.veflow.bean.config

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field has a default, so callers name only the options they change; hideAdjust is the only
 * flag that defaults to true.
 */
data class CategoryConfig(val isNone: Boolean = false, val isGif: Boolean = false,
                          /**
                           * 隐藏显示标题
                           */
                          val hideName: Boolean = false, val hideAdjust: Boolean = true,
                          /**
                           * 显示列数
                           */
                          val spanCount: Int = 0,
                          /**
                           * 是否是透明背景
                           */
                          val isTransparent: Boolean = false,
                          /**
                           * 3:4比例
                           */
                          val lock34: Boolean = false,
                          /**
                           * 是否是滤镜
                           */
                          val isFilter: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes eight Ints in a fixed order that createFromParcel reads back one for one, so a field
     * added, removed or moved here has to be changed there at the same place.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isNone) 1 else 0)
        out.writeInt(if (isGif) 1 else 0)
        out.writeInt(if (hideName) 1 else 0)
        out.writeInt(if (hideAdjust) 1 else 0)
        out.writeInt(spanCount)
        out.writeInt(if (isTransparent) 1 else 0)
        out.writeInt(if (lock34) 1 else 0)
        out.writeInt(if (isFilter) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CategoryConfig> {
        override fun createFromParcel(parcel: Parcel): CategoryConfig {
            // Any nonzero Int reads as true; writeToParcel only ever writes 1 or 0.
            val isNone: Boolean = parcel.readInt() != 0
            val isGif: Boolean = parcel.readInt() != 0
            val hideName: Boolean = parcel.readInt() != 0
            val hideAdjust = parcel.readInt() != 0
            val spanCount = parcel.readInt()
            val isTransparent = parcel.readInt() != 0
            val lock34 = parcel.readInt() != 0
            val isFilter = parcel.readInt() != 0
            return CategoryConfig(isNone, isGif, hideName, hideAdjust, spanCount,
                    isTransparent, lock34, isFilter)
        }

        /**
         * Android calls this to size arrays of parcelled items; the slots start empty until it
         * fills them.
         */
        override fun newArray(size: Int): Array<CategoryConfig?> {
            return arrayOfNulls(size)
        }
    }
}
