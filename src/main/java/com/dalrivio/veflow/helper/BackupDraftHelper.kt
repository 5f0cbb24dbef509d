/*
 * Backs up editing drafts as zip archives and restores them from such archives. draftParsing
 * unzips an archive into a draft folder, gives the draft the current user, cloud id and fresh
 * timestamps, saves it and inserts it into the database, reporting the new row id or an error on
 * the main thread. backupDraft reloads a stored draft, transcodes its music, renders a webp cover,
 * then packZip saves the template, moves the cover into it and zips the folder. backupDraft calls
 * its callbacks on the caller's dispatcher without switching to Main, unlike draftParsing.
 */
package com.dalrivio.veflow.helper

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.alvaza.CoreHelper
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.listener.ExportListener
import com.alvaza.models.VideoConfig
import com.dalrivio.common.utils.fileNotExists
import com.dalrivio.engine.EngineManager
import com.dalrivio.engine.listener.OnEngineExtraListener
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object BackupDraftHelper {

    /**
     * 导出的文件名
     */
    const val ZIP_NAME = "file.zip"

    /**
     * 封面图名字
     */
    const val COVER = "cover.webp"

    /**
     * 解析草稿
     * @param zipPath zip 路径
     * @param draftPath 解压的目标路径
     * @param ubid 云端id
     * @param successCallback 成功回调
     * @param failedCallback 失败回调
     */
    suspend fun draftParsing(
        zipPath: String,
        draftPath: String,
        ubid: String,
        successCallback: ((id: Long) -> Unit),
        failedCallback: ((err: String) -> Unit)
    ) {
        // The target folder is emptied first so files from an earlier restore cannot mix with the
        // newly unzipped contents.
        FileUtils.deleteAll(draftPath)
        try {
            FileUtils.unzip(zipPath, draftPath)
        } catch (e: IOException) {
            // An unzip failure is reported on the main thread, and the return stops parsing of a
            // partly extracted folder.
            withContext(Dispatchers.Main) {
                failedCallback.invoke(e.toString())
            }
            return
        }
        try {
            val recoverDraftJson = ProjectDraft.recoverDraftJson(draftPath)
            // The restored draft is assigned to the current user's uuid and the given cloud id,
            // and both timestamps are set to now.
            recoverDraftJson.draft.author = FlowSdkInit.flowConfig.uuid
            recoverDraftJson.draft.cloudId = ubid
            recoverDraftJson.draft.updateTime = System.currentTimeMillis()
            recoverDraftJson.draft.cloudTime = System.currentTimeMillis()
            // The json is saved before the insert, so the folder on disk already holds the updated
            // fields when the database row is created.
            recoverDraftJson.saveDraftJson()
            val insertDraft = FlowSdkInit.insertDraft(recoverDraftJson.draft)
            withContext(Dispatchers.Main) {
                // Only a row id above zero counts as success; zero or a negative id is reported as
                // "insert failed".
                if (insertDraft > 0) {
                    successCallback.invoke(insertDraft)
                } else {
                    failedCallback.invoke("insert failed")
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                failedCallback.invoke(e.message ?: e.toString())
            }
        }
    }

    /**
     * 备份草稿
     * @param context 上下文
     * @param info 草稿数据库信息
     * @param successCallback 成功回调
     * @param failedCallback 失败回调
     */
    suspend fun backupDraft(
        context: Context,
        info: Draft,
        successCallback: ((zipPath: String, coverPath: String) -> Unit),
        failedCallback: ((err: String) -> Unit)
    ) {
        val resExportJson = ProjectDraft(info)
        // The draft's saved state is loaded from disk into the object built from the database row.
        resExportJson.recoverDraftJson()
        // A null template path ends the backup through the failure callback.
        val templatePath =
            FlowPathUtils.getTemplatePath(resExportJson.draft.name, resExportJson.draft.updateTime)
                ?: run {
                    failedCallback.invoke("template path is null")
                    return
                }

        val musicList = arrayListOf<MusicInfo>()
        for (entity in resExportJson.musicList) {
            val mimeType = CoreHelper.getMimeType(entity.localPath)
            // An entry is skipped when its mime type contains "audio" and the draft name contains
            // "mp4" ignoring case, e.g. "Trip.MP4" becomes "trip.mp4". Skipped entries stay in
            // resExportJson.musicList but are not transcoded and keep their original path.
            if (!TextUtils.isEmpty(mimeType) && mimeType.contains("audio") && !TextUtils.isEmpty(
                    info.name
                ) && info.name.lowercase(Locale.ROOT)
                    .contains("mp4")
            ) {
                continue
            }
            musicList.add(entity)
        }
        // 转音频
        convertMusic(musicList)

        // A null result means either no temporary path was available or the cover render failed.
        val coverMap = exportCover(context, resExportJson)
        if (coverMap != null) {
            packZip(resExportJson, templatePath, coverMap, object : OnPackZipListener {
                override fun onSuccess(zipPath: String, coverPath: String) {
                    successCallback.invoke(zipPath, coverPath)
                }

                override fun onFailed(msg: String) {
                    failedCallback.invoke(msg)
                }
            })
        } else {
            failedCallback.invoke("Failed to generate webp cover")
        }
    }

    private suspend fun packZip(
        resExportJson: ProjectDraft,
        templatePath: String,
        coverPath: String,
        packZipListener: OnPackZipListener
    ) {
        // saveTemplate returns an error message on failure and null on success.
        var saveTemplate = resExportJson.saveTemplate(templatePath)
        if (null != saveTemplate) {
            packZipListener.onFailed(saveTemplate)
            return
        }
        try {
            val zipName = FlowPathUtils.getDownPath(templatePath) + ".zip"
            val cover = FlowPathUtils.getFilePath(templatePath, COVER)
            val moved = FlowPathUtils.moveFile(coverPath, cover)
            // The zip is created before the cover check below, so it is built even when the cover
            // move has failed.
            FileUtils.zip(templatePath, zipName, ".nomedia", ZIP_NAME, COVER, "cover.jpg")
            if (cover != null && moved != null) {
                packZipListener.onSuccess(zipName, cover)
            } else {
                // With no cover path or a failed move, both the zip and the template folder are
                // removed so no partial backup is left.
                FileUtils.deleteAll(zipName)
                // With no cover path or a failed move, both the zip and the template folder are
                // removed before the failure is reported.
                FileUtils.deleteAll(templatePath)
                packZipListener.onFailed("cover is null")
            }
        } catch (e: IOException) {
            // On an IOException only the template folder is removed here.
            FileUtils.deleteAll(templatePath)
            packZipListener.onFailed("zip failed")
        }
    }

    /**
     * 转码音效
     */
    private suspend fun convertMusic(musicList: List<MusicInfo>) = withContext(Dispatchers.Default) {
        // flowOn runs the upstream emit and map on IO, and toList collects sequentially, so the
        // entries are transcoded one after another.
        flow {
            musicList.forEach { emit(it) }
        }.map {
            exportMusic(it)
        }.flowOn(Dispatchers.IO)
            .toList()
    }

    private suspend fun exportMusic(musicInfo: MusicInfo): Boolean =
        suspendCancellableCoroutine { continuation ->
            val virtualVideo = VirtualVideo()
            try {
                // If the music cannot be added, the coroutine resumes with true and the entry
                // keeps its original path, so one bad file does not stop the backup.
                virtualVideo.addMusic(musicInfo.getMusic(0f))
            } catch (e: InvalidArgumentException) {
                virtualVideo.release()
                continuation.resume(true)
                return@suspendCancellableCoroutine
            }
            // localPath must be non-null here; the !! throws otherwise.
            val audioPath = FlowPathUtils.getMusicPath(musicInfo.localPath!!)
            val config = VideoConfig()
            config.setAudioEncodingParameters(2, 44100, 128000)

            virtualVideo.export(FlowSdkInit.context, audioPath, config,
                object : ExportListener {
                    override fun onExportStart() {
                    }

                    override fun onExportEnd(resultCode: Int, type: Int, message: String?) {
                        virtualVideo.release()
                        // A result code at or above RESULT_SUCCESS switches the entry to the
                        // transcoded file. In every case the coroutine resumes with true, so a
                        // failed export leaves the original path in place.
                        if (resultCode >= VirtualVideo.RESULT_SUCCESS) {
                            musicInfo.localPath = audioPath
                        }
                        continuation.resume(true)
                    }

                    override fun onExporting(progress: Int, duration: Int): Boolean {
                        return true
                    }
                })
        }

    private suspend fun exportCover(context: Context, resExportJson: ProjectDraft): String? =
        withContext(Dispatchers.Main) {
            // The file name comes from the draft object's hashCode. An existing file at that path
            // is reused without rendering.
            val coverPath = FlowPathUtils.getTemporaryPath("${resExportJson.hashCode()}.webp")
                ?: return@withContext null
            val success = if (fileNotExists(coverPath)) {
                onExportCover(context, resExportJson, coverPath)
            } else {
                true
            }
            return@withContext if (success) {
                coverPath
            } else null
        }

    private suspend fun onExportCover(
        context: Context,
        resExportJson: ProjectDraft,
        output: String
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val config = VideoConfig()
        // The cover is rendered 360 wide at the draft's aspect ratio, with quality 92 on a black
        // background.
        config.setAspectRatio(360, resExportJson.asp)
        config.setExportQuality(92)
        config.setBackgroundColor(Color.BLACK)
        val virtualVideo = VirtualVideo()
        // This sets the duration on the same object that packZip later passes to saveTemplate.
        resExportJson.duration = 5f
        DataManager.loadShort(virtualVideo, resExportJson)
        val b = registerExtra(resExportJson)
        // The render is skipped only when registerExtra fails and the draft has skyInfo. Without
        // skyInfo, a missing matting config still lets the cover render.
        if (!b && resExportJson.mediaInfo.skyInfo != null) {
            virtualVideo.release()
            continuation.resume(false)
        } else {
            virtualVideo.export(context, output, config, object : ExportListener {
                override fun onExportStart() {
                }

                override fun onExportEnd(resultCode: Int, type: Int, message: String?) {
                    virtualVideo.release()
                    continuation.resume(resultCode >= VirtualVideo.RESULT_SUCCESS)
                }

                override fun onExporting(progress: Int, duration: Int): Boolean {
                    return true
                }
            })
        }
    }

    private fun registerExtra(shortVideo: ProjectDraft): Boolean {
        // Any previous extra is released before a new one is requested.
        EngineManager.releaseExtra()
        val mConfig = EngineManager.getMattingConfig()
        if (null == mConfig) {
            // False is returned only when no matting config exists.
            return false
        }
        val mediaObject = shortVideo.mediaInfo.mediaObject
        if (mediaObject != null) {
            EngineManager.extraMedia(
                mediaObject,
                shortVideo.mediaInfo.skyInfo != null,
                mConfig,
                object : OnEngineExtraListener {
                    override fun init() {
                    }

                    override fun onFail(ret: Int, msg: String) {
                    }
                })
        }
        // True is also returned when mediaObject is null. Because onFail is empty, true does not
        // mean that extraction succeeded.
        return true
    }

    /**
     * 打包回调
     */
    private interface OnPackZipListener {
        /**
         * 完成回调
         * @param zipPath 草稿 zip 包
         * @param coverPath 封面图
         */
        fun onSuccess(zipPath: String, coverPath: String)

        /**
         * 失败回调
         */
        fun onFailed(msg: String)
    }

}
