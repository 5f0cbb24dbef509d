/*
 * Caches parsed subtitle styles by path and builds a default style from a bundled asset archive.
 * parsingConfig checks the in-memory map before asking StyleInfo to parse a path. getDefaultStyle
 * restores the sample zip and its extracted folder when they are missing or stale, then sends the
 * folder through parsingConfig. release empties the cache, so the next parse reads from disk
 * again.
 */
package com.dalrivio.veflow.manager

import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.log
import com.dalrivio.veflow.bean.info.StyleInfo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import java.io.IOException
import java.math.BigDecimal

object StyleManager {
    /**
     * Files last modified at or before this millisecond timestamp count as stale and are replaced.
     */
    private val LAST_UPDATE_TIME = BigDecimal("1568603370000").toLong()
    private val mParsingData = HashMap<String, StyleInfo>()

    fun parsingConfig(path: String?, style: StyleInfo) {
        if (path == null) return

        // On a hit, the cached values are loaded into the caller's object through setStyle and
        // parsing is skipped.
        for ((key, value) in mParsingData) {
            if (key == path) {
                style.setStyle(value)
                return
            }
        }
        style.parsingConfig(path)
        // Only parses that set a non-empty localPath are cached, so a failed parse is tried again
        // on the next call.
        if ("" != style.localPath) {
            mParsingData[path] = style.onCopy()
        }

    }

    fun getDefaultStyle(): StyleInfo {
        val context = FlowSdkInit.context
        val subtitlePath = FlowPathUtils.getSubtitlePath("text_sample")
        val zip = File(subtitlePath, "text_sample.zip")
        val downPath = FlowPathUtils.getDownPath("text_sample.zip")
        if (zip.exists()) {
            if (zip.lastModified() <= LAST_UPDATE_TIME) {
                zip.delete()
                CoreUtils.assetRes2File(context.assets, "text_sample.zip", downPath)
            }
        } else {
            CoreUtils.assetRes2File(context.assets, "text_sample.zip", downPath)
        }
        var unzipFolder: String? = null
        var style = File(subtitlePath, "text_sample")

        // If extraction is skipped or throws, unzipFolder stays null and the existing
        // subtitlePath/text_sample folder is parsed.
        if (!style.exists() || style.lastModified() <= LAST_UPDATE_TIME) {
            style.deleteRecursively()
            try {
                unzipFolder = FileUtils.unzip(downPath, if (subtitlePath == null) null else FlowPathUtils.getFilePath(subtitlePath))
            } catch (e: IOException) {
                e.log("Unzip")
            }

        }
        if (unzipFolder != null) {
            style = File(unzipFolder)
        }
        val styleInfo = StyleInfo(null, null)
        parsingConfig(FlowPathUtils.getFilePath(style), styleInfo)
        return styleInfo
    }

    fun release() {
        mParsingData.clear()
    }

    const val DEFAULT_SIZE = 20.0f


}
