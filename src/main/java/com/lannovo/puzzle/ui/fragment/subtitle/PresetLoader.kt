/*
 * 把预设样式的压缩包重新解压到本地目录，然后在主线程把结果交回字幕样式页。成功时设置预设，IOException 时以 toast 显示错误。load is a suspend
 * function, so the caller picks the dispatcher for the file work, while the fragment calls are
 * switched to Main.
 */
package com.lannovo.puzzle.ui.fragment.subtitle

import com.lannovo.puzzle.bean.info.PresetStyle
import com.alvaza.base.lib.utils.FileUtils
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 解压
 */
class PresetLoader(private val fragment: SubtitleStyleFragment, private val item: PresetStyle) {

    suspend fun load() {
        // 先清空目录，避免旧的解压文件残留。
        FileUtils.deleteAll(item.localPath)

        try {
            FileUtils.unzip(fragment.context, item.file, item.localPath)
            withContext(Dispatchers.Main) {
                fragment.setPreset(item)
            }
        } catch (e: IOException) {
            withContext(Dispatchers.Main) {
                fragment.onToast(e.toString())
            }
        }
    }
}
