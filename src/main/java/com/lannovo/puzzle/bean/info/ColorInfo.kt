/*
 * Wraps an ARGB color int. Each channel is exposed as a float from 0 to 1, and only the int is
 * written to a Parcel.
 */
package com.lannovo.puzzle.bean.info

import android.os.Parcel
import android.os.Parcelable

data class ColorInfo(val color: Int) : Parcelable {
    private val COLOR_MAX = 255

    /**
     * Channel byte divided by 255; for example a red byte of 128 gives about 0.502, and 255 gives
     * 1.0.
     */
    val red: Float
        get() = android.graphics.Color.red(color) * 1.0f / COLOR_MAX

    val green: Float
        get() = android.graphics.Color.green(color) * 1.0f / COLOR_MAX

    val blue: Float
        get() = android.graphics.Color.blue(color) * 1.0f / COLOR_MAX

    val alpha: Float
        get() = android.graphics.Color.alpha(color) * 1.0f / COLOR_MAX
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the int, which createFromParcel reads back, so the normalized channels are
     * recomputed on demand.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(color)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorInfo> {
            override fun createFromParcel(parcel: Parcel): ColorInfo {
                return ColorInfo(parcel.readInt())
            }

            override fun newArray(size: Int): Array<ColorInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
