/*
 * Registers mask and effect directories with AlvaZaHelper and remembers each returned id in a
 * RegisterInfo list, so later calls for the same directory reuse it until release clears the list.
 * Both entry points first require that the directory exists, then check the cache, and only on a
 * miss find the directory that holds config.json and call the helper. Ids of zero or below are not
 * cached, so a failed registration is tried again on the next call. For effects, the uniform
 * parameters are also read from config.json, at the top level and inside each "effect" entry, into
 * UniformParam frame lists, and the first occurrence of each name is kept.
 */
package com.lannovo.puzzle.manager

import android.text.TextUtils
import com.lannovo.puzzle.bean.info.RegisterInfo
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.AlvaZaHelper
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.EffectInfo
import com.alvaza.models.UniformParam
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

internal object RegisterManager {
    /**
     * Holds one entry per directory string that registered successfully; lookups compare exact
     * path strings.
     */
    private val sRegistered = ArrayList<RegisterInfo>()

    @JvmStatic
    fun release() {
        sRegistered.clear()
    }

    /**
     * Returns the cached or newly registered mask id, or 0 when the directory is null or missing
     * or has no config.json.
     */
    fun registeredMask(dir: String?): Int {
        if (dir == null)
            return 0
        if (!FileUtils.isExist(dir))
            return 0
        var id = getRegistered(dir)?.id
        if (null == id) {
            val path = getConfigPath(dir) ?: return 0
            id = AlvaZaHelper.registerMask(path)
            // Only positive ids are cached; other values are still returned to the caller.
            if (id > 0) {
                val registerInfo = RegisterInfo(dir, id)
                setRegistered(registerInfo)
            }
        }
        return id
    }

    /**
     * Writes its results into effectInfo rather than returning them; filterId ends up 0 when no
     * config directory is found or registration fails.
     */
    fun registeredEffect(dir: String?, effectInfo: EffectInfo, isParam: Boolean = true) {
        if (dir == null)
            return
        if (!FileUtils.isExist(dir))
            return
        // Parameters are parsed again on every call, even when the id comes from the cache.
        if (isParam)
            effectInfo.uniformParamList = getParamList(dir)
        var id = getRegistered(dir)?.id
        if (null == id) {
            val path = getConfigPath(dir)
            id = 0
            if (path != null) {
                // A null result from registerEffect is treated as id 0.
                id = AlvaZaHelper.registerEffect(path)?.id ?: 0
                if (id > 0) {
                    val registerInfo = RegisterInfo(dir, id)
                    setRegistered(registerInfo)
                }
            }
        }
        effectInfo.filterId = id
    }

    /**
     * Returns an empty list when config.json cannot be read; malformed JSON makes the JSONObject
     * constructor throw JSONException.
     */
    private fun getParamList(path: String): ArrayList<UniformParam> {
        val paramList = ArrayList<UniformParam>()
        val config = PuzzlePathUtils.readFile(path, "config.json")
        if (config != null) {
            val configObject = JSONObject(config)
            uniformParams(configObject, paramList)

            // Parameters nested in "effect" entries are added after the top-level ones, so a name
            // already found at the top level is skipped.
            val effectArray = configObject.optJSONArray("effect")
            if (effectArray != null) {
                (0 until effectArray.length()).forEach {
                    val effectObject: JSONObject = effectArray.optJSONObject(it)
                    uniformParams(effectObject, paramList)
                }
            }
        }
        return paramList
    }

