/*
 * Keeps process-wide caches of material data: category lists per Sort, plus parsed word-flower and
 * style configs per folder path, all emptied by release. Categories are matched by Sort.utid
 * rather than by Sort equality, and both saving and reading copy the lists so callers never hold
 * the cached one. The parsingConfig overloads read a config only on the first successful request
 * for a path and serve later requests from the cache. getDefaultStyle extracts the bundled
 * text_sample package from assets when its files are missing or stale, then parses it through the
 * style cache.
 */
package com.lannovo.puzzle.manager

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.info.StyleInfo
import com.lannovo.puzzle.bean.info.WordFlower
import com.lannovo.puzzle.bean.material.CategoryInfo
import com.lannovo.puzzle.entry.PuzzleSdkInit
import com.lannovo.puzzle.helper.gson.Gson
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.helper.log
import java.io.File
import java.io.IOException
import java.math.BigDecimal

object MaterialManager {
    const val DEFAULT_SIZE = 20f

    /**
     * 系统素材数据
     */
    private val categoryList = mutableMapOf<Sort, List<CategoryInfo>>()

    /**
     * 暂存画花字配置信息
     */
    private val flowerParsingData = HashMap<String,WordFlower>()

    /**
     * 暂存画样式信息
     */
    private val styleParsingData = HashMap<String, StyleInfo>()

    /**
     * Compared with File.lastModified in getDefaultStyle; files at or below this value are
     * replaced from assets.
     */
    private val LAST_UPDATE_TIME = BigDecimal("1568603370000").toLong()

    fun release() {
        categoryList.clear()
        flowerParsingData.clear()
        styleParsingData.clear()
    }

    /**
     * 保存素材数据[categoryList]
     */
    fun saveCategory(sort: Sort, list: List<CategoryInfo>) {
        val data: ArrayList<CategoryInfo> = arrayListOf()
        data.addAll(list)
        // A key with the same utid keeps its Sort object and only receives the new list, so no two
        // keys share a utid.
        for (value in this.categoryList.keys) {
            if (value.utid == sort.utid) {
                categoryList[value] = data
                return
            }
        }
        this.categoryList[sort] = data
    }

    /**
     * 读取素材数据
     */
    fun getCategory(sort: Sort): MutableList<CategoryInfo>? {
        // Returns a copy so the caller's edits do not reach the cache; null means no Sort with
        // that utid was saved.
        for ((key, value) in this.categoryList) {
            if (key.utid == sort.utid) {
                return arrayListOf<CategoryInfo>().apply {
                    this.addAll(value)
                }
            }
        }
        return null
    }

    /**
     * 模板读取
     * [picNum] 指定文件夹下，需要的拼图个数模板
     */
    fun getTemplateList(picNum: Int): MutableList<CategoryInfo> {
        val data: ArrayList<CategoryInfo> = arrayListOf()
        for ((key, value) in this.categoryList) {
            // Only folders of type templatePuzzle count; a picNum that no template needs yields an
            // empty list.
            if (key.type == "templatePuzzle") {
                for (info in value) {
                    if (info.networkData.pictureNeed == picNum) {
                        data.add(info)
                    }
                }
            }
        }
        return data
    }

    /**
     * 通过分类数据[categoryInfo]，获取具体文件夹实体[Sort]
     */
    fun category2Sort(type: String, categoryInfo: CategoryInfo): Sort {
        for ((key, value) in this.categoryList) {
            if (key.type == type) {
                for (category in value) {
                    if (category.networkData.ufid == categoryInfo.networkData.ufid) {
                        return key
                    }
                }
            }
        }
        // With no match a default Sort is returned rather than null, so callers cannot detect a
        // miss by nullness.
        return Sort()
    }

    /**
     * 花字配置解析：从[path]路径读取配置信息
     */
    fun parsingConfig(path: String?): WordFlower? {
        if (path == null) {
            return null
        }
        for ((key, value) in this.flowerParsingData) {
            if (key == path) {
                return value
            }
        }
        // config.json is tried first, then .json; if both are empty the result is null.
        var jsonString = PuzzlePathUtils.readFile(path, "config.json")
        if (TextUtils.isEmpty(jsonString)) {
            jsonString = PuzzlePathUtils.readFile(path, ".json")
            if (TextUtils.isEmpty(jsonString)) {
                return null
            }
        }
        var result: WordFlower? = null
        Gson.getInstance()?.run {
            result = fromJson(jsonString, object : TypeToken<WordFlower?>() {}.type)
        }
        // Only successful parses are cached, so a missing or unparsable config is read again on
        // every call.
        result?.run {
            flowerParsingData[path] = this
        }
        return result
    }

    /**
     * 样式配置解析：从[path]路径读取配置信息至[style]
     */
    fun parsingConfig(path: String?, style: StyleInfo) {
        path?.run {
            for ((key, value) in styleParsingData) {
                if (key == this) {
                    // On a cache hit the cached style is copied into the caller's object.
                    style.setStyle(value)
                    return
                }
            }
            style.parsingConfig(this)
            if (style.localPath != "") {
                // A copy is stored so later edits to style leave the cache unchanged; a style left
                // with an empty localPath is not cached.
                styleParsingData[this] = style.onCopy()
            }
        }
    }

    fun getDefaultStyle(): StyleInfo {
        val context = PuzzleSdkInit.getContext()
        val pathStyle = PuzzlePathUtils.getSubtitlePath("text_sample")
        val lastZipFilePath = File(pathStyle, "text_sample" + ".zip")
        val unzipPath = PuzzlePathUtils.getDownPath("text_sample" + ".zip")
        // The zip in the style folder is refreshed from assets when it is missing or not newer
        // than LAST_UPDATE_TIME; the asset is written to the download path that unzip reads below.
        if (lastZipFilePath.exists()) {
            if (lastZipFilePath.lastModified() <= LAST_UPDATE_TIME) {
                lastZipFilePath.delete()
                CoreUtils.assetRes2File(context.assets, "text_sample" + ".zip", unzipPath)
            }
        } else {
            CoreUtils.assetRes2File(context.assets, "text_sample" + ".zip", unzipPath)
        }
        val lastFilePath = File(pathStyle, "text_sample")
        // The extracted folder is rebuilt when it is missing or stale; otherwise unzipFilePath
        // stays null.
        val unzipFilePath = if (lastFilePath.exists()) {
            if (lastFilePath.lastModified() <= LAST_UPDATE_TIME) {
                lastFilePath.deleteRecursively()
                try {
                    FileUtils.unzip(unzipPath, pathStyle?.let { PuzzlePathUtils.getFilePath(it) })
                } catch (e: IOException) {
                    e.log("Unzip")
                    null
                }
            } else {
                null
            }
        } else {
            try {
                FileUtils.unzip(unzipPath, pathStyle?.let { PuzzlePathUtils.getFilePath(it) })
            } catch (e: IOException) {
                e.log("Unzip")
                null
            }
        }
        // A null result, from an up-to-date folder or a failed unzip, falls back to the existing
        // text_sample folder.
        val baseStylePath = if (unzipFilePath != null)
            File(unzipFilePath)
        else {
            lastFilePath
        }
        val value = StyleInfo(null, null)
        // Goes through the style cache, so later calls for the same path copy the cached style
        // instead of parsing again.
        parsingConfig(PuzzlePathUtils.getFilePath(baseStylePath), value)
        return value
    }
}
