/*
 * Parcelable holder for a path list, an optional URL and asp, which defaults to 1.
 */
package com.lannovo.puzzle.bean.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlbumResult(
    val pathList: List<String>,
    val url: String? = null,
    val asp: Float = 1f,
) : Parcelable
