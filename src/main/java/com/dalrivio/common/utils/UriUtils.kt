package com.dalrivio.common.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmStatic

/**
 * @brief Uri 工具类,uri 与绝对路径的转换
 */
object UriUtils{

    /**
     * Copies the content behind uri into a folder of externalCacheDir named from the uri and returns
     * the copy's path, or "" when the query gives no row, the name is rejected or PathUtils yields
     * nothing. A whole copy already made from the same uri is reused without copying again.
     */
    @Throws(IOException::class)
    fun copyContentUri(context: Context, uri: Uri,type : String): String {
        var absolutePath: String = ""
        var targetFilePath: String? = null

        context.contentResolver.query(uri, arrayOf("_data", "_display_name"), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {

                // Taking File(...).name keeps only the last path segment, so the copy always lands
                // directly in the uri's folder.
                var displayName = File(cursor.getString(cursor.getColumnIndex("_display_name"))).name

                // Adds an extension only when the name has none. For example, "clip" with type
                // "video/mp4" becomes "clip.mp4", and any type that names neither image nor audio
                // gets ".mp4".
                if (!displayName.contains(".") && !TextUtils.isEmpty(type)) {
                    displayName = if (type.contains("image")) "$displayName.jpeg"
                    else if (type.contains("audio")) "$displayName.mp3"
                    else "$displayName.mp4"
                }
                // Names that would resolve to the cache directory or its parent are refused, and
                // nothing is copied.
                if (!TextUtils.isEmpty(displayName) && displayName != "." && displayName != "..") {

                    val uriDir = File(context.externalCacheDir, "${uri.hashCode()}").apply { mkdirs() }
                    val targetFile = File(uriDir, displayName)
                    // An existing file is reused as is. Each uri has its own folder, so two sources
                    // sharing a display name keep separate copies. The bytes go to a ".part" file
                    // that takes the name only once the whole stream is read, so a read that fails
                    // midway leaves no copy behind to reuse.
                    if(!targetFile.exists()){
                        val partFile = File(targetFile.path + ".part")
                        context.contentResolver.openInputStream(uri)?.use { inputStream ->
                            FileOutputStream(partFile).use { outputStream ->
                                val buffer = ByteArray(8192)
                                var bytesRead: Int
                                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                    when {
                                        else -> outputStream.write(buffer, 0, bytesRead)
                                    }
                                }
                            }
                            partFile.renameTo(targetFile)
                        }
                    }
                    // Set even when openInputStream returned null, in which case the path may
                    // point to a file that was never written.
                    targetFilePath = PathUtils.getFilePath(targetFile)
                }
            }
        }