    private fun uniformParams(configObject: JSONObject, paramList: MutableList<UniformParam>) {
        val uniformParams: JSONArray? = configObject.optJSONArray("uniformParams")
        if (uniformParams != null) {
            (0 until uniformParams.length()).forEach { i ->
                val uniformParamObject = uniformParams.optJSONObject(i)
                val paramName = uniformParamObject.optString("paramName")
                // The first parameter with a given name wins; later duplicates are ignored.
                if (!paramList.isExit(paramName)) {
                    val type = uniformParamObject.optString("type")
                    // Only "float" and "floatArray" types are read; any other type is skipped.
                    if (type == "float") {// 单帧
                        val frameArray = uniformParamObject.optJSONArray("frameArray")
                        if (frameArray != null) {
                            val uniformParam = UniformParam(paramName, type)
                            (0 until frameArray.length()).forEach { f ->
                                var defValue = 0f
                                // "value" may be a number or an array: getDouble throws for an
                                // array, and the catch takes its first element, e.g.
                                // {"time":0.5,"value":[0.3,0.7]} gives Frame(0.5, 0.3); otherwise
                                // the value stays 0.
                                try {
                                    defValue = frameArray.optJSONObject(f).getDouble("value").toFloat()
                                } catch (e: Exception) {
                                    val optJSONArray = frameArray.optJSONObject(f).optJSONArray("value")
                                    if (optJSONArray != null) {
                                        defValue = optJSONArray.optDouble(0).toFloat()
                                    }
                                }
                                // A missing "time" becomes NaN through optDouble.
                                uniformParam.addFrame(
                                    UniformParam.Frame(
                                        frameArray.optJSONObject(f).optDouble("time").toFloat(),
                                        defValue
                                    )
                                )
                            }
                            // A parameter with no frames is not added to the list.
                            if (uniformParam.frameArray.size > 0)
                                paramList.add(uniformParam)
                        }
                    } else if (type == "floatArray") {// 2帧
                        val frameArray = uniformParamObject.optJSONArray("frameArray")
                        if (frameArray != null) {
                            val uniformParam = UniformParam(paramName, type)
                            (0 until frameArray.length()).forEach { i ->
                                val jsonObject: JSONObject? = frameArray.optJSONObject(i)
                                if (jsonObject != null) {
                                    val valueArray: JSONArray? = jsonObject.optJSONArray("value")
                                    if (valueArray != null) {
                                        val time = jsonObject.optDouble("time").toFloat()
                                        // Only two-element values are used; each one adds two
                                        // frames with the same time, e.g.
                                        // {"time":1,"value":[0.2,0.8]} adds Frame(1, 0.2), then
                                        // Frame(1, 0.8).
                                        if (valueArray.length() == 2) {
                                            var defVec2 = 0f
                                            for (i in 0 until 2) {
                                                defVec2 = valueArray.optDouble(i).toFloat()
                                                uniformParam.addFrame(UniformParam.Frame(time, defVec2))
                                            }
                                        }
                                    }
                                }
                            }
                            if (uniformParam.frameArray.size > 0)
                                paramList.add(uniformParam)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns dir itself when it holds config.json, otherwise the first direct subdirectory that
     * does, in the order File.listFiles gives, which is not sorted.
     */
    private fun getConfigPath(dir: String): String? {
        if (FileUtils.isExist(PuzzlePathUtils.getFilePath(dir, "config.json")))
            return dir
        val listFiles = File(dir).listFiles()
        // listFiles returns null when dir is not a directory or cannot be read.
        if (listFiles == null)
            return null
        else {
            for (file in listFiles) {
                if (file.isDirectory) {
                    if (FileUtils.isExist(PuzzlePathUtils.getFilePath(File(file, "config.json")))) {
                        return PuzzlePathUtils.getFilePath(file)
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    private fun getRegistered(path: String?): RegisterInfo? {
        // Linear scan; a null or empty path never matches.
        if (sRegistered.size > 0) {
            if (!TextUtils.isEmpty(path)) {
                for (registerInfo in sRegistered) {
                    if (registerInfo.path == path)
                        return registerInfo
                }
            }
        }
        return null
    }

    @JvmStatic
    private fun setRegistered(info: RegisterInfo) {
        // Appends without checking for duplicates; callers reach this only after getRegistered
        // finds no entry.
        sRegistered.add(info)
    }

    /**
     * Linear check by paramName, so each added parameter costs a scan of the list built so far.
     */
    private fun MutableList<UniformParam>.isExit(paramName: String): Boolean {
        for (i in this) {
            if (i.paramName == paramName) {
                return true
            }
        }
        return false
    }
}
