/*
 * Maps a content, file or document Uri to a file-system path string. getRealPath returns the path
 * of a file Uri directly and sends every other Uri to getPath. getPath splits document Uris by
 * provider authority and queries the _data column through getDataColumn for downloads, media and
 * plain content Uris. Any case it cannot map ends in null.
 */
package com.dalrivio.common.utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log

/**
 * 获取文件路径
 */
object UriUtil {
    fun getRealPath(context: Context, uri: Uri): String? {
        return if ("file".equals(uri.scheme, ignoreCase = true)) uri.path else getPath(context, uri)
    }

    private fun getPath(context: Context, uri: Uri): String? {
        // Document Uris are checked only on KitKat and later, where DocumentsContract exists;
        // otherwise the scheme checks below decide.
        val isAfter44 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        if (isAfter44 && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // An external-storage id such as "primary:DCIM/a.jpg" maps to the external storage
                // directory plus "/DCIM/a.jpg". A volume other than primary falls through to the
                // final null.
                val split = docId.split(":").toTypedArray()
                if ("primary".equals(split[0], true))
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                // The downloads document ID must be numeric, otherwise the path is
                // null.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null
                )
                return getDataColumn(context, contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A media id such as "image:42" selects the image table and queries the row whose
                // _id is 42.
                val split = docId.split(":").toTypedArray()
                var contentUri: Uri? = null
                // Any type other than image, video or audio leaves contentUri null, and the path
                // is then null.
                when (split[0]) {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return getDataColumn(context, contentUri ?: return null, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // A plain content Uri is queried directly, with no selection.
            return getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path!!
        }
        return null
    }

    private fun getDataColumn(
        context: Context, uri: Uri, selection: String?,
        selectionArgs: Array<String>?
    ): String? {

        var cursor: Cursor? = null
        // The _data column named by the image table is used for every query, including download,
        // video and audio Uris.
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)

        try {
            cursor =
                context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            // Only the first row is read. A null cursor or an empty result gives null, any
            // exception is logged and also gives null, and finally closes the cursor in every
            // case.
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
            Log.e("UriUtil", "getDataColumn: $e")
        }finally {
            cursor?.close()
        }
        return null
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
