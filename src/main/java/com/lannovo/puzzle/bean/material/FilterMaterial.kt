/*
 * Wraps one downloaded filter resource so it can be applied on a timeline and saved as template or
 * draft JSON. parsing() builds the VisualFilterConfig once, from a single file or from a folder's
 * config.json, and getEffect/getFilter reuse it, applying the current intensity on every call.
 * moveFile or moveDraft must run before toTemplateJson/toDraftJson, because they set movePath and
 * the JSON methods return null or write nothing without it. The companion readers rebuild a
 * material from either JSON layout and return null when the recorded path no longer exists.
 */
package com.lannovo.puzzle.bean.material

import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.models.EffectInfo
import com.alvaza.models.Pip
import com.alvaza.models.VisualFilterConfig
import com.dalrivio.common.utils.fileExists
import org.json.JSONObject
import java.io.File

class FilterMaterial(var sort:Sort, val networkData: NetworkData):BaseMaterial() {
    /**
     * parsing() tests this for 13 to pick the single-file constructor. It becomes 12 for a
     * MosaicPixel folder, and the readers default it to 11 when the key is absent.
     */
    var filterType = 13
    /**
     * Resolved from networkData.file at construction; onCopy and both readers overwrite it
     * afterwards.
     */
    var localPath:String? = PuzzlePathUtils.getFilterPath(networkData.file)
    /**
     * Intensity, pushed into config on every getEffect/getFilter call, so later edits still take
     * effect.
     */
    var defaultValue = 1.0f
    /**
     * Null until parsing() resolves the resource; onCopy does not carry it, so a copy parses
     * again.
     */
    private var config: VisualFilterConfig? = null
    @Transient
    private var mEffectInfo: EffectInfo? = null
    @Transient
    private var movePath:String?=null
    override fun getMarkType(): MaterialType {
        return MaterialType.FILTER
    }

    /**
     * The EffectInfo is built on the first call with range 0..duration and then cached.
     * getEffect(3f) followed by getEffect(5f) keeps 0..3, because only the config and intensity
     * are refreshed.
     */
    fun getEffect(duration:Float):EffectInfo?{
        parsing()
        if(mEffectInfo == null) {
            mEffectInfo = EffectInfo().also {
                it.setApplyRange(0)
                it.setTimelineRange(0f, duration)
            }
        }
        config?.setDefaultValue(defaultValue)
        mEffectInfo?.setFilterConfig(config)
        return mEffectInfo
    }

    /**
     * Unlike getEffect, this resets the config's own timeline range on every call.
     */
    fun getFilter(duration: Float):VisualFilterConfig?{
        parsing()
        config?.setDefaultValue(defaultValue)?.setTimelineRange(0f,duration)
        return config
    }

    /**
     * sort and networkData are shared, not duplicated; config and movePath are left unset on the
     * copy.
     */
    fun onCopy(): FilterMaterial {
        return FilterMaterial(sort, networkData).let {
            copy(it)
            it.localPath = localPath
            it.defaultValue = defaultValue
            it.filterType = filterType
            it.mEffectInfo = mEffectInfo?.copy()
            it
        }
    }
    /**
     * The mark name is refreshed on each call, but the config is built only once. If the file or
     * config.json cannot be read, config stays null and the next call tries again.
     */
    private fun parsing(){
        setMarkName(networkData.name)
        if(config == null) {
            config = if (PuzzlePathUtils.isFile(localPath)) {
                if (filterType == 13) {
                    VisualFilterConfig(65538, localPath)
                } else {
                    VisualFilterConfig(localPath)
                }
            } else {
                // Folder-based filters describe themselves in config.json
                PuzzlePathUtils.readFile(localPath, "config.json")?.let { json ->
                    JSONObject(json).let {
                        // The type change to 12 sticks and is later written into draft JSON.
                        if ("MosaicPixel" == it.optString("builtIn")) {
                            filterType = 12
                            VisualFilterConfig.Pixelate(it.optBoolean("strip"))
                        } else {
                            VisualFilterConfig(0)
                        }
                    }
                }?.also {
                    // Applied to both folder branches, so the filter keeps its folder path.
                    it.setFilterFilePath(localPath)
                }
            }
        }
    }

    /**
     * Uses a fixed 3-second range, which only counts if no earlier getEffect call has cached the
     * effect.
     */
    override fun getMaterialList(): MutableList<Pip> {
        val list= mutableListOf<Pip>()
        getEffect(3f)?.let{
            list.add(it)
        }
        return list
    }

