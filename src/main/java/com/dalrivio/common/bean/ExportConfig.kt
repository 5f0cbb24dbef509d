/*
 * Carries the chosen export settings and turns them into two things: an output MIME type with a
 * file path, and a VideoConfig for encoding. getExportPath picks a timestamped file name and a
 * PathUtils location for each ExportType; for WEBP and GIF it also changes the VideoConfig passed
 * in. getVideoConfig copies size, bit rate, frame rate, encoder and optional audio settings into a
 * new VideoConfig. The whole object crosses component boundaries as a Parcelable, with AudioConfig
 * nested behind a presence flag.
 */
package com.dalrivio.common.bean

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.alvaza.models.VideoConfig
import com.dalrivio.common.utils.PathUtils

/**
 * 说明：导出配置参数类
 */
data class ExportConfig(
    /**
     * 导出类型
     */
    var type: ExportType = ExportType.MP4,
    /**
     * 分辨率
     */
    var smallestSide: Int = 720,
    /**
     * 画质
     */
    var quality: Int = 100,
    /**
     * 帧率
     */
    var frameRate: Int = 30,

    /**
     * 码率（单位：M）
     */
    var bitRate: Float = 8f,
    /*
    * 时长
    * */
    val duration: Float = 6f,

    /**
     * 音频数据
     */
    var audioConfig: AudioConfig? = null,

    var watermark: Boolean = false,
    /**
     * 编码器类型
     */
    var encoderType: Int = 0,

    /**
     * 编码器配置参数，仅在encoderType为0时生效
     */
    var encoderProfile: Int = 1,

    /**
     * 保存到相册/文件夹
     */
    var saveToAlbum: Boolean = true,
) : Parcelable {

    /**
     * True only for PNG and JPEG, so WEBP and GIF count as non-screenshot exports.
     */
    fun isScreenshot() = type == ExportType.PNG || type == ExportType.JPEG

    /**
     * 获取文件保存路径
     */
    fun getExportPath(context: Context, config: VideoConfig, saveToAlbum: Boolean): Array<String> {
        // Returns a two-element array: index 0 is the MIME type and index 1 is the path from
        // PathUtils. The saveToAlbum argument decides the location, not the property of the same
        // name. Names embed System.currentTimeMillis(), so two calls for one type in the same
        // millisecond pass the same file name. Any type without its own branch falls through to
        // the MP4 default.
        return when (type) {
            ExportType.WEBP -> {
                // WEBP is the only branch that passes quality into the VideoConfig; other types
                // leave quality unused here.
                config.setExportQuality(quality)
                val dir = "WEBP_${System.currentTimeMillis()}.webp"
                arrayOf("image/webp", PathUtils.getImagePath(context, dir, "image/webp", saveToAlbum))
            }
            ExportType.GIF -> {
                // For GIF, enableHWDecoder(false) is called on the passed config before the path
                // is built.
                config.enableHWDecoder(false)
                val dir = "GIF_${System.currentTimeMillis()}.gif"
                arrayOf("image/gif", PathUtils.getImagePath(context, dir, "image/gif", saveToAlbum))
            }
            ExportType.JPEG -> {
                val dir = "JPEG_${System.currentTimeMillis()}.jpeg"
                arrayOf("image/jpeg", PathUtils.getImagePath(context, dir, "image/jpeg", saveToAlbum))
            }
            ExportType.PNG -> {
                val dir = "PNG_${System.currentTimeMillis()}.png"
                arrayOf("image/png", PathUtils.getImagePath(context, dir, "image/png", saveToAlbum))
            }
            ExportType.MOV -> {
                val dir = "MOV_${System.currentTimeMillis()}.mov"
                arrayOf("video/mov", PathUtils.getVideoPath(context, dir, "video/mov", saveToAlbum))
            }
            ExportType.ASF -> {
                val dir = "ASF_${System.currentTimeMillis()}.asf"
                arrayOf("video/asf", PathUtils.getVideoPath(context, dir, "video/asf", saveToAlbum))
            }
            ExportType.GP3 -> {
                val dir = "3GP_${System.currentTimeMillis()}.3gp"
                arrayOf("video/3gp", PathUtils.getVideoPath(context, dir, "video/3gp", saveToAlbum))
            }
            ExportType.MKV -> {
                val dir = "MKV_${System.currentTimeMillis()}.mkv"
                arrayOf("video/mkv", PathUtils.getVideoPath(context, dir, "video/mkv", saveToAlbum))
            }
            ExportType.WMV -> {
                val dir = "WMV_${System.currentTimeMillis()}.wmv"
                arrayOf("video/wmv", PathUtils.getVideoPath(context, dir, "video/wmv", saveToAlbum))
            }
            ExportType.MP3 -> {
                val dir = "AUDIO_${System.currentTimeMillis()}.mp3"
                arrayOf("audio/mp3", PathUtils.getAudioPath(context, dir, "audio/mp3", saveToAlbum))
            }
            ExportType.AAC -> {
                val dir = "AUDIO_${System.currentTimeMillis()}.aac"
                arrayOf("audio/aac", PathUtils.getAudioPath(context, dir, "audio/aac", saveToAlbum))
            }
            else -> {
                // Default branch: the name is built as VIDEO_<millis>.mp4, and the returned type
                // is video/mp4.
                val dir = "VIDEO_${System.currentTimeMillis()}.mp4"
                arrayOf("video/mp4", PathUtils.getVideoPath(context, dir, "video/mp4", saveToAlbum))
            }
        }
    }

    /**
     * Always builds a new VideoConfig; asp is passed to setAspectRatio together with smallestSide.
     * The encoder profile is applied only when encoderType is 0. Audio parameters are set only
     * when audioConfig is non-null, so otherwise the VideoConfig keeps its own audio defaults.
     */
    fun getVideoConfig(asp: Float): VideoConfig {
        val videoConfig = VideoConfig()
        videoConfig.setAspectRatio(smallestSide, asp)
        // bitRate is in units of M, so it is scaled by 1,000,000. The default 8f becomes 8000000,
        // and 2.5f becomes 2500000.
        videoConfig.videoEncodingBitRate = (bitRate * 1000 * 1000).toInt()
        videoConfig.videoFrameRate = frameRate
        videoConfig.backgroundColor = Color.BLACK
        videoConfig.setEncoderType(encoderType)
        if (encoderType == 0) {
            videoConfig.setEncoderProfile(encoderProfile)
        }
        audioConfig?.let {
            videoConfig.setAudioEncodingParameters(it.numChannels, it.sampleRate, it.bitRate)
        }
        return videoConfig
    }

    /**
     * The write order here is the wire format that createFromParcel reads back field by field.
     * type is written by enum name, the booleans as 0/1 ints, and audioConfig behind an int flag:
     * 0 when absent, 1 when present.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeInt(smallestSide)
        parcel.writeInt(quality)
        parcel.writeInt(frameRate)
        parcel.writeFloat(bitRate)
        parcel.writeFloat(duration)
        if (audioConfig == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The audio fields are written inline rather than as a nested Parcelable, so the
            // reader calls AudioConfig.CREATOR directly after reading the flag.
            audioConfig?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (watermark) 1 else 0)
        parcel.writeInt(encoderType)
        parcel.writeInt(encoderProfile)
        parcel.writeInt(if (saveToAlbum) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExportConfig> {
        /**
         * Kotlin evaluates the arguments left to right, which keeps these reads in the same order
         * as writeToParcel. valueOf throws if the stored name is not an ExportType constant, and
         * !! throws if the string read is null.
         */
        override fun createFromParcel(parcel: Parcel): ExportConfig {
            return ExportConfig(
                ExportType.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                if (parcel.readInt() == 0) null else AudioConfig.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ExportConfig?> {
            return arrayOfNulls(size)
        }
    }
}
