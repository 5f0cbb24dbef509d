/*
 * Wraps a cloud draft as a download item, marked already downloaded when
 * DoodlePathUtils.isDownload accepts its local download path.
 */
package com.lannovo.doodle.bean.info

import com.lannovo.doodle.bean.CloudDraft
import com.lannovo.doodle.utils.DoodlePathUtils
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownloadStatue

class DraftCloudInfo(val cloudDraft: CloudDraft) :
    BaseDownload(cloudDraft.file) {
    var downPath = DoodlePathUtils.getDownPath(cloudDraft.file)

    init {
        // The status is decided once, at construction, so a later change to downPath does not
        // update it.
        downStatue = if (DoodlePathUtils.isDownload(downPath)) {
            DownloadStatue.DOWN_SUCCESS
        } else {
            DownloadStatue.DOWN_NONE
        }
    }
}
