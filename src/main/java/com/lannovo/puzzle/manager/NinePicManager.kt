/*
 * Parses a picture-grid template configuration from a directory into a NinePicJson and keeps it in
 * an in-memory cache keyed by the given path until release clears it. parsingConfig reads
 * "config.json" first and falls back to ".json", then sets the resolved parent path as the
 * result's localPath. The mask helpers copy a bundled PNG out of the app assets on first use and
 * return its file path. The area helpers return fresh lists of AreaInfo built from fixed fractions
 * for the nine-cell and four-cell layouts.
 */
package com.lannovo.puzzle.manager

import android.content.Context
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.lannovo.puzzle.bean.info.NinePicJson
import com.lannovo.puzzle.bean.info.template.AreaInfo
import com.lannovo.puzzle.helper.gson.Gson
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils

/**
 * 解析 九宫格/四宫格 的配置与贴纸
 *
 */
internal object NinePicManager {
    /**
     * Parsed configs keyed by the exact path string passed to parsingConfig; only successful
     * parses are stored.
     */
    private val mParsingData: HashMap<String, NinePicJson> = HashMap()

    fun parsingConfig(path: String?): NinePicJson? {
        if (null == path)
            return null
        // A cache hit returns the same NinePicJson instance, so a change a caller makes to it is
        // seen by later callers.
        for (iterator in mParsingData) {
            if (iterator.key == path)
                return iterator.value
        }
        var templateConfig = PuzzlePathUtils.readFile(path, "config.json")
        val parentPath: String?
        if (TextUtils.isEmpty(templateConfig)) {
            // Fallback when config.json is missing or empty; if both reads are empty, nothing is
            // cached and the files are read again on the next call.
            templateConfig = PuzzlePathUtils.readFile(path, ".json")
            if (TextUtils.isEmpty(templateConfig)) {
                return null
            } else {
                parentPath = PuzzlePathUtils.getConfigParentPath(path, ".json")
            }
        } else {
            parentPath = PuzzlePathUtils.getConfigParentPath(path, "config.json")
        }
        // A config with no resolvable parent path is discarded, because localPath could not be
        // set.
        if (parentPath == null)
            return null
        // A null Gson instance or a null parse result yields null without caching.
        val value: NinePicJson? = Gson.getInstance()?.fromJson(templateConfig, object : TypeToken<NinePicJson>() {}.type)
        if (value != null) {
            value.localPath = parentPath
            mParsingData[path] = value
        }
        return value
    }

    fun release() {
        mParsingData.clear()
    }

    fun getNinePic(context: Context): String {
        val path = PuzzlePathUtils.getAssetPath("maskNine", ".png")
        // The asset is copied only when the target file is missing, so later calls reuse the file
        // on disk; a null path from getAssetPath makes the !! below throw.
        if (!FileUtils.isExist(path)) {
            CoreUtils.assetRes2File(context.assets, "maskNine.png", path!!)
        }
        return path!!
    }

    fun getNinePicAreaList(): MutableList<AreaInfo> {
        val areaList = ArrayList<AreaInfo>()
        // Nine areas in three groups of three; each group shares its second and fourth arguments,
        // and within a group the first argument steps from leftR to 0.3409091 to 0.
        val leftR: Float = 0.67424244f
        areaList.add(AreaInfo(leftR, leftR, 1f, 1f))
        areaList.add(AreaInfo(0.3409091f, leftR, 0.6575758f, 1f))
        areaList.add(AreaInfo(0f, leftR, 0.3242424f, 1f))

        val leftCenterR: Float = 0.3409091f
        areaList.add(AreaInfo(leftR, leftCenterR, 1f, 0.65909094f))
        areaList.add(AreaInfo(0.3409091f, leftCenterR, 0.6575758f, 0.65909094f))
        areaList.add(AreaInfo(0f, leftCenterR, 0.3242424f, 0.65909094f))

        val t = 0.3242424f
        areaList.add(AreaInfo(leftR, 0f, 1f, t))
        areaList.add(AreaInfo(0.3409091f, 0f, 0.6575758f, t))
        areaList.add(AreaInfo(0f, 0f, 0.3242424f, t))

        return areaList
    }

    fun getFourPicAreaList(): MutableList<AreaInfo> {
        val areaList = ArrayList<AreaInfo>()
        // Four areas in two pairs; each pair shares its second and fourth arguments, and in each
        // pair r comes first, then 0.
        val r = 0.5060606f

        areaList.add(AreaInfo(r, r, 1f, 1f))
        areaList.add(AreaInfo(0f, r, 0.4939394f, 1f))

        areaList.add(AreaInfo(r, 0f, 1f, 0.49242425f))
        areaList.add(AreaInfo(0f, 0f, 0.4939394f, 0.49242425f))

        return areaList
    }

    fun getFourPic(context: Context): String {
        val path = PuzzlePathUtils.getAssetPath("maskFour", ".png")
        if (!FileUtils.isExist(path)) {
            CoreUtils.assetRes2File(context.assets, "maskFour.png", path!!)
        }
        return path!!
    }
}
