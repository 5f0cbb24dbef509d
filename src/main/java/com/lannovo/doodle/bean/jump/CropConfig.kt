/*
 * Carries a crop request's type, optional media path, media object and background between Android
 * components as a Parcelable. The parcel constructor must read the fields in exactly the order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 */
package com.lannovo.doodle.bean.jump

import android.os.Parcel
import android.os.Parcelable
import com.lannovo.doodle.bean.type.CropType
import com.alvaza.models.MediaObject

data class CropConfig(
    val function: CropType,
    val mediaPath: String? = null,
    val mediaObject: MediaObject? = null,
    val background: String? = null,
) : Parcelable {

    /**
     * The enum is read back from its name, so a null or unknown name throws; mediaObject is loaded
     * with this class's class loader.
     */
    constructor(parcel: Parcel) : this(
        CropType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readParcelable(CropConfig::class.java.classLoader),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(function.name)
            writeString(mediaPath)
            writeParcelable(mediaObject, flags)
            writeString(background)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CropConfig> {
        override fun createFromParcel(parcel: Parcel): CropConfig {
            return CropConfig(parcel)
        }

        override fun newArray(size: Int): Array<CropConfig?> {
            return arrayOfNulls(size)
        }
    }
}
