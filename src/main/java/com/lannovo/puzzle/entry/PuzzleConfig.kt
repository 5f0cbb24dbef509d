/*
 * Settings for the puzzle editor: cloud draft endpoints, watermark placement, picture limits, a
 * VIP flag, minimum preset versions and album saving. Callers set values on the nested Builder and
 * call get, which copies every builder field into a new config through the private constructor. As
 * a Parcelable it writes a single int, and reading it back yields a config holding only the
 * default values declared here.
 */
package com.lannovo.puzzle.entry

import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity

/**
 * 配置说明
 */
class PuzzleConfig : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PuzzleConfig?> = object : Parcelable.Creator<PuzzleConfig?> {
            override fun createFromParcel(parcel: Parcel): PuzzleConfig {
                // Reads the int that writeToParcel wrote so the parcel position stays aligned; the
                // returned config uses no data from the parcel.
                parcel.readInt()
                return PuzzleConfig()
            }

            override fun newArray(size: Int): Array<PuzzleConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only this marker int is written; none of the property values go into the parcel.
        out.writeInt(1)
    }

    /**
     * 云草稿
     */
    var baseUrl: String = ""

    /**
     * 云草稿资源上传
     */
    var baseUploadUrl: String = ""
    var uuid: String = ""

    //水印
    /**
     * 是否添加水印
     * true 添加，false 不添加
     * 默认不添加
     */
    var enabledWatermark: Boolean = false

    /**
     * 水印图片路径
     */
    var watermarkPath: String = ""

    /**
     * 水印方向
     * 默认为左上角
     */
    var watermarkGravity: Int = Gravity.START or Gravity.TOP

    /**
     * 水印坐标调整x坐标
     * 默认为0
     */
    var watermarkAdjX: Int = 0

    /**
     * 水印坐标调整y坐标
     * 默认为0
     */
    var watermarkAdjY: Int = 0
    /**
     * Default upper limit on pictures for the long-image layout, replaced through
     * Builder.setMaxLong.
     */
    var maxLongPic: Int = 20
    /**
     * Default upper limit on pictures for the free layout, replaced through Builder.setFreeLong.
     */
    var maxFreePic: Int = 9

    //VIP
    /**
     * VIP功能检测标志
     * true为开通VIP，false为文开启VIP
     * 默认为false
     */
    var vipFunction: Boolean = false

    //版本最低支持
    /**
     * 滤镜版本最低支持
     * 预设滤镜分为第一版本，第二版本
     * 1为仅第一版本？
     * 0,全部展示
     * 默认为0,全部展示
     */
    var minVerFilter: Int = 0

    /**
     * 贴纸版本最低支持
     * 预设滤镜分为第一版本，第二版本
     * 1为仅第一版本？
     * 0,全部展示
     * 默认为0,全部展示
     */
    var minVerSticker: Int = 0

    /**
     * 字幕版本最低支持
     * 预设字幕分为第一版本，第二版本
     * 1为仅第一版本？
     * 0,全部展示
     * 默认为0,全部展示
     */
    var minVerSubtitle: Int = 0
    /**
     * Defaults to false here but to true in Builder, so a config from get saves to the album
     * unless saveToAlbum(false) was called, while one from the no-arg constructor or a parcel does
     * not.
     */
    var saveToAlbum: Boolean = false
    /**
     * Builder.page() can only switch this on; no setter turns it back off.
     */
    var isPage: Boolean = false


    constructor()
    /**
     * Runs the no-arg constructor first and then overwrites all sixteen properties with the
     * builder's values.
     */
    private constructor(builder: Builder) : this() {
        this.baseUrl = builder.baseUrl
        this.baseUploadUrl = builder.baseUploadUrl
        this.uuid = builder.uuid
        this.enabledWatermark = builder.enabledWatermark
        this.watermarkPath = builder.watermarkPath
        this.watermarkGravity = builder.watermarkGravity
        this.watermarkAdjX = builder.watermarkAdjX
        this.watermarkAdjY = builder.watermarkAdjY
        this.vipFunction = builder.vipFunction
        this.minVerSticker = builder.minVerSticker
        this.minVerFilter = builder.minVerFilter
        this.minVerSubtitle = builder.minVerSubtitle
        this.saveToAlbum = builder.saveToAlbum
        this.maxLongPic = builder.maxLongPic
        this.maxFreePic = builder.maxFreePic
        this.isPage = builder.isPage
    }

    /**
     * Each setter stores its argument and returns the same builder so calls chain; no value is
     * checked, so negative limits or an empty watermark path pass through unchanged.
     */
    class Builder {
        var baseUrl: String = ""
        var baseUploadUrl: String = ""
        var uuid: String = ""
        var saveToAlbum: Boolean = true

        var enabledWatermark: Boolean = false
        var watermarkPath: String = ""
        var watermarkGravity: Int = Gravity.START or Gravity.TOP
        var watermarkAdjX: Int = 0
        var watermarkAdjY: Int = 0
        var maxLongPic: Int = 20
        var maxFreePic: Int = 9
        var vipFunction: Boolean = false
        var minVerSticker: Int = 0
        var minVerFilter: Int = 0
        var minVerSubtitle: Int = 0
        var isPage: Boolean = false

        /**
         * 云草稿
         */
        fun setBaseUrl(url: String): Builder {
            this.baseUrl = url
            return this
        }

        /**
         * 上传路径
         */
        fun setBaseUploadUrl(url: String): Builder {
            this.baseUploadUrl = url
            return this
        }

        fun setUUID(id: String): Builder {
            this.uuid = id
            return this
        }

        fun saveToAlbum(flag: Boolean): Builder {
            this.saveToAlbum = flag
            return this
        }

        /**
         * 水印
         * @param path 水印路径
         * @param gravity 位置
         * @param adjX 偏移X坐标
         * @param adjY 偏移Y坐标
         */
        fun setWatermark(
            path: String,
            gravity: Int = Gravity.START or Gravity.TOP,
            adjX: Int = 0, adjY: Int = 0
        ): Builder {
            // Setting a path leaves enabledWatermark as it was, so enabledWatermark(true) is
            // needed as well; setWatermark("p") alone keeps START|TOP gravity and zero offsets.
            this.watermarkPath = path
            this.watermarkGravity = gravity
            this.watermarkAdjX = adjX
            this.watermarkAdjY = adjY
            return this
        }

        /**
         * 启动水印
         * @param enabledWatermark true 启用，false 不启用
         */
        fun enabledWatermark(enabledWatermark: Boolean): Builder {
            this.enabledWatermark = enabledWatermark
            return this
        }

        /**
         * 设置长图最大图片数量
         * @param max
         */
        fun setMaxLong(max: Int): Builder {
            this.maxLongPic = max
            return this
        }

        /**
         * 设置自由拼图最大图片数量
         * @param max
         */
        fun setFreeLong(max: Int): Builder {
            // Writes maxFreePic, not maxLongPic.
            this.maxFreePic = max
            return this
        }

        /**
         * 是否开启VIP功能
         * @param turnON  true为开启VIP功能，false为关闭VIP功能
         */
        fun setVipFunction(turnON: Boolean): Builder {
            this.vipFunction = turnON
            return this
        }

        /**
         * 设置滤镜支持的最低版本
         * @param verNum 版本
         */
        fun setFilterVer(verNum: Int): Builder {
            this.minVerFilter = verNum
            return this
        }

        /**
         * 设置贴纸支持的最低版本
         * @param verNum 版本
         */
        fun setStickerVer(verNum: Int): Builder {
            this.minVerSticker = verNum
            return this
        }

        /**
         * 设置字幕支持的最低版本
         * @param verNum 版本
         */
        fun setSubVer(verNum: Int): Builder {
            this.minVerSubtitle = verNum
            return this
        }

        /**
         * Takes no argument and always sets the flag to true.
         */
        fun page(): Builder {
            this.isPage = true
            return this
        }


        /**
         * Each call builds a new config from the builder's current values, so later setter calls
         * do not change configs already returned.
         */
        fun get(): PuzzleConfig {
            return PuzzleConfig(this)
        }
    }
}