    /**
     * Returns false if localPath is null, the file is missing or the move fails. The target is
     * subdirectory plus the name's hash, so subdirectory "filters" and hash 123 give
     * "filters/123", and equal names collide.
     */
    override fun moveFile(rootPath:String, subdirectory: String): Boolean {
        var path:String?
        localPath?.let {
            if(!it.fileExists()){
                return false
            }
            path = "$subdirectory/${networkData.name.hashCode()}"
            if(TemplateHelper.moveFile(File(it), File(rootPath,path!!))){
                movePath = path
                return true
            }
        }
        return false
    }

    /**
     * Returns null until a move has set movePath.
     */
    override fun toTemplateJson():JSONObject?{
        movePath?.let {
            return JSONObject().apply {
                toTemplate(this)
                put(KEY_FOLDER_PATH,it)
                put(KEY_CATEGORY_ID,sort.id)
                put(KEY_RESOURCE_ID,networkData.id)
                put(KEY_FILTER_INTENSITY,defaultValue)
            }
        }
        return null
    }

    /**
     * Fills the caller's object instead, and does nothing while movePath is null.
     */
    fun toTemplateJson(json: JSONObject) {
        movePath?.let {
            toTemplate(json)
            json.put(KEY_FOLDER_PATH,it)
            json.put(KEY_CATEGORY_ID,sort.id)
            json.put(KEY_RESOURCE_ID,networkData.id)
            json.put(KEY_FILTER_INTENSITY,defaultValue)
        }
    }

    /**
     * Nothing is moved; the current localPath is recorded as the saved path and true is always
     * returned.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        movePath = localPath
        return true

    }

    /**
     * Draft JSON is the template JSON plus the base fields, sort, network data and type, so it is
     * null in the same cases.
     */
    override fun toDraftJson(): JSONObject? {
       return toTemplateJson()?.apply {
           toJson(this)
           put(KEY_SORT_DATA,sort.toJson())
           put(KEY_NETWORK_DATA,networkData.toJson())
           put(KEY_FILTER_TYPE,filterType)
       }
    }
    /**
     * Writes only the draft-specific fields, without template fields or any movePath check.
     */
    fun toDraftJson(json: JSONObject) {
        toJson(json)
        json.put(KEY_SORT_DATA,sort.toJson())
        json.put(KEY_NETWORK_DATA,networkData.toJson())
        json.put(KEY_FILTER_TYPE,filterType)
    }

    companion object{
        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"
        private const val KEY_FOLDER_PATH = "filterPath"
        private const val KEY_CATEGORY_ID = "filterNetworkCategoryId"
        private const val KEY_RESOURCE_ID = "filterNetworkResourceId"
        private const val KEY_FILTER_INTENSITY = "filterIntensity"
        private const val KEY_FILTER_TYPE = "filterType"

        @JvmStatic
       fun readTemplateJson(root:String, json: JSONObject):FilterMaterial?{
            var sort: Sort? = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
           var data:NetworkData? = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
           var path: String?
           if(sort != null && data != null){
               path = json.optString("folderPath")
           } else {
               path = PuzzlePathUtils.getFilePath(root, json.optString("folderPath"))
               sort = Sort(json.optString("networkCategoryId"))
               data = NetworkData("", json.optString("networkResourceId"))
           }
           val type = json.optInt(KEY_FILTER_TYPE, 11)
            if(path != null && path.fileExists()) {
                return FilterMaterial(sort,data).also {
                    it.filterType = type
                    // The field's default intensity is kept when the intensity key is absent.
                    it.defaultValue = json.optDouble(KEY_FILTER_INTENSITY, it.defaultValue.toDouble()).toFloat()
                    it.localPath = path
                    it.readJson(json)
                }
            }
            return null
        }

        @JvmStatic
        fun readTemplate2Json(root: String, json: JSONObject):FilterMaterial?{
            if(json.has(KEY_FOLDER_PATH)) {
                var sort: Sort? = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
                var data: NetworkData? = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
                var path: String?
                if (sort != null && data != null) {
                    path = json.optString(KEY_FOLDER_PATH)
                } else {
                    path = PuzzlePathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
                    sort = Sort(json.optString(KEY_CATEGORY_ID))
                    data = NetworkData("", json.optString(KEY_RESOURCE_ID))
                }
                val type = json.optInt(KEY_FILTER_TYPE, 11)
                if (path != null && path.fileExists()) {
                    return FilterMaterial(sort, data).also {
                        it.filterType = type
                        it.defaultValue = json.optDouble(KEY_FILTER_INTENSITY).toFloat()
                        it.localPath = path
                        it.readJson(json)
                    }
                }
            }
            return null
        }
    }
}
