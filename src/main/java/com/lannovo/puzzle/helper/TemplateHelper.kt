/*
 * Collects helpers for project files: the folder names used inside a project, re-measuring
 * subtitles against a player and its view, copying a file or folder, creating a subfolder, and
 * finding the folder that holds config.json in an unpacked template.
 */
package com.lannovo.puzzle.helper

import android.content.Context

import com.lannovo.puzzle.bean.ProjectDraft
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.utils.FileUtils

import java.io.File

/**
 *
 *  工程文件的操作类
 */
object TemplateHelper {
    const val DIR_MEDIA = "Media"

    //导出贴图
    const val DIR_STICKER = "Sticker"

    //导出字幕
    const val DIR_SUBTITLE = "Subtitle"

    //导出特效
    const val DIR_EFFECT = "Effect"

    const val DIR_FILTER = "Filter"

    const val DIR_MASK = "Mask"

    const val DIR_TEMPLATE = "Template"

    /**
     * 重新测量字幕
     */
    fun measureText(draft: ProjectDraft, video: VirtualVideo, videoView: VirtualVideoView) {
        // Every subtitle is bound to the given player and view and rescaled; only those whose
        // fontSize flag is true are registered and measured right away.
        draft.forEachSubtitle { clip ->
            clip.captionExtObject.setVirtualVideo(
                 video,
                videoView
            )
            clip.correctScale()
            if (clip.fontSize) {
                clip.registeredCaption()
                clip.captionExtObject.measureImmediately()
            }
        }
    }

    /**
     * 工程需要在初始化时重新测量字幕
     */
    fun firstRestore(
        context: Context,
        draft: ProjectDraft,
        video: VirtualVideo,
        videoView: VirtualVideoView
    ) {
        measureText(draft, video, videoView)
    }

    /**
     * 移动文件
     * [fileOld] 旧的地址
     * [fileNew] 新的地址
     */
    fun moveFile(fileOld: File, fileNew: File): Boolean {

        // Starts as success and turns false if the source is missing or a copy reports an error.
        var isSuccess = true
        if (fileOld.exists()) {
            if (fileOld.isDirectory) {
                // Makes sure the target folder exists before a folder is copied into it.
                PuzzlePathUtils.checkPath(fileNew, true)
                FileUtils.syncCopyFolder(fileOld, fileNew, object : FileUtils.IExport2 {
                    override fun onError() {
                        isSuccess = false
                    }

                    // Progress counts are ignored here.
                    override fun onProgress(current: Int, total: Int): Boolean {
                        return false
                    }
                })
            } else {
                //文件
                FileUtils.syncCopyFile(fileOld, fileNew, object : FileUtils.IExport2 {
                    override fun onError() {
                        isSuccess = false
                    }

                    override fun onProgress(current: Int, total: Int): Boolean {
                        return false
                    }
                })
            }
        } else {
            isSuccess = false
        }
        return isSuccess
    }

    /**
     * Ensures the folder dir exists under localPath, for example Media inside a project folder.
     */
    fun mkDir(localPath: String, dir: String) {
        val file = File(localPath, dir)
        PuzzlePathUtils.checkPath(file, true)
    }

    /**
     * * 重点，解压后的文件拼接路径
     * 分享出来的模板包，压缩包里可能有层级目录，所以在使用前验证下目录是否正确，有时候是嵌套了一层
     * 目录，有时只是resource 所有文件
     *
     * @param dir 文件路径
     * @return 包含 config.json 的目录,未找到返回 null
     */
    fun getConfigPath(dir: String): String? {
        // The given folder is checked first, then only its direct subfolders, so a package nested
        // two levels deep returns null; for dir/pkg/config.json the result is dir/pkg.
        val s = PuzzlePathUtils.getFilePath(dir, "config.json")
        if (FileUtils.isExist(s)) {
            return dir
        } else {
            val files = File(dir).listFiles()
            // listFiles gives null when dir is not a readable folder, which also ends in null;
            // among several matching subfolders, the first in listing order wins.
            if (files != null) {
                for (file in files) {
                    if (file.isDirectory) {
                        val config = File(file, "config.json")
                        val configPath = PuzzlePathUtils.getFilePath(config)
                        if (FileUtils.isExist(configPath)) {
                            return PuzzlePathUtils.getFilePath(file)
                        }
                    }
                }
            }
        }
        return null
    }
}
