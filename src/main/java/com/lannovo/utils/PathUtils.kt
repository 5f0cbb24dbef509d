package com.lannovo.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's folders (root, assets, temporary, pictures, movies, music) under its external files
 * directory, and file-path and size helpers. initialize runs from CommonInit.
 */
object PathUtils {

    private const val ASSET = "asset"
    private const val TEMP = "temp"
    private var sRootPath: String? = null

    @JvmStatic
    fun initialize(context: Context) {
        val root = context.getExternalFilesDir(null) ?: context.filesDir
        checkPath(root)
        sRootPath = root.absolutePath
    }

    @JvmStatic
    fun getRootPath(): String? = sRootPath

    private fun getSubPath(name: String): String {
        val dir = File(sRootPath ?: System.getProperty("java.io.tmpdir") ?: "/tmp", name)
        checkPath(dir)
        return dir.absolutePath
    }

    @JvmStatic
    fun getAssetPath(): String = getSubPath(ASSET)

    @JvmStatic
    fun getTempPath(): String = getSubPath(TEMP)

    /** A file name made of the prefix and the current time, e.g. camera_20240101_120000_123.jpg. */
    @JvmStatic
    fun getDisplayName(prefix: String, extension: String): String =
        "${prefix}_${SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())}.$extension"

    @JvmStatic
    fun getImagePath(context: Context, name: String, mime: String, saveToAlbum: Boolean): String =
        getMediaPath(context, "Pictures", name)

    @JvmStatic
    fun getVideoPath(context: Context, name: String, mime: String, saveToAlbum: Boolean): String =
        getMediaPath(context, "Movies", name)

    @JvmStatic
    fun getAudioPath(context: Context, name: String, mime: String, saveToAlbum: Boolean): String =
        getMediaPath(context, "Music", name)

    private fun getMediaPath(context: Context, folder: String, name: String): String {
        if (sRootPath == null) initialize(context)
        return File(getSubPath(folder), name).absolutePath
    }

    /** Makes the folder; unless excludeNoMediaFile, hides it from the gallery with a .nomedia file. */
    @JvmStatic
    @JvmOverloads
    fun checkPath(path: File, excludeNoMediaFile: Boolean = false) {
        if (!path.exists()) path.mkdirs()
        if (!excludeNoMediaFile && path.isDirectory) {
            val noMedia = File(path, ".nomedia")
            if (!noMedia.exists()) {
                try {
                    noMedia.createNewFile()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    @JvmStatic
    fun getFilePath(dir: String?, name: String?): String {
        if (dir.isNullOrEmpty() || name.isNullOrEmpty()) return ""
        return File(dir, name).absolutePath
    }

    @JvmStatic
    fun getFilePath(path: String?): String = if (path.isNullOrEmpty()) "" else File(path).absolutePath

    @JvmStatic
    fun getFilePath(file: File?): String = file?.absolutePath ?: ""

    /** Whether a file name matches the name a config asks for (case ignored). */
    @JvmStatic
    fun isContains(name: String?, config: String?): Boolean {
        if (name.isNullOrEmpty() || config.isNullOrEmpty()) return false
        return name.equals(config, true) || name.contains(config, true)
    }

    /** Bytes in a file or, recursively, a folder. */
    @JvmStatic
    fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    /** Bytes of a file path or a content Uri; 0 when unknown. */
    @JvmStatic
    fun getFileSize(context: Context, path: String?): Long {
        if (path.isNullOrEmpty()) return 0
        if (path.startsWith("content://")) {
            return try {
                context.contentResolver.openAssetFileDescriptor(Uri.parse(path), "r")?.use { it.length.coerceAtLeast(0L) } ?: 0
            } catch (e: Exception) {
                0
            }
        }
        return File(path).let { if (it.isFile) it.length() else 0 }
    }
}
