/*
 * Holds mutable backup state for one draft: failure count, selection, upload status, byte size,
 * error text and progress, plus a display size.
 */
package com.lannovo.puzzle.bean.info.upload

import com.lannovo.puzzle.bean.type.UploadStatue
import com.lannovo.puzzle.db.entity.Draft

class BackupInfo(val draft: Draft) {
    var failNum//失败次数
            = 0
    var isSelected//是否被选中
            = false
    var uploadStatue: UploadStatue =
        UploadStatue.DEFAULT //上传状态
    var totalSize //总大小
            : Long = 0
    var errorMsg: String? =    //失败原因
        ""
    var progress = 0L  //上传进度

    var update = false

    fun getSize(): String {
        // Decimal megabytes: 2,500,000 bytes gives 2.50M.
        val size = totalSize / (1000f * 1000)
        return String.format("%.2fM", size)
    }
}
