/*
 * Download record for a cloud draft, marked as already downloaded when its local file is present.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.CloudDraft
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownloadStatue

class DraftCloudInfo(val cloudDraft: CloudDraft) :
    BaseDownload(cloudDraft.file) {
    var downPath: String? = PuzzlePathUtils.getDownPath(cloudDraft.file)

    /**
     * Runs after downPath is initialised, so the status check sees the computed path.
     */
    init {
        downStatue = if (PuzzlePathUtils.isDownload (downPath)) DownloadStatue.DOWN_SUCCESS else DownloadStatue.DOWN_NONE
    }
}
