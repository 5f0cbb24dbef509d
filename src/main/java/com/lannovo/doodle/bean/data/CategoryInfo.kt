/*
 * Wraps a NetworkData item as a download whose path comes from its file, and starts it as
 * downloaded when DoodlePathUtils.isDownload accepts that path, otherwise as not downloaded.
 */
package com.lannovo.doodle.bean.data

import com.lannovo.doodle.bean.NetworkData
import com.lannovo.doodle.utils.DoodlePathUtils
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownloadStatue

class CategoryInfo(val networkData: NetworkData) : BaseDownload(networkData.file) {
    var downPath: String? = DoodlePathUtils.getDownPath(networkData.file)
    init {
        setDownStatue(if (DoodlePathUtils.isDownload(downPath)) DownloadStatue.DOWN_SUCCESS else DownloadStatue.DOWN_NONE)
    }
}
