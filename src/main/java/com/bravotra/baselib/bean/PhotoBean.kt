/*
 * Describes a photo by its Uri, with an optional store id, content resolver and file path.
 * Equality compares the Uri's string form and hashing uses the Uri, so the selection flag and
 * other fields never affect whether two beans match.
 */
package com.bravotra.baselib.bean

import android.content.ContentResolver
import android.net.Uri

class PhotoBean(uri: Uri, date: String, val imageId: Long = -1, val contentResolver: ContentResolver? = null, val path: String = "", var selected: Boolean = false) : MediaBean(uri) {
    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return if (other is PhotoBean) {
            uri.toString() == other.uri.toString()
        } else {
            false
        }
    }

    override fun toString(): String {
        return uri.toString()
    }
}
