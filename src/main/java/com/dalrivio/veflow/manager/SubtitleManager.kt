/*
 * Loads subtitle templates from local folders and caches them by the folder path passed in.
 * parsingConfig finds config.json through getConfigPath and deserializes it with Gson. For each
 * text entry it sets localPath, and for each animation resource it unpacks the archive when the
 * target folder is absent. It then registers an AnimInfo and attaches it only when the
 * registration gives a positive animId. Later calls with the same path return the same cached
 * instance until release clears the map.
 */
package com.dalrivio.veflow.manager

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.log
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.info.SubTextAnim
import com.dalrivio.veflow.bean.info.SubtitleTemplateInfo
import com.dalrivio.veflow.helper.gson.Gson
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import java.io.IOException

object SubtitleManager {

    private val mParsingData = HashMap<String, SubtitleTemplateInfo>()

    /**
     * Checks dir/config.json first, then each immediate subdirectory in listFiles order, and
     * returns the first match. For example, dir/a/config.json is found when dir/config.json is
     * absent. It returns null if nothing matches or the directory cannot be listed.
     */
    private fun getConfigPath(dir: String): String? {
        var configPath = FlowPathUtils.getFilePath(dir, ValueManager.CONFIG)
        if (FileUtils.isExist(configPath)) {
            return configPath
        }
        val files = File(dir).listFiles()
        files?.let {
            for (file in files) {
                if (file.isDirectory) {
                    configPath = FlowPathUtils.getFilePath(File(file, ValueManager.CONFIG))
                    if (FileUtils.isExist(configPath)) {
                        return configPath
                    }
                }
            }
        }
        return null
    }

    /**
     * 本地字幕的读取。
     *
     * @param path 配置路径
     */
    fun parsingConfig(path: String): SubtitleTemplateInfo? {
        // An empty path returns null and nothing is cached.
        if (TextUtils.isEmpty(path)) return null
        for ((key, value) in mParsingData) {
            if (key == path) {
                return value
            }
        }

        val configPath = getConfigPath(path)
        val configInfo = FileUtils.readTxtFile(configPath)
        // An unreadable or empty config returns null without caching.
        if (TextUtils.isEmpty(configInfo)) {
            return null
        }
        val parsingConfig = File(configPath!!)
        // The folder holding config.json, which may be a subfolder of path, is the base for every
        // resource lookup below.
        val localPath = parsingConfig.parent
        val subtitleTemplateInfo: SubtitleTemplateInfo? =
            Gson.instance?.fromJson(configInfo, object : TypeToken<SubtitleTemplateInfo>() {}.type)
        subtitleTemplateInfo?.text?.let {
            if (it.isNotEmpty()) {
                for (data in it) {
                    data.localPath = localPath
                    //匹配动画id
                    var anims: Array<SubTextAnim>? = null
                    data.anims?.let {
                        anims = it
                    }
                    anims?.let {
                        for (animData in it) {
                            val resource = animData.animResource
                            if (resource != null && !TextUtils.isEmpty(resource)) {
                                // "fly.zip" becomes folder "fly"; a name with no dot, or only a
                                // leading dot, keeps the whole name.
                                val suffix = resource.lastIndexOf(".")
                                val folderNa = if (suffix > 0) resource.substring(0, suffix) else resource
                                val animFolder = File(localPath, folderNa)
                                // Extraction happens only when the folder is missing, and the zip
                                // is deleted after it succeeds, so later loads depend on the
                                // extracted folder.
                                if (!FileUtils.isExist(animFolder)) {
                                    val zipPath = FlowPathUtils.getFilePath(localPath, resource)
                                    try {
                                        FileUtils.unzip(zipPath, localPath)
                                    } catch (e: IOException) {
                                        e.log("Unzip")
                                        // A failed unzip skips this animation and leaves its
                                        // animInfo unset.
                                        continue

                                    }
                                    FileUtils.deleteAll(zipPath)
                                }

                                val info = AnimInfo(Sort(), NetworkData(folderNa))
                                //本地这样导入。
                                info.localPath = FlowPathUtils.getFilePath(animFolder)
                                info.registered()
                                // Registrations that give an id of zero or less are dropped.
                                if (info.animId > 0) {
                                    animData.animInfo = info
                                }

                            }
                        }
                    }
                }
            }
        }
        // Only a non-null template is cached, keyed by the original path rather than the config
        // file path.
        subtitleTemplateInfo?.run {
            this.localPath = localPath
            mParsingData[path] = this
        }
        return subtitleTemplateInfo
    }


    fun release() {
        mParsingData.clear()
    }

}
