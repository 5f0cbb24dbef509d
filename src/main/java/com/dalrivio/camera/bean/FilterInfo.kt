package com.dalrivio.camera.bean

import com.dalrivio.common.download.BaseDownload
import com.lannovo.puzzle.bean.NetworkData

/** A downloadable camera filter (its server entry) with its download state. */
class FilterInfo(val networkData: NetworkData) : BaseDownload(networkData.file) {
    val name: String get() = networkData.name
}
