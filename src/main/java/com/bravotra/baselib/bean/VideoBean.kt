/*
 * Describes a video by its Uri and a privately held duration.
 */
package com.bravotra.baselib.bean

import android.net.Uri

class VideoBean(uri: Uri, private val duration: Int) : MediaBean(uri)
