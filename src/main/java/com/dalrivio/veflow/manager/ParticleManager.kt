/*
 * Loads particle-effect configs from disk and provides the default particle, unpacking it from
 * assets when needed. parsingConfig caches each parsed config in mParsingData under the path it
 * was asked for, and the entry stays there until release clears the map. getDefault reads the
 * default category and particle from AssetSource, and when the particle is not yet downloaded it
 * copies the bundled archive out and unzips it to the particle's local path.
 */
package com.dalrivio.veflow.manager

import android.content.Context
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.log
import com.dalrivio.veflow.bean.data.ParticleInfo
import com.dalrivio.veflow.bean.info.ParticleEffectConfig
import com.dalrivio.veflow.helper.gson.Gson
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.source.AssetSource

object ParticleManager {

    /**
     * Only successful parses are stored here, so a path that failed is read and parsed again on
     * every call.
     */
    private val mParsingData = HashMap<String, ParticleEffectConfig>()

    /**
     * 粒子特效配置解析
     */
    fun parsingConfig(path: String?): ParticleEffectConfig? {
        if (path == null) {
            return null
        }
        for (key in mParsingData.keys) {
            if (key == path) {
                return mParsingData[key]
            }
        }
        // Tries config.json first, then falls back to a file matched by ".json". If both are
        // empty, the function returns null and nothing is cached.
        var configFile = FlowPathUtils.getConfigParentPath(path, "config.json")
        var json = FlowPathUtils.readFile(configFile, "config.json")
        if (TextUtils.isEmpty(json)) {
            configFile = FlowPathUtils.getConfigParentPath(path, ".json")
            json = FlowPathUtils.readFile(configFile, ".json")
            if (TextUtils.isEmpty(json)) {
                return null
            }
        }
        var config: ParticleEffectConfig? = null
        try {
            val clazz = object : TypeToken<ParticleEffectConfig>() {
            }.type
            // A parse exception is logged and leaves config null. A null Gson.instance also yields
            // null.
            config = Gson.instance?.fromJson(json, clazz)
        } catch (e: Exception) {
            log(e)
        }
        config?.let {
            // rootPath receives the resolved config file path, not the path that was passed in.
            it.rootPath = configFile
            mParsingData[path] = it
        }
        return config
    }

    /**
     * 默认粒子特效
     */
    fun getDefault(context: Context): ParticleInfo? {
        val assetSource = AssetSource()
        val category = assetSource.getParticleCategoryDefault()
        val particleInfo = assetSource.getParticleDefault()

        // When downPath is null, the particle is returned without any download check.
        category.downPath?.let { downPath ->
            if (!FlowPathUtils.isDownload(FlowPathUtils.getParticlePath(category.networkData.file))) {
                //默认尝试解压
                if (CoreUtils.assetRes2File(context.assets, category.url.substring(8), downPath)) {
                    // If the asset copy fails, the function returns null. The unzip result is not
                    // checked.
                    FileUtils.unzip(downPath, particleInfo.localPath)
                } else {
                    return null
                }
            }
        }
        return particleInfo
    }

    fun release() {
        mParsingData.clear()
    }

}
