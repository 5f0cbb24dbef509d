/*
 * Unpacks a preset style archive and applies it to the fragment on the main thread, or toasts the
 * IOException text instead.
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.bean.info.PresetStyle
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *@description 加载预设样式
 */
internal suspend fun StyleInfoFragment.loadPresetStyle(item: PresetStyle) {
    // Deleting first keeps files from an earlier unzip out of the target folder.
    FileUtils.deleteAll(item.localPath)
    try {
        FileUtils.unzip(context, item.file, item.localPath)
        withContext(Dispatchers.Main) {
            setPreset(item)
        }
    } catch (e: IOException) {
        withContext(Dispatchers.Main) {
            onToast(e.toString())
        }
    }
}
