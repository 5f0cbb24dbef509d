/*
 * Carries crop screen arguments across a Parcel: the crop type, an optional media path or media
 * object, and an optional background path, written and read field by field.
 */
package com.lannovo.puzzle.bean.jump

import android.os.Parcel
import android.os.Parcelable
import com.lannovo.puzzle.bean.type.CropType
import com.alvaza.models.MediaObject

data class CropConfig(
    val function: CropType,
    val mediaPath: String? = null,
    val mediaObject: MediaObject? = null,
    val background: String? = null //背景路径
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 将当前数据写入到序列化里面
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum goes by name; reading uses valueOf with !!, so a null or unknown name throws.
        dest.writeString(function.name)
        dest.writeString(mediaPath)
        dest.writeParcelable(mediaObject, flags)
        dest.writeString(background)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CropConfig> {
            override fun createFromParcel(source: Parcel): CropConfig {
                // Arguments are read in the exact order writeToParcel wrote them; any reordering
                // misreads the parcel.
                return CropConfig(
                    CropType.valueOf(source.readString()!!),
                    source.readString(),
                    source.readParcelable<MediaObject?>(CropConfig::class.java.classLoader),
                    source.readString(),
                )
            }

            override fun newArray(size: Int): Array<CropConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

}
