package com.dalrivio.camera.utils

import android.util.Size

/**
 * Recording sizes per aspect type (0 = screen, 1 = 1:1, 2 = 3:4, 3 = 4:3, 4 = 9:16, 5 = 16:9),
 * bitrate (kbps) and microphone gain.
 */
object CameraConfiguration {
    private const val SHORT = 720

    @JvmStatic
    fun getRecorderSize(type: Int): Size = when (type) {
        1 -> Size(SHORT, SHORT)
        2 -> Size(SHORT, SHORT * 4 / 3)
        3 -> Size(SHORT * 4 / 3, SHORT)
        5 -> Size(SHORT * 16 / 9, SHORT)
        else -> Size(SHORT, SHORT * 16 / 9)
    }

    /** Width / height of the type. */
    @JvmStatic
    fun getProportion(type: Int): Double = getRecorderSize(type).let { it.width.toDouble() / it.height }

    @JvmStatic
    fun getRecorderBitrate(): Int = 4000

    @JvmStatic
    fun getRecordMicFactor(): Int = 100

    /** 6 = pictures at the preview's own size; otherwise at getRecorderSize. */
    @JvmStatic
    fun getRecorderSizeMode(): Int = 0
}
