/*
 * Resolves strings that may be content or file URIs to file paths by delegating to the library's
 * URI helpers, leaving plain paths as they are, and converts a path back to a URI string.
 */
package com.lannovo.puzzle.utils

import android.content.Context
import android.net.Uri
import kotlin.jvm.JvmStatic

object UriUtils {

    @JvmStatic
    fun getAbsolutePath(context: Context, pathOUri: String): String {
        // Only strings beginning with "content" or "file" are parsed; anything else is returned
        // unchanged.
        if (pathOUri.startsWith("content") || pathOUri.startsWith("file")) {
            return getAbsolutePath(context, Uri.parse(pathOUri))
        }
        return pathOUri
    }

    @JvmStatic
    fun isUri(uriString: String): Boolean {
        return com.alvaza.utils.UriUtils.isUri(uriString)
    }

    @JvmStatic
    fun getAbsolutePath(context: Context, uri: Uri): String {
        return com.alvaza.utils.UriUtils.getUriLegacyPath(context, uri)
    }

    fun path2Uri(context: Context, path: String): String? {
        // Returns null when the helper cannot build a URI.
        return com.dalrivio.common.utils.UriUtils.path2Uri(context, path)?.toString()
    }
}
