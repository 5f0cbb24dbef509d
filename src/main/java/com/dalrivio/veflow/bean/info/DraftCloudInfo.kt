/*
 * Wraps a cloud draft as a download item whose local target comes from the draft file.
 */
package com.dalrivio.veflow.bean.info

import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.veflow.bean.CloudDraft
import com.dalrivio.veflow.utils.FlowPathUtils

/**
 * 备份云下载
 */
class DraftCloudInfo(val cloudDraft: CloudDraft) : BaseDownload(cloudDraft.file) {
    var downPath: String? = FlowPathUtils.getDownPath(cloudDraft.file)

    /**
     * Starts as DOWN_SUCCESS when downPath already counts as downloaded, otherwise as DOWN_NONE.
     */
    init {
        downStatue = if (FlowPathUtils.isDownload(downPath)) {
            DownloadStatue.DOWN_SUCCESS
        } else {
            DownloadStatue.DOWN_NONE
        }
    }
}
