/*
 * Registers effect, mask and animation resource folders with the engine helper. It keeps each
 * resulting id in sRegistered keyed by folder path, so a folder is registered once until release
 * clears the list. Each register function checks the cache through getRegistered first, and only
 * on a miss resolves the config folder with getConfigPath and calls the helper. Only ids accepted
 * as valid are added to the cache.
 */
package com.dalrivio.veflow.manager

import android.text.TextUtils
import com.alvaza.AlvaZaHelper
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.info.RegisterInfo
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File

/**
 * 注册管理
 */
object RegisterManager {
    /**
     * Entries are only ever appended. Duplicates are avoided because every register function
     * checks getRegistered before adding.
     */
    private val sRegistered = ArrayList<RegisterInfo>()

    @JvmStatic
    fun release() {
        sRegistered.clear()
    }

    /**
     *
     * 注册特效
     *
     * @param [dir]
     * @return [Int]
     */
    fun registeredEffect(dir: String?): Int {
        // A return of 0 means nothing was registered: the path was null or missing, or no config
        // was found.
        if (dir == null) {
            return 0
        }
        if (!FileUtils.isExist(dir)) {
            return 0
        }
        var id = 0
        val info = getRegistered(dir)
        if (info == null) {
            getConfigPath(dir)?.let { configPath ->
                val effect = AlvaZaHelper.registerEffect(configPath)
                if (effect != null) {
                    id = effect.id
                    // A helper id of 65557 (0x10015) becomes -0x10015. Positive ids and -0x10015
                    // are cached. Any other id is returned without caching, so that folder is
                    // tried again on the next call. For example, an id of 0 is returned and not
                    // stored.
                    if (id == 65557) {//0x10015
                        id = -0x10015
                    }
                    if (id > 0 || id == -0x10015) {
                        setRegistered(RegisterInfo(dir, id))
                    }
                }
            }
        } else {
            id = info.id
        }
        return id
    }

    /**
     * 注册蒙版
     */
    fun registeredMask(dir: String?): Int {
        if (dir == null) {
            return 0
        }
        if (!FileUtils.isExist(dir)) {
            return 0
        }
        val registered = getRegistered(dir)
        if (registered == null) {
            // A positive mask id is cached. Any other id is returned as is and not cached. The
            // function returns 0 when no config folder is found.
            return getConfigPath(dir)?.let { configPath ->
                AlvaZaHelper.registerMask(configPath).also {
                    if (it > 0) {
                        setRegistered(RegisterInfo(dir, it))
                    }
                }
            } ?: 0
        }
        return registered.id
    }

    /**
     *
     * 注册动画
     *
     * @param [info]
     */
    fun registeredAnim(info: AnimInfo) {
        // Each early return leaves info unchanged and gives no signal. On success, animId and
        // isKok come from the new registration or from the cached entry.
        val localPath = info.localPath ?: return
        if (!FileUtils.isExist(localPath)) return
        val regsetered: RegisterInfo? = getRegistered(localPath)
        var registeredInfo: RegisterInfo? = null
        if (regsetered == null) {
            val configPath = getConfigPath(localPath) ?: return
            registeredInfo = AlvaZaHelper.registerAnim(configPath)?.let {
                if (it.id > 0) {
                    RegisterInfo(localPath, it.id, it.isKok)
                } else
                    null
            }
        }
        registeredInfo?.let {
            setRegistered(it)
        }
        (registeredInfo ?: regsetered)?.let {
            info.animId = it.id
            info.isKok = it.kok
        }
    }

    /**
     * 获取配置路径
     *
     * @param [dir]
     * @return 路径
     */
    private fun getConfigPath(dir: String): String? {
        // Uses dir itself if it directly holds config.json. Otherwise it uses the first direct
        // subfolder holding one, in listFiles order.
        if (FileUtils.isExist(FlowPathUtils.getFilePath(dir, "config.json"))) {
            return dir
        }
        val file = File(dir)
        // listFiles returns null when dir is not a readable directory, and this function then
        // returns null.
        val files = file.listFiles() ?: return null

        for (f in files) {
            if (f.isDirectory && FileUtils.isExist(FlowPathUtils.getFilePath(File(f, "config.json")))) {
                return FlowPathUtils.getFilePath(f)
            }
        }
        return null
    }

    /**
     *
     * 获取已经注册
     *
     * @param [path]
     * @return [RegisterInfo]
     */
    @JvmStatic
    private fun getRegistered(path: String): RegisterInfo? {
        // An empty path never matches, even if an entry with an empty path exists.
        if (sRegistered.size > 0 && !TextUtils.isEmpty(path)) {
            for (info in sRegistered) {
                if (info.path == path) {
                    return info
                }
            }
        }
        return null
    }

    /**
     * 注册特效的路径，id
     *
     * @param [info]
     */
    @JvmStatic
    private fun setRegistered(info: RegisterInfo) {
        sRegistered.add(info)
    }
}
