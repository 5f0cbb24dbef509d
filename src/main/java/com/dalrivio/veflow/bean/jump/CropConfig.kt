/*
 * Carries crop-screen launch settings as a Parcelable. writeToParcel and createFromParcel must
 * keep the same field order: enum name, path, media object, background.
 */
package com.dalrivio.veflow.bean.jump

import android.os.Parcel
import android.os.Parcelable
import com.alvaza.models.MediaObject
import com.dalrivio.veflow.bean.type.CropType

data class CropConfig(
    val function: CropType,
    val mediaPath: String? = null,//初始化路径
    val mediaObject: MediaObject? = null,
    val background: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(function.name)
        parcel.writeString(mediaPath)
        // flags is passed on to the MediaObject's own write; a null mediaObject is written as null
        // and reads back as null.
        parcel.writeParcelable(mediaObject, flags)
        parcel.writeString(background)
    }

    companion object CREATOR : Parcelable.Creator<CropConfig> {
        override fun createFromParcel(parcel: Parcel): CropConfig {
            return CropConfig(
                CropType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readParcelable(CropConfig::class.java.classLoader),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CropConfig?> {
            return arrayOfNulls(size)
        }
    }
}
