/*
 * Holds SDK-wide settings: server addresses, a request-header value, minimum data versions for
 * stickers, filters, effects and subtitles, album saving, watermark placement and a paid-feature
 * switch. Values are set on the nested Builder through chainable setters. get then copies them
 * into a new FlowConfig through the private constructor. Builder fields are public vars, so they
 * can also be assigned directly before get.
 */
package com.dalrivio.veflow.entry

import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity

class FlowConfig() : Parcelable {
    /**服务端地址*/
    var baseUrl = ""
    /**
     * Upload address, set apart from baseUrl; both default to empty.
     */
    var baseUploadUrl = ""


    /**请求头内容：一般为用户token*/
    var uuid: String = ""

    /** 保存的工程数据版本*/
    var minVerSticker = 0

    /**
     * Minimum saved-data version for filters, like minVerSticker; 0 by default.
     */
    var minVerFilter = 0

    var minVerEffect = 0

    var minVerSubtitle = 0


    /** 是否保存到相册*/
    var saveToAlbum = true

    /** 是否使用水印*/
    var enabledWatermark = false

    /**水印资源的地址*/
    var watermarkPath = ""


    /**
     * Gravity flags are OR-combined; the default START or TOP anchors the watermark at the top
     * start corner.
     */
    var watermarkGravity = Gravity.START or Gravity.TOP

    /**
     * Horizontal offset from the gravity-anchored watermark position; 0 means no shift.
     */
    var watermarkAdjX = 0

    var watermarkAdjY = 0

    /**
     * Paid-feature switch, off unless Builder.setVipFunction(true) is called.
     */
    var vipFunction = false

    /**
     * Copies each Builder field one by one. A field added to both classes stays at its default
     * here unless a line is added.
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
        minVerSticker = builder.minVerSticker
        minVerFilter = builder.minVerFilter
        minVerEffect = builder.minVerEffect
        minVerSubtitle = builder.minVerSubtitle
        saveToAlbum = builder.saveToAlbum
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<FlowConfig> {
        override fun createFromParcel(parcel: Parcel): FlowConfig {
            parcel.readInt()
            return FlowConfig()
        }

        override fun newArray(size: Int): Array<FlowConfig?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each setter assigns its fields and returns the same Builder, so calls chain; the last call
     * for a field wins.
     */
    class Builder {
        /**服务端地址*/
        var baseUrl = ""
        var baseUploadUrl = ""

        /**请求头内容：一般为用户token*/
        var uuid: String = ""


        /**水印相关,默认不开启水印*/
        var enabledWatermark: Boolean = false

        var minVerSticker = 0
        var minVerFilter = 0
        var minVerEffect = 0
        var minVerSubtitle = 0

        var saveToAlbum = true


        /**水印资源的地址*/
        var watermarkPath: String = ""

        /**水印位置*/
        var watermarkGravity: Int = Gravity.START or Gravity.TOP

        /**水印偏移位置*/
        var watermarkAdjX: Int = 0


        var watermarkAdjY: Int = 0

        var vipFunction = false

        /**设置服务端地址
         * @param url 服务端地址
         */
        fun setBaseUrl(url: String): Builder {
            this.baseUrl = url
            return this
        }

        /**设置服务端上传地址
         * @param url 服务端上传地址
         */
        fun setBaseUploadUrl(url: String): Builder {
            this.baseUploadUrl = url
            return this
        }


        /**设置请求头内容
         * @param id 请求头内容, 一般为用户token
         */
        fun setUUID(id: String): Builder {
            this.uuid = id
            return this
        }

        /**
         * 付费功能，默认关闭
         */
        fun setVipFunction(turnON: Boolean): Builder {
            this.vipFunction = turnON
            return this
        }

        /**设置是否保存到相册功能
         * @param save true表示保存，false表示不保存
         */
        fun saveToAlbum(save: Boolean): Builder {
            this.saveToAlbum = save
            return this
        }

        /**
         * 设置贴纸版本
         */
        fun setStickerVer(ver: Int): Builder {
            minVerSticker = ver
            return this
        }

        fun setFilterVer(ver: Int): Builder {
            minVerFilter = ver
            return this
        }

        fun setEffectVer(ver: Int): Builder {
            minVerEffect = ver
            return this
        }

        fun setSubVer(ver: Int): Builder {
            minVerSubtitle = ver
            return this
        }

        /**设置水印
         * @param path 水印资源的地址
         * @param gravity 水印位置
         * @param adjX 水印偏移位置
         * @param adjY 水印偏移位置
         */
        fun setWatermark(
            path: String, gravity: Int = Gravity.START or Gravity.TOP,
            adjX: Int = 0, adjY: Int = 0
        ): Builder {
            // Calling setWatermark with only a path resets gravity and both offsets to their
            // defaults. It does not switch enabledWatermark on; that takes a separate
            // enabledWatermark(true).
            this.watermarkPath = path
            this.watermarkGravity = gravity
            this.watermarkAdjX = adjX
            this.watermarkAdjY = adjY
            return this
        }

        /**是否支持水印，默认不开启水印
         * @param enabledWatermark true表示开启，false表示不开启
         */
        fun enabledWatermark(enabledWatermark: Boolean): Builder {
            this.enabledWatermark = enabledWatermark
            return this
        }

        /**
         * Each call builds a new FlowConfig from the current Builder state, so later Builder
         * changes do not reach configs already returned.
         */
        fun get(): FlowConfig {
            return FlowConfig(this)
        }
    }
}
