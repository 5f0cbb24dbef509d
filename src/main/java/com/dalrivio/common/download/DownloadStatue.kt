package com.dalrivio.common.download

/** Where a downloadable item stands. */
enum class DownloadStatue {
    DOWN_NONE, DOWN_ING, DOWN_SUCCESS, DOWN_FAIL
}
