package com.dalrivio.camera.utils

import com.lannovo.utils.PathUtils
import java.io.File

/** Where the recorder writes its pictures and videos (the app's Camera folder). */
object CameraPathUtils {
    private fun dir(name: String): File {
        val root = PathUtils.getRootPath() ?: System.getProperty("java.io.tmpdir") ?: "/tmp"
        return File(root, "Camera/$name").also { PathUtils.checkPath(it, true) }
    }

    @JvmStatic
    fun getImagePath(name: String): String = File(dir("image"), name).absolutePath

    @JvmStatic
    fun getVideoPath(name: String): String = File(dir("video"), name).absolutePath
}
