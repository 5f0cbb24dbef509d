/*
 * Gives the video export directory, placed under the public DCIM folder on Android 10 and later or
 * under the external storage root before that. The path is recomputed on every read.
 */
package com.bravotra.baselib.config

import android.os.Build
import android.os.Environment
import java.io.File

object AppConfig {
    val EXPORT_PATH: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + "acme" + File.separator + "rec" + File.separator + "video"
        } else {
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "acme" + File.separator + "rec" + File.separator + "video"
        }
}
