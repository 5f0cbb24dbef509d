/*
 * Loads brush configurations and caches them by local path. parsingConfig fills a DoodleInfoConfig
 * either from a cached entry or by reading a config file from its local directory. getEraseConfig
 * and getBaseConfig first unpack a bundled asset zip when the local copy is missing, then run
 * parsingConfig. The cache lives in this object until release clears it.
 */
package com.lannovo.doodle.manager

import android.content.Context
import android.text.TextUtils

import com.lannovo.doodle.bean.NetworkData
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.bean.config.DoodleInfoConfig
import com.lannovo.doodle.utils.DoodlePathUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.utils.fileExists

import java.util.HashMap

object DoodleManager {

    /**
     * Keyed by localPath; only configs whose parsing succeeded are stored, so failed paths are
     * read again on each call.
     */
    private val mParsingData: MutableMap<String, DoodleInfoConfig> = HashMap()

    fun parsingConfig(config: DoodleInfoConfig) {
        val localPath = config.localPath ?: return
        // Linear scan over the map; a hit passes the cached config to setConfig and skips file
        // reading entirely.
        for ((key, value) in mParsingData) {
            if (key == localPath) {
                config.setConfig(value)
                return
            }
        }
        var parent = DoodlePathUtils.getConfigParentPath(localPath, ValueManager.CONFIG)
        // Reads CONFIG first; if that yields empty text, both the parent path and the text are
        // taken from a second attempt using ".json".
        var json = DoodlePathUtils.readFile(localPath, ValueManager.CONFIG)
        if (TextUtils.isEmpty(json)) {
            parent = DoodlePathUtils.getConfigParentPath(localPath, ".json")
            json = DoodlePathUtils.readFile(localPath, ".json")
        }
        if (parent != null && json != null) {
            if (config.parsingConfig(parent, json)) {
                mParsingData[localPath] = config
            }
        }
    }

    fun getEraseConfig(context: Context): DoodleInfoConfig {
        val config = DoodleInfoConfig(
            Sort("-100", "橡皮檫"),
            NetworkData("橡皮檫", "-200", "asset://brush/erase/file.zip")
        )
        val localPath = config.localPath
        // Unpacks only when there is no local path or nothing exists there: the bundled zip is
        // copied to a download path, then unzipped into localPath.
        if (localPath == null || !localPath.fileExists()) {
            val path = DoodlePathUtils.getDownPath("asset://brush/erase/file.zip")
            CoreUtils.assetRes2File(context.assets, "brush/erase/file.zip", path)
            if (path != null && path.fileExists()) {
                FileUtils.unzip(path, config.localPath)
            }
        }
        parsingConfig(config)
        return config
    }

    fun getBaseConfig(context: Context): DoodleInfoConfig {
        val config = DoodleInfoConfig(
            Sort("76678423", "基础画笔"),
            NetworkData("基础画笔", "1018377", "asset://brush/basicPen/file.zip")
        )
        val localPath = config.localPath
        if (localPath == null || !localPath.fileExists()) {
            val path = DoodlePathUtils.getDownPath("asset://brush/basicPen/file.zip")
            CoreUtils.assetRes2File(context.assets, "brush/basicPen/file.zip", path)
            if (path != null && path.fileExists()) {
                FileUtils.unzip(path, config.localPath)
            }
        }
        parsingConfig(config)
        return config
    }

    fun release() {
        mParsingData.clear()
    }

}
