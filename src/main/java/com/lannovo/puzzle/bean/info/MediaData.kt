/*
 * Describes one media file as an immutable value that can travel between Android components inside
 * a Parcel. Derived properties sort it into image or video by MIME prefix and build a display line
 * from a formatted date, size and resolution. The private Parcel constructor, writeToParcel and
 * CREATOR work as a set: the fields are written and read back in one fixed order.
 */
package com.lannovo.puzzle.bean.info

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.dalrivio.common.utils.DateTimeUtils
import java.text.DecimalFormat
import java.util.Locale

data class MediaData(
    val fileId: Long,
    val name: String,
    val uri: Uri,
    val mime: String,
    val modifiedDate: Long = 0,
    val size: Int = 0,
    val width: Int = 0,
    val height: Int = 0
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field in one place but not the other misaligns every later read. The !! calls throw if a
     * null string or Uri comes back.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readParcelable(MediaData::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * Lowercasing first makes the prefix check case-insensitive, so "IMAGE/PNG" counts as an
     * image.
     */
    val isImage: Boolean
        get() = mime.lowercase(Locale.getDefault()).startsWith("image")

    val isVideo: Boolean
        get() = mime.lowercase(Locale.getDefault()).startsWith("video")

    val info: String
        get() {
            return "$formattedDate  $formattedSize   $resolution"
        }

    /**
     * 文件大小
     */
    val formattedSize: String
        get() {
            // Units step up only past 500, not 1024. 614400 bytes gives kb 600, then m 0.5859,
            // shown as "0.59M", while 300000 bytes stays "292.97K".
            val kb = size / 1024f
            return if (kb > 500f) {
                val m = kb / 1024f
                if (m > 500f) {
                    val f = DecimalFormat("0.##")
                    f.format((m / 1024f).toDouble()) + "G"
                } else {
                    val f = DecimalFormat("0.##")
                    f.format(m.toDouble()) + "M"
                }
            } else {
                val f = DecimalFormat("0.##")
                f.format(kb.toDouble()).toString() + "K"
            }
        }

    /**
     * 日期
     */
    val formattedDate: String
        get() {
            return DateTimeUtils.getCurrent(modifiedDate * 1000)
        }

    /**
     * 分辨率
     */
    val resolution: String
        get() {
            return width.toString() + "x" + height
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(fileId)
        parcel.writeString(name)
        parcel.writeParcelable(uri, flags)
        parcel.writeString(mime)
        parcel.writeLong(modifiedDate)
        parcel.writeInt(size)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances; newArray returns an all-null array for
     * the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<MediaData> {
        override fun createFromParcel(parcel: Parcel): MediaData {
            return MediaData(parcel)
        }

        override fun newArray(size: Int): Array<MediaData?> {
            return arrayOfNulls(size)
        }
    }
}
