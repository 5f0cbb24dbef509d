/*
 * Registers finished images and videos with the device media store and hands files to other apps
 * through the system share chooser. Sharing builds an ACTION_SEND or ACTION_SEND_MULTIPLE intent.
 * A file path becomes a FileProvider content Uri on API 24 and up, or a plain file Uri below that.
 * The video export path reads width, height and duration from the file before inserting a gallery
 * row with them. The object holds no fields, so calls share no state.
 */
package com.selledex.palmpuzzle.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.Intent.EXTRA_STREAM
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log

import androidx.core.content.FileProvider

import com.selledex.palmpuzzle.R

import java.io.File
import java.io.IOException

object MediaUtil {
    /**
     * 更新相册,使其显示相册内容
     */
    fun updateGallery(context: Context, path: String) {
        // On API 19 and up the path is handed to MediaScannerConnection, whose callback only logs
        // the scanned path and resulting Uri; the call returns before the scan finishes.
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            MediaScannerConnection.scanFile(context, arrayOf(path), null) { scannedPath, uri ->
                Log.i("ExternalStorage", "Scanned $scannedPath:")
                Log.i("ExternalStorage", "-> uri=$uri")
            }
        } else {
            // Below API 19 a media-mounted broadcast carrying the path as its Uri is sent instead.
            val uri = Uri.parse(path)
            val intent = Intent(Intent.ACTION_MEDIA_MOUNTED, uri)
            context.sendBroadcast(intent)
        }
    }

    /**
     * 将图片插入到系统图库中
     */
    fun insertToImageGallery(context: Context, path: String) {
        // Adds a row that points at the already written file through the DATA column; the file
        // itself is not copied, and the result of insert is not passed back to the caller.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "未定义")
        values.put(MediaStore.Images.Media.DATA, path)
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis().toString())
        values.put(MediaStore.Images.Media.DESCRIPTION, context.getString(R.string.app_name))
        context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
    }

    fun shareImg(activity: Activity, filePath: String) {
        val intentShare = Intent()
        intentShare.action = Intent.ACTION_SEND
        //适配7.0以上
        if (Build.VERSION.SDK_INT >= 24) {
            // Assigning flags replaces any set earlier; this grant lets the app chosen in the
            // chooser read the content Uri.
            intentShare.flags = FLAG_GRANT_READ_URI_PERMISSION
            // The authority must equal the one a FileProvider is registered under, and the file
            // must lie in one of its configured paths, otherwise getUriForFile throws
            // IllegalArgumentException.
            val contentUri = FileProvider.getUriForFile(
                activity,
                "com.selledex.palmpuzzle.fileProvider",
                File(filePath)
            )
            intentShare.putExtra(EXTRA_STREAM, contentUri)
        } else {
            // Below API 24 a plain file Uri is shared directly, with no grant flag.
            val uri = Uri.fromFile(File(filePath))
            intentShare.putExtra(EXTRA_STREAM, uri)
        }
        intentShare.type = "image/*"
        // The chooser lets the user pick the target app, titled with the share string resource.
        activity.startActivity(Intent.createChooser(intentShare, activity.getString(R.string.share)))
    }

    //视频导出回调
    @Throws(IOException::class)
    fun onVideoExport(context: Context, videoPath: String) {
        // An empty path returns without touching the retriever or the media store.
        if (!TextUtils.isEmpty(videoPath)) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                // extractMetadata yields text; a missing or non-numeric value makes the conversion
                // throw, which the catch below logs, so no gallery row is inserted.
                val width =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        .toInt()
                val height =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                        .toInt()
                // Duration comes back in milliseconds, so a 12.5 second clip gives 12500.
                val duration =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
                insertToGallery(context, videoPath, duration, width, height)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Release runs after both success and failure so the retriever's native resources
                // are freed.
                retriever.release()
            }
        }
    }

    /**
     * Builds a video row pointing at the existing file; the MIME type is always video/mp4 whatever
     * the file holds, and both date columns get the current time in milliseconds as text.
     */
    private fun insertToGallery(
        context: Context,
        videoPath: String,
        duration: Int,
        width: Int,
        height: Int,
    ) {
        val values = ContentValues()
        values.put(MediaStore.Video.Media.TITLE, "未定义")
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(MediaStore.Video.Media.DATA, videoPath)
        values.put(MediaStore.Video.Media.ARTIST, context.getString(R.string.app_name))
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis().toString())
        values.put(MediaStore.Video.Media.DESCRIPTION, context.getString(R.string.app_name))
        values.put(MediaStore.Video.Media.DURATION, duration)
        values.put(MediaStore.Video.Media.WIDTH, width)
        values.put(MediaStore.Video.Media.HEIGHT, height)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis().toString())
        context.contentResolver.insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            values
        )
    }

    /**
     * Same flow as shareImg, except the chooser is offered the file as any video type.
     */
    fun shareVd(activity: Activity, filePath: String) {
        val intentShare = Intent()
        intentShare.action = Intent.ACTION_SEND
        if (Build.VERSION.SDK_INT >= 24) {
            intentShare.flags = FLAG_GRANT_READ_URI_PERMISSION
            val contentUri = FileProvider.getUriForFile(
                activity,
                "com.selledex.palmpuzzle.fileProvider",
                File(filePath)
            )
            intentShare.putExtra(EXTRA_STREAM, contentUri)
        } else {
            intentShare.putExtra(EXTRA_STREAM, Uri.fromFile(File(filePath)))
        }
        intentShare.type = "video/*"
        activity.startActivity(Intent.createChooser(intentShare, activity.getString(R.string.share)))
    }

    /**
     * Shares several images in one intent; the Uris are passed on unchanged and no read-grant flag
     * is added in this method.
     */
    fun shareImgs(activity: Activity, uris: ArrayList<Uri>) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE //设置分享行为
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        shareIntent.type = "image/*"
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)))
    }
}
