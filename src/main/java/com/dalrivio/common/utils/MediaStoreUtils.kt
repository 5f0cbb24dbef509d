package com.dalrivio.common.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File

/**
 * Copies an exported file into the shared album (Pictures / Movies / Music) and returns the new
 * item's Uri, or the original path when the copy fails.
 */
object MediaStoreUtils {

    @JvmStatic
    fun savePhoto2Gallery(context: Context, path: String, mime: String): String =
        save(context, path, mime, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures")

    @JvmStatic
    fun saveVideo2Gallery(context: Context, path: String, mime: String): String =
        save(context, path, mime, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies")

    @JvmStatic
    fun saveAudio2Gallery(context: Context, path: String, mime: String): String =
        save(context, path, mime, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music")

    private fun save(context: Context, path: String, mime: String, collection: Uri, folder: String): String {
        val file = File(path)
        if (!file.isFile) return path
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
            }
        }
        return try {
            val uri = context.contentResolver.insert(collection, values) ?: return path
            context.contentResolver.openOutputStream(uri)?.use { out ->
                file.inputStream().use { it.copyTo(out) }
            } ?: return path
            uri.toString()
        } catch (e: Exception) {
            path
        }
    }
}
