/*
 * Packs a project draft into a zip with a rendered cover image for backup, and restores such a zip
 * into a new local draft record. Restoring unzips into a cleared folder, rebuilds the ProjectDraft
 * from its JSON, stamps it with the current user, cloud id and times, rewrites the JSON and
 * inserts it. Backing up renders the cover off the main thread into the draft folder, saves the
 * template into a temporary folder, copies the cover in and zips it. Both report through
 * ResultInfo, with code 100 for success and, in restore, 101 for failure.
 */
package com.lannovo.puzzle.helper

import android.content.Context
import android.graphics.Bitmap

import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.db.entity.Draft
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.manager.DataManager
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.bean.ResultInfo
import com.dalrivio.common.utils.fileExists

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *
 * 备份/云端草稿
 */
object BackupDraftHelper {
    const val ZIP_NAME = "file.zip"
    const val COVER = "cover.jpg"

    /**
     * 恢复草稿 JSON,解析工程 和素材资源
     *
     * @param zipPath   数据包
     * @param draftPath 解压路径
     */
    suspend fun draftParsing(zipPath: String, draftPath: String, ubid: String): ResultInfo<Draft> {
        // Clears any earlier unpack at the target so stale files cannot mix with this package's
        // contents.
        FileUtils.deleteAll(draftPath)
        try {
            FileUtils.unzip(zipPath, draftPath)
        } catch (e: IOException) {
            // An unreadable zip stays on disk here; only failures after unzipping delete it.
            return ResultInfo(null, 101, e.toString())
        }
        try {
            val projectDraft = ProjectDraft.recoverDraftJson(draftPath)
            projectDraft.draft.author = PuzzleSdkInit.config.uuid
            projectDraft.draft.cloudId = ubid
            // Both times come from separate clock reads, so they can differ by a millisecond.
            projectDraft.draft.updateTime = System.currentTimeMillis()
            projectDraft.draft.cloudTime = System.currentTimeMillis()
            // The JSON is rewritten before the insert, so the stored file carries the new author
            // and cloud id but not the database id assigned below.
            projectDraft.saveDraftJson()
            val res = PuzzleSdkInit.insertDraft(projectDraft.draft)
            projectDraft.draft.id = res
            // A row id of zero or less counts as a failed insert.
            return if (res > 0) {
                ResultInfo(projectDraft.draft, 100, null)
            } else {
                ResultInfo(null, 101, "insert failed")
            }
        } catch (e: Exception) {
            //解析失败,删除数据包和解压文件
            FileUtils.deleteAll(zipPath)
            FileUtils.deleteAll(draftPath)
            return ResultInfo(null, 101, e.message ?: e.toString())
        }
    }

    /**
     * 打包成模板压缩,并获取封面Path
     */
    suspend fun backupDraft(
        context: Context,
        projectDraft: ProjectDraft,
    ): ResultInfo<Array<String>> {
        val info = ResultInfo<Array<String>>()
        val tempPath = PuzzlePathUtils.getTemplatePath(
            projectDraft.draft.name, projectDraft.draft.updateTime
        )
        // No path means no message is set, and the caller gets only the default ResultInfo.
        if (tempPath == null) {
            return info
        }

        val coverPath = PuzzlePathUtils.getFilePath(projectDraft.draft.localpath, COVER)
        if (coverPath == null) {
            info.message = "cover path is null"
            return info
        }
        //1保存封面
        withContext(Dispatchers.IO) {
            val copy = projectDraft.onCopy()
            onSaveCoverPng(context, copy, coverPath)
        }
        //2.保存草稿
        val saveTemplate = projectDraft.saveTemplate(tempPath)
        // A non-null return from saveTemplate is an error message and ends the backup.
        if (saveTemplate != null) {
            info.message = saveTemplate
            return info
        }
        try {
            //3.打包
            val zipPath = "${PuzzlePathUtils.getDownPath(tempPath)}.zip"
            //保存一份封面
            val newCoverPath = PuzzlePathUtils.getFilePath(tempPath, COVER)
            TemplateHelper.moveFile(File(coverPath), File(newCoverPath))
            FileUtils.zip(tempPath, zipPath, ".nomedia", ZIP_NAME)
            //4.删除临时文件
            if (newCoverPath == null || !newCoverPath.fileExists()) {
                FileUtils.deleteAll(zipPath)
                FileUtils.deleteAll(tempPath)
                info.message = "cover is null"
                return info
            }
            // On success the temporary folder stays in place, and the array holds the zip path
            // first, then the cover path.
            info.data = arrayOf(zipPath, newCoverPath)
            info.code = 100
            return info
        } catch (e: IOException) {
            FileUtils.deleteAll(tempPath)
            info.message = "zip failed"
        }
        return info
    }

    /**
     * 保存封面
     *
     * @param dst 输出封面图全路径
     */
    private fun onSaveCoverPng(context: Context, draft: ProjectDraft, dst: String, size: Int = 1280) {
        val tempCover = VirtualVideo()
        DataManager.loadShort(tempCover, draft)
        tempCover.setPreviewAspectRatio(draft.asp)
        val w: Int
        val h: Int
        // Keeps the longer side at size: with asp 1.778 and size 1280 this gives 1280×720, and
        // with asp 0.75 it gives 960×1280.
        if (draft.asp > 1.0f) {
            w = size
            h = (size / draft.asp).toInt()
        } else {
            w = (size * draft.asp).toInt()
            h = size
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Takes a frame at time 0, and the file is written only when the snapshot succeeds, so a
        // failed render writes no new cover.
        if (tempCover.getSnapshot(context, 0f, bitmap, true)) {
            BitmapUtils.saveBitmapToFile(bitmap, 100, dst)
        }
        // The player and the bitmap are released on every normal exit, whether or not the snapshot
        // worked.
        tempCover.release()
        bitmap.recycle()
    }
}
