package com.dalrivio.camera.utils

object CameraUtils {
    /** Milliseconds to seconds, rounded up (a countdown shows 3, 2, 1). */
    @JvmStatic
    fun ms2s(ms: Long): Float = kotlin.math.ceil(ms / 1000.0).toFloat()
}
