package com.bravotra.baselib.bean

import android.net.Uri

/**
 * A picked media item (photo or video), known by its content uri.
 */
open class MediaBean(val uri: Uri)
