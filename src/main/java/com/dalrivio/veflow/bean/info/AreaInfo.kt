/*
 * A Parcelable pair of a rectangle and a rotation angle. writeToParcel and CREATOR must keep the
 * same field order, rectangle first and then angle.
 */
package com.dalrivio.veflow.bean.info

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

/**
 * 区域定位信息
 **/
class AreaInfo(
    var rectF: RectF,
    var angle: Float,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(rectF, flags)
        out.writeFloat(angle)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AreaInfo> {
            override fun createFromParcel(parcel: Parcel): AreaInfo {
                // The !! throws if the parcel holds a null rectangle.
                return AreaInfo(
                    parcel.readParcelable<RectF>(AreaInfo::class.java.classLoader)!!,
                    parcel.readFloat(),
                )
            }

            override fun newArray(size: Int): Array<AreaInfo?> = arrayOfNulls(size)
        }
    }
}
