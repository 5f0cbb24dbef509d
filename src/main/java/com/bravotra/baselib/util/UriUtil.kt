package com.bravotra.baselib.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * File paths of content uris.
 */
object UriUtil {
    /**
     * The file path of a file:// uri, or the media store's DATA column of a content:// one; null
     * when there is none (e.g. android.resource:// demo pictures).
     */
    fun getRealPath(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> try {
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) else null
                }
            } catch (e: Exception) {
                null
            }
            else -> null
        }
    }
}
