/*
 * Holds a downloaded filter resource (its category, network record, local path and intensity),
 * turns it into engine filter configs, and writes it out as template or draft JSON. The engine
 * config is built on the first getEffect or getFilter call and then cached. moveFile (for
 * templates) or moveDraft (for drafts) must run before export, because they set movePath and
 * toTemplateJson and toDraftJson return null while it is unset. readTemplateJson rebuilds an
 * instance from either JSON shape.
 */
package com.dalrivio.veflow.bean.data

import com.alvaza.models.VisualFilterConfig
import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import org.json.JSONObject

class FilterInfo(var sort: Sort, val networkData: NetworkData) : BaseInfo() {
    /**
     * Either a single filter file or a folder holding config.json; parsing checks which one it is.
     */
    var localPath: String? = FlowPathUtils.getFilterPath(networkData.file)
    /**
     * Cached engine config. It stays null until parsing succeeds, so a failed read is tried again
     * on the next call.
     */
    private var config: VisualFilterConfig? = null

    //滤镜类型 13/滤镜  12/像素化
    var filterType = 13

    //默认强度
    var defaultValue: Float = 1.0f

    /**
     * Wraps the cached config, with the current intensity applied, in a new EffectInfo that spans
     * 0 to duration. It returns null when the resource could not be parsed.
     */
    fun getEffect(duration: Float): com.alvaza.models.EffectInfo? {
        parsing()
        return config?.let {
            com.alvaza.models.EffectInfo(it.setDefaultValue(defaultValue)).apply {
                setApplyRange(0)
                setTimelineRange(0f, duration)
            }
        }
    }

    /**
     * Mutates the cached config and returns that same instance, so every caller of getFilter
     * shares one object.
     */
    fun getFilter(duration: Float): VisualFilterConfig? {
        parsing()
        config?.setDefaultValue(defaultValue)?.setTimelineRange(0f, duration)
        return config
    }

    /**
     * filterType and the cached config are not carried over, so the copy rebuilds its config from
     * localPath when it is first used.
     */
    fun onCopy(): FilterInfo = FilterInfo(sort, networkData).also {
        it.markName = markName
        it.markCover = markCover
        it.markCoverId = markCoverId
        it.localPath = localPath

        it.defaultValue = defaultValue
    }

    /**
     * Builds config at most once per instance; later calls return at once because config is
     * already non-null.
     */
    private fun parsing() {
        if (null == config) {
            if (FlowPathUtils.isFile(localPath)) {
                // With a single file, the constructor depends on filterType, so filterType must be
                // set before the first parse (readTemplateJson does this). A missing type read as
                // 11 takes the else branch.
                config = if (filterType == 13) VisualFilterConfig(65538, localPath)
                else VisualFilterConfig(localPath)
            } else {
                // For a folder, a missing config.json leaves config null, and JSONObject throws if
                // the text is not valid JSON.
                FlowPathUtils.readFile(localPath, "config.json")?.let { text ->
                    val json = JSONObject(text)
                    // A built-in pixelate entry switches filterType to 12 and uses the boolean
                    // "strip" flag. Any other folder gets a plain config pointed at the folder.
                    config = if ("MosaicPixel" == json.optString("builtIn")) {
                        filterType = 12
                        json.optBoolean("strip").let { b ->
                            VisualFilterConfig.Pixelate(b)
                        }
                    } else VisualFilterConfig(0)
                    config?.setFilterFilePath(localPath)
                }
            }
        }
    }

    /**
     * Copies the resource under rootPath/subPath and records subPath only when the move succeeds.
     * For example, subdirectory "filter" and a name hash of 12345 give "filter/12345".
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val localPath = this.localPath
        return if (null != localPath && localPath.fileExists()) {
            val subPath = subdirectory + "/" + networkData.name.hashCode()
            val file = File(localPath)
            TemplateHelper.moveFile(file, File(rootPath, subPath)).also {
                if (it) movePath = subPath
            }
        } else false
    }

    /**
     * The template form stores the relative folder, the category and resource ids, and the
     * intensity.
     */
    override fun toTemplateJson(): JSONObject? = movePath?.let {
        JSONObject().apply {
            put(KEY_FOLDER_PATH, it)
            put(KEY_CATEGORY_ID, sort.id)
            put(KEY_RESOURCE_ID, networkData.id)
            put(KEY_FILTER_INTENSITY, defaultValue)
        }
    }

    /**
     * Marked transient so field-based serializers skip it. It only carries the path from a move
     * call to the JSON export that follows.
     */
    @Transient
    private var movePath: String? = null

    /**
     * Drafts keep the resource where it is, so the stored folder is the current absolute
     * localPath.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        return true.also { movePath = localPath }
    }

    /**
     * Adds the full sort and network records, which readTemplateJson uses to recognise draft JSON.
     */
    override fun toDraftJson(): JSONObject? = toTemplateJson()?.also {
        toJson(it)
        it.put(KEY_SORT_DATA, sort.toJson())
        it.put(KEY_NETWORK_DATA, networkData.toJson())
        it.put(KEY_FILTER_TYPE, filterType)
    }

    companion object {
        private const val KEY_FILTER_TYPE = "filterType"
        private const val KEY_FILTER_INTENSITY = "filterIntensity"
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"

        /**
         * Rebuilds a FilterInfo from JSON and returns null unless the resolved path exists on
         * disk.
         */
        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): FilterInfo? {
            val sort: Sort
            val network: NetworkData
            var localPath: String?
            Sort.readJson(json.optJSONObject(KEY_SORT_DATA)).let { sSort ->
                NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA)).let { sNetwork ->
                    if (null != sSort && null != sNetwork) {
                        sort = sSort
                        network = sNetwork
                        // Draft JSON already holds an absolute path, so it is used as written.
                        localPath = json.optString(KEY_FOLDER_PATH)
                    } else {
                        // Template JSON holds a path relative to root and only the ids, so minimal
                        // Sort and NetworkData objects are built from those ids.
                        localPath = FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
                        sort = Sort(json.optString(KEY_CATEGORY_ID))
                        network = NetworkData("", json.optString(KEY_RESOURCE_ID))
                    }
                }
            }

            // This default is used for JSON written without filterType.
            val type = json.optInt(FilterInfo.KEY_FILTER_TYPE, 11)
            return (localPath?.fileExists() == true).run {
                if (this) FilterInfo(sort, network).apply {
                    filterType = type
                    // optDouble returns NaN for a missing key, so the intensity becomes NaN when
                    // the key is absent.
                    defaultValue = json.optDouble(KEY_FILTER_INTENSITY).toFloat()
                    this.localPath = localPath
                    readJson(json)
                } else null
            }
        }
    }
}
