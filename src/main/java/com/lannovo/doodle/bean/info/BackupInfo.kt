/*
 * Wraps a Draft with its backup selection, upload status, progress and failure count; size shows
 * totalSize in units of 1,000,000 bytes, so 2,500,000 becomes "2.50M".
 */
package com.lannovo.doodle.bean.info

import com.lannovo.doodle.bean.type.UploadStatue
import com.lannovo.doodle.db.entity.Draft

class BackupInfo(val  draft : Draft) {
    var isSelected = false

    var update = false

    var uploadStatue: UploadStatue = UploadStatue.DEFAULT

    var errorMsg: String? = ""

    var totalSize: Long = 0

    var progress : Long = 0//上传进度

    val size : String
        get() = "%.2fM".format(totalSize.toFloat().div(1000000))

    var failNum = 0
}
