/*
 * File helpers for project folders: copying a file or folder while reporting success, creating
 * subfolders, and finding the folder that holds config.json.
 */
package com.lannovo.doodle.helper

import android.content.Context
import com.lannovo.doodle.bean.ProjectDraft
import com.lannovo.doodle.utils.DoodlePathUtils
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.utils.FileUtils
import java.io.File

object TemplateHelper {
    const val DIR_MEDIA = "Media"
    const val DIR_CUSTOMIZE = "Param"
    const val DIR_DOODLE = "Doodle"

    /**
     * The copy leaves fileOld in place. Returns false when fileOld does not exist or the copy
     * calls onError; that flag only counts if onError is called before the copy returns.
     */
    fun moveFile(fileOld: File, fileNew: File): Boolean {
        var result = true
        if (fileOld.exists()) {
            if (fileOld.isDirectory) {
                // For a folder the target path is prepared through checkPath before copying into
                // it.
                DoodlePathUtils.checkPath(fileNew, true)
                FileUtils.syncCopyFolder(fileOld, fileNew, object : FileUtils.IExport2 {
                    override fun onError() {
                        result = false
                    }

                    override fun onProgress(cur: Int, total: Int): Boolean {
                        return false
                    }
                })
            } else {
                FileUtils.syncCopyFile(fileOld, fileNew, object : FileUtils.IExport2 {
                    override fun onError() {
                        result = false
                    }

                    override fun onProgress(cur: Int, total: Int): Boolean {
                        return false
                    }
                })
            }
        } else {
            result = false
        }
        return result
    }

    fun mkDir(localPath: String, dir: String) {
        val path = File(localPath, dir)
        DoodlePathUtils.checkPath(path, true)
    }

    /**
     * Returns dir itself when config.json sits directly in it, else the first immediate subfolder
     * holding one, searching one level deep only; null when none matches or dir can't be listed.
     * File.listFiles has no fixed order, so with several matching subfolders which one is returned
     * isn't defined.
     */
    fun getConfigPath(dir: String): String? {
        if (FileUtils.isExist(DoodlePathUtils.getFilePath(dir, "config.json"))) {
            return dir
        }
        val listFiles = File(dir).listFiles()
        if (listFiles != null && listFiles.isNotEmpty()) {
            for (file in listFiles) {
                if (file.isDirectory && FileUtils.isExist(
                        DoodlePathUtils.getFilePath(File(file, "config.json"))
                    )
                ) {
                    return DoodlePathUtils.getFilePath(file);
                }
            }
        }
        return null
    }


    fun firstRestore(
        context: Context,
        draft: ProjectDraft,
        video: VirtualVideo,
        videoView: VirtualVideoView,
    ) {

    }
}
