/*
 * Copies finished images, videos and audio into the shared media collections, and renames, deletes
 * and lists those entries. Each save method builds ContentValues and inserts a row; on Q and above
 * it then streams the source bytes into that row through writeFile, clears IS_PENDING, and deletes
 * the source file only if the copy succeeded. onRename only builds a DISPLAY_NAME change for
 * onUpdate. onUpdate and onDelete both return a localized success or fail string, or null after
 * handing a permission prompt to the caller's launcher; nothing here retries the operation after
 * the user answers. Apart from the two constants, no state is kept between calls.
 */
package com.lannovo.puzzle.utils

import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lannovo.puzzle.R
import com.lannovo.puzzle.bean.info.MediaData
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.VideoConfig
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.s2ms
import com.dalrivio.common.utils.ToastUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.jvm.JvmStatic

/**
 * Saves, queries, renames and deletes media entries under DCIM (audio under Music) plus rootDir. On Q and above
 * entries are placed by RELATIVE_PATH with the IS_PENDING flag; below Q they are addressed by
 * their DATA file path.
 */
object MediaStoreUtils {

    /**
     * Written as DESCRIPTION for images and videos, and as ARTIST for videos and audio.
     */
    private const val rootArtist = "LANNOVO"
    /**
     * Appended to a standard folder name to form the RELATIVE_PATH, for example "DCIM" +
     * "/palmpuzzle" gives "DCIM/palmpuzzle". It is also used in the query selection arguments, so
     * saved and listed items share one folder.
     */
    const val rootDir = "/palmpuzzle"

