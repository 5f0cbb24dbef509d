/*
 * Holds the upload state and size of one draft in a backup list.
 */
package com.dalrivio.veflow.bean.info

import com.dalrivio.veflow.bean.type.UploadStatue
import com.dalrivio.veflow.db.entity.Draft

class BackupInfo(val draft: Draft) {
    var uploadStatue: UploadStatue = UploadStatue.DEFAULT
    var progress: Long = 0
    var failNum = 0
    var isSelected: Boolean = false
    var update: Boolean = false
    /**
     * Bytes. getSize divides by 1,000,000, so 2,500,000 shows as 2.50M.
     */
    var totalSize: Long = 0
    var errorMsg: String? = ""

    /**
     * 获取大小
     */
    fun getSize(): String = "%.2fM".format(totalSize / 1000000f)
}