        targetFilePath?.let {
            absolutePath = it
        }
        return absolutePath
    }

    /**
     * 根据Uri获取绝对路径
     */
    @JvmStatic
    fun getAbsolutePath(context: Context, pathOUri: String): String? {
        // Only strings that start with "content" or "file" are parsed as a Uri. Anything else is
        // returned unchanged as a plain path.
        return when {
            pathOUri.startsWith("content") || pathOUri.startsWith("file") -> {
                getAbsolutePath(context, Uri.parse(pathOUri))
            }
            else -> pathOUri
        }
    }

    @JvmStatic
    fun isUri(uriString: String): Boolean {
        return com.alvaza.utils.UriUtils.isUri(uriString)
    }


    /**
     * Any exception from the lookup is swallowed, so callers get null both on failure and when no
     * path exists.
     */
    @JvmStatic
    fun getAbsolutePath(context: Context, uri: Uri): String? {
        var absolutePath : String? = null
        try {
            absolutePath = com.alvaza.utils.UriUtils.getUriLegacyPath(context,uri)
        }catch (e : Exception){

        }
        return absolutePath
    }


    /**
     * On N and above, the MediaStore row of the file at path is preferred, with a FileProvider Uri
     * as the fallback. The authority must match a provider declared by the app, or getUriForFile
     * throws. Below N, a raw file Uri is returned.
     */
    fun path2Uri(context: Context, path : String,authority: String = context?.packageName + ".fileprovider"): Uri {
        return if (isUri(path)){
            Uri.parse(path)
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getFileContentUri(context,path)?:FileProvider.getUriForFile(context, authority, File(path))
            } else {// < android_7
                Uri.fromFile(File(path))
            }
        }
    }

    /**
     * Unlike the other converters, this accepts null and returns null for it.
     */
    fun image2Uri(context: Context, path : String?,authority: String = context.packageName + ".fileprovider"): Uri? {
        if (path == null){
            return null
        }
        return if (isUri(path)){
            Uri.parse(path)
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getImageContentUri(context,path)?:FileProvider.getUriForFile(context, authority, File(path))
            } else {// < android_7
                Uri.fromFile(File(path))
            }
        }

    }


    /**
     * Entries for which image2Uri returns null are dropped, so the result can be shorter than
     * paths and indexes may not line up.
     */
    fun image2UriList(context: Context, paths : List<String>): List<Uri> {
        val uriList = mutableListOf<Uri>()
        paths.forEach {
            val uri = image2Uri(context,it)?:return@forEach
            uriList.add(uri)
        }
        return uriList
    }

    fun video2Uri(context: Context, path : String,authority: String = context.packageName+".fileprovider"): Uri {
        return if (isUri(path)){
            Uri.parse(path)
        }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        getVideoContentUri(context,path)?:FileProvider.getUriForFile(context,authority, File(path))
                    } else {
                        Uri.fromFile(File(path))
                    }
        }

    }
    fun audio2Uri(context: Context, path : String,authority: String = context.packageName + ".fileprovider"): Uri {
        return if (isUri(path)){
            Uri.parse(path)
        }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        getAudioContentUri(context,path)?:FileProvider.getUriForFile(context, authority, File(path))
                    } else {
                        Uri.fromFile(File(path))
                    }
        }
    }

    /**
     * Matches the row with the file's name and path, so a same-named file in another folder is
     * not taken. When nothing matches, a new MediaStore row is inserted, so a lookup can change
     * the media store.
     */
    private fun getImageContentUri(context: Context,filePath: String): Uri? {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val cursor: Cursor? = context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media._ID), "${MediaStore.Images.Media.DISPLAY_NAME} = ? AND ${MediaStore.Images.Media.DATA} = ?", arrayOf(File(filePath).name, filePath), null)
        return cursor?.use {
            if (it.moveToFirst()) {
                val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                // The id from the query is appended to EXTERNAL_CONTENT_URI, not to the uri
                // queried above.
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
            } else {
                null
            }
        } ?: run {
            // If the cursor didn't return a result, try inserting a new image
            val contentValues = ContentValues().apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // For Android 10 and above, use RELATIVE_PATH instead of DATA
                    put(MediaStore.Images.Media.RELATIVE_PATH, filePath)
                } else {
                    // For older versions, use DATA
                    @Suppress("DEPRECATION")
                    put(MediaStore.Images.Media.DATA, filePath)
                }
                put(MediaStore.Images.Media.DISPLAY_NAME, File(filePath).name)
            }
            // Returns null when insert throws. insert can also return null on its own.
            try {
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            } catch (e: Exception) {
                // In case of failure, return null
                null
            }
        }
    }

    /**
     * Same name-and-path lookup and insert-on-miss behaviour as getImageContentUri, applied to
     * videos.
     */
    private fun getVideoContentUri(context: Context,filePath: String): Uri? {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        val cursor: Cursor? = context.contentResolver.query(uri, arrayOf(MediaStore.Video.Media._ID), "${MediaStore.Video.Media.DISPLAY_NAME} = ? AND ${MediaStore.Video.Media.DATA} = ?", arrayOf(File(filePath).name, filePath), null)
        return cursor?.use {
            if (it.moveToFirst()) {
                val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
            } else {
                null
            }
        } ?: run {
            // If the cursor didn't return a result, try inserting a new video
            val contentValues = ContentValues().apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // For Android 10 and above, use RELATIVE_PATH instead of DATA
                    put(MediaStore.Video.Media.RELATIVE_PATH, filePath)
                } else {
                    // For older versions, use DATA
                    @Suppress("DEPRECATION")
                    put(MediaStore.Video.Media.DATA, filePath)
                }
                put(MediaStore.Video.Media.DISPLAY_NAME, File(filePath).name)
            }
            try {
                context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            } catch (e: Exception) {
                // In case of failure, return null
                null
            }
        }
    }

    /**
     * Same name-and-path lookup and insert-on-miss behaviour as getImageContentUri, applied to
     * audio.
     */
    private fun getAudioContentUri(context: Context,filePath: String): Uri? {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }

        val cursor: Cursor? = context.contentResolver.query(uri, arrayOf(MediaStore.Audio.Media._ID), "${MediaStore.Audio.Media.DISPLAY_NAME} = ? AND ${MediaStore.Audio.Media.DATA} = ?", arrayOf(File(filePath).name, filePath), null)
        return cursor?.use {
            if (it.moveToFirst()) {
                val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
            } else {
                null
            }
        } ?: run {
            // If the cursor didn't return a result, try inserting a new audio
            val contentValues = ContentValues().apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // For Android 10 and above, use RELATIVE_PATH instead of DATA
                    put(MediaStore.Audio.Media.RELATIVE_PATH, filePath)
                } else {
                    // For older versions, use DATA
                    @Suppress("DEPRECATION")
                    put(MediaStore.Audio.Media.DATA, filePath)
                }
                put(MediaStore.Audio.Media.DISPLAY_NAME, File(filePath).name)
            }
            try {
                context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues)
            } catch (e: Exception) {
                // In case of failure, return null
                null
            }
        }
    }

    /**
     * Never inserts, unlike the typed variants. A miss or a null cursor returns null, so path2Uri
     * falls back to FileProvider.
     */
    private fun getFileContentUri(context: Context, filePath: String): Uri? {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Files.getContentUri("external")
        }

        val cursor: Cursor? = context.contentResolver.query(
            uri,
            arrayOf(MediaStore.Files.FileColumns._ID),
            "${MediaStore.Files.FileColumns.DISPLAY_NAME} = ? AND ${MediaStore.Files.FileColumns.DATA} = ?",
            arrayOf(File(filePath).name, filePath),
            null
        )

        return cursor?.use { cursor ->
            if (cursor.moveToFirst()) {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, id)
                } else {
                    MediaStore.Files.getContentUri("external", id)
                }
            } else {
                null
            }
        }
    }
}
