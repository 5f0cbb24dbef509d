/*
 * Holds SDK settings: URLs, a uuid, a watermark image with its gravity and pixel offsets, and
 * feature flags. A fluent Builder fills these, and get() copies every builder field into a new
 * config. The config travels between components as a Parcelable. writeToParcel and
 * createFromParcel must list the fields in the same order, and booleans travel as the ints 1 or 0.
 */
package com.lannovo.doodle.entry

import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity

import androidx.annotation.NonNull

class DoodleConfig : Parcelable {
    var baseUrl = ""
    var baseUploadUrl = ""
    var uuid = ""
    var watermarkPath = ""
    /**
     * Gravity.START is relative to layout direction, so in a right-to-left layout it resolves to
     * the right edge.
     */
    var watermarkGravity = Gravity.START or Gravity.TOP
    var watermarkAdjX = 0
    var watermarkAdjY = 0
    var vipFunction = false
    var saveToAlbum = true
    /**
     * setWatermark never changes this flag. Only the Builder's enabledWatermark setter does.
     */
    var enabledWatermark = false

    /**
     * createFromParcel starts from these defaults and then overwrites every field.
     */
    constructor()

    /**
     * A field added to both classes must also be copied here, or built configs keep its default.
     */
    private constructor(builder: Builder) : this() {
        baseUrl = builder.baseUrl
        baseUploadUrl = builder.baseUploadUrl
        uuid = builder.uuid
        enabledWatermark = builder.enabledWatermark
        watermarkPath = builder.watermarkPath
        watermarkGravity = builder.watermarkGravity
        watermarkAdjX = builder.watermarkAdjX
        watermarkAdjY = builder.watermarkAdjY
        vipFunction = builder.vipFunction
        saveToAlbum = builder.saveToAlbum
    }

    override fun describeContents(): Int = 0

    /**
     * One int is written first, followed by every field value. createFromParcel reads them in the
     * same order, so both sides must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads this int and discards it without checking it.
        out.writeInt(1)
        out.writeString(baseUrl)
        out.writeString(baseUploadUrl)
        out.writeString(uuid)
        out.writeString(watermarkPath)
        out.writeInt(watermarkGravity)
        out.writeInt(watermarkAdjX)
        out.writeInt(watermarkAdjY)
        // Booleans are written as 1 or 0, and any non-zero value is read back as true.
        out.writeInt(if (vipFunction) 1 else 0)
        out.writeInt(if (saveToAlbum) 1 else 0)
        out.writeInt(if (enabledWatermark) 1 else 0)
    }

    /**
     * Its defaults match DoodleConfig's, so a field left unset ends up the same either way.
     */
    class Builder {
        // internal: the setters below keep the plain setX names (no JVM clash with these fields)
        internal var baseUrl = ""
        internal var baseUploadUrl = ""
        var saveToAlbum: Boolean = true
        var uuid = ""
        var enabledWatermark: Boolean = false

        /**
         * 水印路径
         */
        var watermarkPath: String = ""

        /**
         * 水印位置
         */
        var watermarkGravity = Gravity.START or Gravity.TOP

        /**
         * 水印位置调整X轴 [watermarkAdjX] pix
         */
        var watermarkAdjX = 0

        /**
         * 水印位置调整Y轴 [watermarkAdjY] pix
         */
        var watermarkAdjY = 0
        internal var vipFunction: Boolean = false

        fun setUUID(id: String): Builder {
            this.uuid = id
            return this
        }

        fun setBaseUploadUrl(url: String): Builder {
            this.baseUploadUrl = url
            return this
        }

        fun setBaseUrl(url: String): Builder {
            this.baseUrl = url
            return this
        }

        fun enabledWatermark(enabledWatermark: Boolean): Builder {
            this.enabledWatermark = enabledWatermark
            return this
        }

        /**
         * Gravity and offsets fall back to start|top and 0. Calling setWatermark(path) alone
         * therefore resets any gravity or offsets set earlier.
         */
        fun setWatermark(
            @NonNull path: String, gravity: Int = Gravity.START or Gravity.TOP,
            adjX: Int = 0, adjY: Int = 0
        ): Builder {
            this.watermarkPath = path
            this.watermarkGravity = gravity
            this.watermarkAdjX = adjX
            this.watermarkAdjY = adjY
            return this
        }

        fun setVipFunction(turnON: Boolean): Builder {
            this.vipFunction = turnON
            return this
        }

        fun saveToAlbum(save: Boolean): Builder {
            this.saveToAlbum = save
            return this
        }

        /**
         * Each call builds a separate config from the current values. Changing the builder
         * afterwards does not touch configs already returned.
         */
        fun get(): DoodleConfig {
            return DoodleConfig(this)
        }
    }

    companion object CREATOR : Parcelable.Creator<DoodleConfig> {
        override fun createFromParcel(parcel: Parcel): DoodleConfig {
            // Skips the leading int that writeToParcel wrote.
            parcel.readInt()
            return DoodleConfig().apply {
                // A null string falls back to empty, matching the field defaults.
                baseUrl = parcel.readString() ?: ""
                baseUploadUrl = parcel.readString() ?: ""
                uuid = parcel.readString() ?: ""
                watermarkPath = parcel.readString() ?: ""
                watermarkGravity = parcel.readInt()
                watermarkAdjX = parcel.readInt()
                watermarkAdjY = parcel.readInt()
                vipFunction = parcel.readInt() != 0
                saveToAlbum = parcel.readInt() != 0
                enabledWatermark = parcel.readInt() != 0
            }
        }

        /**
         * Parcelable.Creator requires this to create typed arrays.
         */
        override fun newArray(size: Int): Array<DoodleConfig?> {
            return arrayOfNulls(size)
        }
    }
}
