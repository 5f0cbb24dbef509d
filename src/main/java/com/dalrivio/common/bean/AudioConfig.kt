/*
 * Holds audio encoding settings: channel count, sample rate and bit rate. They are written to a
 * Parcel as three ints and read back in the same order.
 */
package com.dalrivio.common.bean

import android.os.Parcel
import android.os.Parcelable

data class AudioConfig(
    var numChannels: Int = 2,
    var sampleRate: Int = 44100,
    var bitRate: Int = 128000
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(numChannels)
        parcel.writeInt(sampleRate)
        parcel.writeInt(bitRate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudioConfig> {
        /**
         * The reads must follow the writeToParcel order (channels, sample rate, bit rate).
         * Reordering either side silently swaps the values, because all three are plain ints.
         */
        override fun createFromParcel(parcel: Parcel): AudioConfig {
            return AudioConfig(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AudioConfig?> {
            return arrayOfNulls(size)
        }
    }
}
