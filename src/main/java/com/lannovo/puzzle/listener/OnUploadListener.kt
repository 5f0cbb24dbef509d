/*
 * Takes upload info with request bodies for a zip and a cover image, either as a new upload or as
 * an update.
 */
package com.lannovo.puzzle.listener

import com.lannovo.puzzle.bean.info.upload.UploadInfo
import okhttp3.RequestBody

interface OnUploadListener {
    /**
     * 上传zip，封面图
     */
    fun uploadFile(info: UploadInfo, zipBody: RequestBody, coverBody: RequestBody)

    fun updateFile(info: UploadInfo, zipBody: RequestBody, coverBody: RequestBody)


}
