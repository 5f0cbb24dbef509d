/*
 * Download record for a category. The starting status is DOWN_SUCCESS when FlowPathUtils reports
 * downPath as already downloaded, and DOWN_NONE otherwise.
 */
package com.dalrivio.veflow.bean.data

import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.utils.FlowPathUtils

/**
 * 分类下载实体类
 */
class CategoryInfo(val networkData: NetworkData) : BaseDownload(networkData.file) {

    var downPath = FlowPathUtils.getDownPath(networkData.file)


    init {
        downStatue = if (FlowPathUtils.isDownload(downPath)) {
            DownloadStatue.DOWN_SUCCESS
        } else {
            DownloadStatue.DOWN_NONE
        }
    }
}
