/*
 * Restores a draft from a zip archive into the database, and packs a local draft and its cover
 * into a zip for backup. draftParsing clears the target folder, unzips the archive, rewrites owner
 * and time fields in the draft JSON, and then inserts the draft. backupDraft renders a cover if
 * none exists, writes the template, moves the cover into it and zips the folder. Both methods
 * report through ResultInfo, where code 100 means success and a failure carries a message.
 */
package com.lannovo.doodle.helper

import android.content.Context
import android.graphics.Bitmap

import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.db.entity.Draft
import com.lannovo.doodle.entry.DoodleSdkInit
import com.lannovo.doodle.manager.DataManager
import com.lannovo.doodle.utils.DoodlePathUtils
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.utils.fileExists
import com.dalrivio.common.utils.fileNotExists

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 备份/还原草稿
 */
object BackupDraftHelper {

    /**
     * 压缩包默认名称
     */
    const val ZIP_NAME = "file.zip"

    /**
     * 封面默认名
     */
    const val COVER = "cover.jpg"

    /**
     * 草稿解析
     * @param zipPath 文件路径
     * @param draftPath 解压目录
     */
    suspend fun draftParsing(
        zipPath: String,
        draftPath: String,
        ubid: String
    ): ResultInfo<Long> {
        // Clears the target folder first so that files from an earlier draft cannot mix with the
        // unpacked ones.
        FileUtils.deleteAll(draftPath)
        try {
            FileUtils.unzip(zipPath, draftPath)
        } catch (e: IOException) {
            return ResultInfo(code = 101, message = e.toString())
        }

        return try {
            val projectDraft = ProjectDraft.recoverDraftJson(draftPath)
            // The restored draft is reassigned to the configured user uuid and tied to the given
            // cloud id before the JSON is written back.
            projectDraft.draft.author = DoodleSdkInit.doodleConfig.uuid
            projectDraft.draft.cloudId = ubid
            projectDraft.draft.updateTime = System.currentTimeMillis()
            projectDraft.draft.cloudTime = System.currentTimeMillis()
            projectDraft.saveDraftJson()
            val id = DoodleSdkInit.insertDraft(projectDraft.draft)
            // Only a positive row id counts as success, and it is returned as the data with code
            // 100.
            if (id > 0) ResultInfo(id, 100) else ResultInfo(code = 101, message = "insert failed")
        } catch (e: Exception) {
            ResultInfo(code = 101, message = e.message ?: e.toString())
        }
    }

    suspend fun backupDraft(context: Context, data: Draft): ResultInfo<Array<String>> {
        val resultInfo = ResultInfo<Array<String>>()
        val projectDraft = ProjectDraft(data)
        projectDraft.recoverDraftJson()
        val templatePath = DoodlePathUtils.getTemplatePath(projectDraft.draft.name, projectDraft.draft.updateTime)
        if (null == templatePath) {  //目录创建失败
            return resultInfo
        }

        val srcCover = DoodlePathUtils.getFilePath(projectDraft.draft.localpath, COVER)
        if (srcCover == null) {
            resultInfo.message = "cover path is null"
            return resultInfo
        }
        // A missing cover is rendered on the IO dispatcher so that the snapshot and the file write
        // run off the calling thread.
        if (fileNotExists(srcCover)) {
            withContext(Dispatchers.IO) {
                onSaveCoverPng(context, projectDraft, srcCover)
            }
        }

        // saveTemplate returns null on success, and any non-null string is passed back as the
        // error message.
        val imageCoverPath = projectDraft.saveTemplate(templatePath)
        if (imageCoverPath != null) {    //缩略图保存失败
            resultInfo.message = imageCoverPath
            return resultInfo
        }

        try {
            val zipPath = DoodlePathUtils.getDownPath(templatePath) + ".zip"
            val path = DoodlePathUtils.getFilePath(templatePath, "cover.jpg")
            val d = File(srcCover)
            TemplateHelper.moveFile(d, File(path))
            FileUtils.zip(templatePath, zipPath, ".nomedia", ZIP_NAME, "cover.jpg", "cover.jpg")
            // The zip is built before this check, so a missing cover discards both the archive and
            // the template folder, leaving no partial backup.
            if (path == null || !fileExists(path)) {
                FileUtils.deleteAll(zipPath)
                FileUtils.deleteAll(templatePath)
                resultInfo.message = "cover is null"
                return resultInfo
            }
            // On success, the data holds the zip path first and the cover path second.
            resultInfo.data = arrayOf(zipPath, path)
            resultInfo.code = 100
        } catch (e: IOException) {
            FileUtils.deleteAll(templatePath)
            resultInfo.message = "zip failed"
            return resultInfo
        }
        return resultInfo
    }

    private fun onSaveCoverPng(context: Context, draft: ProjectDraft, path: String?) {
        val virtualVideo = VirtualVideo()
        DataManager.loadShort(virtualVideo, draft)
        var w = 360
        var h = 360
        // The short side stays 360 px: asp 16/9 gives 640x360, and asp 0.5 gives 360x720.
        if (draft.asp > 1) {
            w = (360 * draft.asp).toInt()
        } else {
            h = (360 / draft.asp).toInt()
        }

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Takes a snapshot at time 0 and writes the file only if it succeeds; the video and bitmap
        // are released either way.
        if (virtualVideo.getSnapshot(context, 0f, bitmap, true)) {
            BitmapUtils.saveBitmapToFile(bitmap, 100, path)
        }
        virtualVideo.release()
        bitmap.recycle()
    }
}
