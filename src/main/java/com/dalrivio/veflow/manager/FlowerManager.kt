/*
 * Parses a flower's JSON config into a WordFlower and caches it by path in a map that is kept
 * until release. A cached path returns without touching the disk. A missing or unparsable config
 * gives null and is not cached, so the next call reads it again.
 */
package com.dalrivio.veflow.manager

import android.text.TextUtils
import com.dalrivio.veflow.helper.gson.Gson
import com.dalrivio.veflow.utils.FlowPathUtils
import com.google.gson.reflect.TypeToken
import com.lannovo.puzzle.bean.info.WordFlower

/**
 * 花字配置解析: reads a flower's config.json (or any .json) once per path and keeps it until
 * release is called.
 */
object FlowerManager {
    private val mParsingData = HashMap<String, WordFlower>()

    fun parsingConfig(path: String?): WordFlower? {
        if (path == null) return null
        mParsingData[path]?.let { return it }
        var jsonString = FlowPathUtils.readFile(path, "config.json")
        if (TextUtils.isEmpty(jsonString)) {
            // Fallback: any file whose name matches ".json".
            jsonString = FlowPathUtils.readFile(path, ".json")
            if (TextUtils.isEmpty(jsonString)) return null
        }
        val result: WordFlower? =
            Gson.instance?.fromJson(jsonString, object : TypeToken<WordFlower?>() {}.type)
        result?.let { mParsingData[path] = it }
        return result
    }

    fun release() {
        mParsingData.clear()
    }
}