    /**
     * 删除照片、视频、音频等
     */
    @JvmStatic
    fun onDelete(
        context: Context, uri: Uri?, launcher: ActivityResultLauncher<IntentSenderRequest>? = null
    ): String? {
        if (uri != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // delete returns the number of rows removed, so 1 maps to the success string
                    // and 0 maps to the fail string (for example, when the uri no longer matches a
                    // row).
                    return context.getString(if (context.contentResolver.delete(uri, null, null) > 0) R.string.puzzle_success else R.string.puzzle_fail)
                } catch (securityException: RecoverableSecurityException) {
                    // 未获授权时，通过launcher请求用户授权
                    val recoverableSecurityException = securityException
                    // The exception carries a user action whose IntentSender shows the system
                    // prompt that grants access to this one item.
                    val intentSender =
                        recoverableSecurityException.userAction.actionIntent.intentSender
                    val intentSenderRequest =
                        IntentSenderRequest.Builder(intentSender).setFlags(2, 0).build()
                    // With no launcher, the exception is swallowed and the method falls through to
                    // the fail string. On this branch only RecoverableSecurityException is caught,
                    // so any other exception reaches the caller.
                    if (launcher != null) {
                        launcher.launch(intentSenderRequest)
                        // null tells the caller that the result is pending on the user's answer to
                        // the prompt, not that the delete failed.
                        return null
                    }
                }
            } else {
                // Below Q there is no recoverable permission path, so any exception is caught here
                // and its message is shown as a toast.
                try {
                    return context.getString(if (context.contentResolver.delete(uri, null, null) > 0) R.string.puzzle_success else R.string.puzzle_fail)
                } catch (e: Exception) {
                    // A null message shows no toast; either way the method ends with the fail
                    // string.
                    e.message?.let {
                        ToastUtils.show(context, it)
                    }
                }
            }
        }
        // Reached for a null uri, after a caught failure, or when a permission prompt was needed
        // but no launcher was given.
        return context.getString(R.string.puzzle_fail)
    }

    /**
     * 重命名
     */
    @JvmStatic
    fun onRename(context: Context, uri: Uri?, name: String, launcher: ActivityResultLauncher<IntentSenderRequest>? = null): String?{
        // The name is stored exactly as given, and no other column is changed.
        val values = ContentValues()
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, name)
        return onUpdate(context, uri, values, launcher)
    }

    /**
     * 更新媒体信息
     */
    @JvmStatic
    fun onUpdate(
        context: Context,
        uri: Uri?,
        values: ContentValues,
        launcher: ActivityResultLauncher<IntentSenderRequest>? = null
    ): String? {
        // Follows the same result rules as onDelete: a success or fail string, null after
        // launching a permission prompt, and fail for a null uri.
        if (uri != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    // update returns the number of rows changed, so 0 gives the fail string.
                    return context.getString(if (context.contentResolver.update(uri, values, null, null) > 0) R.string.puzzle_success else R.string.puzzle_fail)
                } catch (securityException: RecoverableSecurityException) {
                    // 未获授权时，通过launcher请求用户授权
                    val recoverableSecurityException = securityException
                    val intentSender =
                        recoverableSecurityException.userAction.actionIntent.intentSender
                    val intentSenderRequest =
                        IntentSenderRequest.Builder(intentSender).setFlags(2, 0).build()
                    // Without a launcher, the permission failure falls through to the fail string.
                    if (launcher != null) {
                        launcher.launch(intentSenderRequest)
                        return null
                    }
                }
            } else {
                // Below Q, any exception is caught and its message is shown as a toast before the
                // method returns fail.
                try {
                    return context.getString(if (context.contentResolver.update(uri, values, null, null) > 0) R.string.puzzle_success else R.string.puzzle_fail)
                } catch (e: Exception) {
                    e.message?.let {
                        ToastUtils.show(context, it)
                    }
                }
            }
        }
        return context.getString(R.string.puzzle_fail)
    }

    /**
     * 写入文件
     * @param path 原始数据路径
     * @param uri 目标路径
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeFile(context: Context, path: String?, uri: Uri?): Boolean {
        // If either argument is null, the method returns false without opening anything.
        return if (path != null && uri != null) {
            // FileInputStream throws if the path cannot be opened, and that escapes as the
            // declared IOException. The use blocks close both streams, even when a read or write
            // throws.
            BufferedInputStream(FileInputStream(path)).use { inputStream ->
                context.contentResolver.openOutputStream(uri).use { os ->
                    if (os != null) {
                        // The file is copied in 4096-byte chunks; for example, a 10000-byte file
                        // is read as 4096, 4096 and 1808 bytes, then -1 ends the loop.
                        val buffer = ByteArray(4096)
                        while (true) {
                            val len = inputStream.read(buffer)
                            if (len == -1) {
                                break
                            }
                            os.write(buffer, 0, len)
                        }
                        // Flushes before reporting success, so buffered bytes reach the provider
                        // before the stream is closed.
                        os.flush()
                        true
                    } else false
                }
            }
        }else false
    }

    /**
     * 保存图片到相册中
     * @param path 来源路径
     */
    @JvmStatic
    @Throws(IOException::class)
    fun savePhoto2Gallery(
        context: Context,
        path: String,
        mime: String = "image/*"
    ): Uri? {
        // The bitmap is decoded only for its dimensions. If decoding returns null, WIDTH and
        // HEIGHT are put as null.
        val bitmap = CommonUtils.decodeFile(context, path)
        val name = File(path).name
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name)
        contentValues.put(MediaStore.Images.Media.TITLE, name)
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mime)
        contentValues.put(MediaStore.Images.Media.WIDTH, bitmap?.width)
        contentValues.put(MediaStore.Images.Media.HEIGHT, bitmap?.height)
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, rootArtist)
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        // On Q and above, RELATIVE_PATH places the item, and IS_PENDING set to 1 keeps it hidden
        // from other apps until its bytes have been written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(
                MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + rootDir
            )
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
        } else {
            // Below Q, DATA points at the source path itself, so the new row refers to the
            // existing file and no bytes are copied.
            contentValues.put(MediaStore.Images.Media.DATA, path)
        }
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        contentValues.put(MediaStore.Images.Media.ORIENTATION, 0)

        // insert can return null; the later steps then skip the update, and writeFile returns
        // false.
        val photoUri = context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val isOk = writeFile(context, path, photoUri)
            // Clearing first means the update changes only IS_PENDING and does not rewrite the
            // other columns.
            contentValues.clear()
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            if (photoUri != null) {
                context.contentResolver.update(photoUri, contentValues, null, null)
            }
            // The source is deleted only after a successful copy; if the copy fails, the original
            // file is kept.
            if (isOk) {
                FileUtils.deleteAll(path)
            }
        } else {
            // This is a LocalBroadcastManager broadcast, so it reaches only receivers registered
            // with that manager inside this app.
            if (photoUri != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("com.android.camera.NEW_PICTURE", photoUri)
                )
            }
        }
        // Null when the insert failed; otherwise the content uri of the new row.
        return photoUri
    }

    /**
     * 保存视频到相册中
     * @param context 上下文环境
     * @param path 来源路径
     */
    @JvmStatic
    @Throws(IOException::class)
    fun saveVideo2Gallery(
        context: Context,
        path: String,
        mime: String = "video/mp4"
    ): Uri? {
        // The config object is passed to getMediaInfo, and its videoWidth and videoHeight are read
        // afterwards, so the stored size is whatever the config holds after that call.
        val config = VideoConfig()
        // The converted value is stored in DURATION below.
        val duration = VirtualVideo.getMediaInfo(path, config).s2ms()
        val contentValues = ContentValues()
        val name = File(path).name
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, name)
        contentValues.put(MediaStore.Video.Media.TITLE, name)
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, mime)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(
                MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + rootDir
            )
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 1)
        } else {
            contentValues.put(MediaStore.Video.Media.DATA, path)
        }
        contentValues.put(MediaStore.Video.Media.ARTIST, rootArtist)
        // Unlike the image path, DATE_TAKEN is stored here as the string form of the current time
        // in milliseconds.
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis().toString())
        contentValues.put(MediaStore.Video.Media.DESCRIPTION, rootArtist)
        contentValues.put(MediaStore.Video.Media.DURATION, duration)
        contentValues.put(MediaStore.Video.Media.WIDTH, config.videoWidth)
        contentValues.put(MediaStore.Video.Media.HEIGHT, config.videoHeight)
        // The insert, copy, pending-flag and source-deletion steps match savePhoto2Gallery.
        val videoUri = context.contentResolver.insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues
        )
        // Below Q no broadcast is sent; the row simply refers to the file at DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val isOk = writeFile(context, path, videoUri)
            contentValues.clear()
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
            if (videoUri != null) {
                context.contentResolver.update(videoUri, contentValues, null, null)
            }
            if (isOk) {
                FileUtils.deleteAll(path)
            }
        }
        return videoUri
    }

    /**
     * 保存音频到相册中
     * @param context 上下文环境
     * @param path 来源路径
     */
    @JvmStatic
    @Throws(IOException::class)
    fun saveAudio2Gallery(
        context: Context,
        path: String,
        mime: String = "audio/*"
    ): Uri? {
        // A fresh VideoConfig is passed and then discarded, because only the duration is stored
        // for audio.
        val duration = VirtualVideo.getMediaInfo(path, VideoConfig()).s2ms()
        val contentValues = ContentValues()
        val name = File(path).name
        contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, name)
        contentValues.put(MediaStore.Audio.Media.TITLE, name)
        contentValues.put(MediaStore.Audio.Media.MIME_TYPE, mime)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(
                MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + rootDir
            )
            contentValues.put(MediaStore.Audio.Media.IS_PENDING, 1)
        } else {
            contentValues.put(MediaStore.Audio.Media.DATA, path)
        }
        contentValues.put(MediaStore.Audio.Media.ARTIST, rootArtist)
        // DATE_TAKEN is set only on Q and above; below Q the row has no date taken from this
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(
                MediaStore.Audio.Media.DATE_TAKEN, System.currentTimeMillis().toString()
            )
        }
        contentValues.put(MediaStore.Audio.Media.DURATION, duration)
        val audioUri = context.contentResolver.insert(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues
        )
        // The same steps follow: copy the bytes, clear IS_PENDING, and delete the source only on
        // success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val isOk = writeFile(context, path, audioUri)
            contentValues.clear()
            contentValues.put(MediaStore.Audio.Media.IS_PENDING, 0)
            if (audioUri != null) {
                context.contentResolver.update(audioUri, contentValues, null, null)
            }
            if (isOk) {
                FileUtils.deleteAll(path)
            }
        }
        return audioUri
    }

    /**
     * Returns null when the resolver returns no cursor, and an empty list when no row matches.
     */
    fun getImage(context: Context): MutableList<MediaData>? {
        val collection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Images.Media.getContentUri(
                MediaStore.VOLUME_EXTERNAL
            )
            else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // The path column is added to the projection but never read back below.
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        ).let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                it + MediaStore.Images.Media.RELATIVE_PATH
            } else it + MediaStore.Images.Media.DATA
        }

        // On Q and above, RELATIVE_PATH is compared for equality, so subfolders are not included.
        // Below Q, DATA is matched with LIKE on a folder prefix, which also matches files in
        // subfolders.
        val selection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "${MediaStore.Images.Media.RELATIVE_PATH} = ?" else "${MediaStore.Images.Media.DATA} LIKE ?"
        // On Q and above, exact match against a value such as "DCIM/palmpuzzle/", with the trailing
        // slash MediaStore uses in RELATIVE_PATH. Below Q, DATA is matched by folder path prefix.
        val selectionArgs = arrayOf(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Environment.DIRECTORY_DCIM + "$rootDir/"
            else Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + "$rootDir/%"
        )
        // DATE_MODIFIED descending returns the most recently modified items first.
        val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        val query = context.contentResolver.query(
            collection, projection, selection, selectionArgs, sortOrder
        )
        // use closes the cursor after the list is built, even if reading a column throws.
        return query?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val displayNameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            // dateColumn holds the index of the SIZE column, and sizeM below is read from it.
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
            val dateModifiedColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
            val mimeType = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
            val width = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
            val height = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)

            val videoList = mutableListOf<MediaData>()
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val displayName = cursor.getString(displayNameColumn)
                val sizeM = cursor.getInt(dateColumn)
                val mime = cursor.getString(mimeType)
                val timeModify = cursor.getLong(dateModifiedColumn)
                val w = cursor.getInt(width)
                val h = cursor.getInt(height)
                // Rows smaller than 10 bytes are skipped; for example, a row with size 0 is never
                // added to the list.
                if (sizeM < 10) continue
                // The uri is built by appending the id to EXTERNAL_CONTENT_URI, so id 42 gives
                // that base uri with "/42" appended, even on Q where the query used the
                // VOLUME_EXTERNAL collection.
                val contentUri: Uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
                )
                videoList.add(MediaData(id, displayName, contentUri, mime, timeModify, sizeM, w, h))
            }
            videoList
        }
    }

    /**
     * Works like getImage against the video table: same folder, the same newest-first order, and
     * the same null or empty results.
     */
    fun getVideo(context: Context): List<MediaData>? {
        val collection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.Video.Media.getContentUri(
                MediaStore.VOLUME_EXTERNAL
            )
            else MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT
        ).let {
            // As in getImage, the path column is requested but not read back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) it + MediaStore.Video.Media.RELATIVE_PATH
            else it + MediaStore.Video.Media.DATA
        }

        val selection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "${MediaStore.Video.Media.RELATIVE_PATH} = ?" else "${MediaStore.Video.Media.DATA} LIKE ?"
        val selectionArgs = arrayOf(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Environment.DIRECTORY_DCIM + "$rootDir/"
            else Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + "$rootDir/%"
        )
        // Newest modified first, matching getImage.
        val sortOrder = "${MediaStore.Video.Media.DATE_MODIFIED} DESC"
        val query = context.contentResolver.query(
            collection, projection, selection, selectionArgs, sortOrder
        )
        return query?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val displayNameColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
            val dateModifiedColumn =
                cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
            val mimeType = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
            val width = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)
            val height = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)

            val videoList = mutableListOf<MediaData>()
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                val displayName = cursor.getString(displayNameColumn)
                // The size is stored in MediaData as an Int read from the SIZE column.
                val sizeM = cursor.getInt(dateColumn)
                val mime = cursor.getString(mimeType)
                val timeModify = cursor.getLong(dateModifiedColumn)
                val w = cursor.getInt(width)
                val h = cursor.getInt(height)
                // The 10-byte threshold is checked with a Long read of the same SIZE column.
                if (cursor.getLong(dateColumn) < 10) continue
                val contentUri: Uri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id
                )
                videoList.add(MediaData(id, displayName, contentUri, mime, timeModify, sizeM, w, h))
            }
            // The list holds MediaData built from rows that passed the size check, still in the
            // cursor's newest-first order.
            videoList
        }
    }
}
