package com.dalrivio.common.bean.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the share screens show: one path (ShareActivity) or a list of paths (ShareListActivity).
 * a wildcard mime is resolved from the path when sharing; dataInfo shows the media-info button;
 * shareType picks the list's column count (0 = three columns, else two).
 */
@Parcelize
data class ShareConfig @JvmOverloads constructor(
    val path: String,
    var mime: String = "*/*",
    val dataInfo: Boolean = false,
    val pathList: List<String>? = null,
    val shareType: Int = 0
) : Parcelable
