/*
 * Describes a downloaded effect by its category (Sort), its resource (NetworkData) and its local
 * folder, and builds the engine's effect object from them. registered must run before getEffect,
 * because getEffect uses the id it stores. moveFile or moveDraft sets movePath, which
 * toTemplateJson needs; without it toTemplateJson returns null. Draft JSON adds the full sort and
 * network data.
 */
package com.dalrivio.veflow.bean.data

import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.RegisterManager
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import kotlin.math.min
import org.json.JSONObject

class EffectInfo(
    var sort: Sort,
    val networkData: NetworkData,
) : BaseInfo() {
    companion object {
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"

        private const val KEY_NAME = "name"
        private const val KEY_NETWORK_DATA = "networkData"
        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_APPLY_ALL = "applyAll"
        private const val KEY_CYCLE = "cycle"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): EffectInfo? {
            var sort = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
            var networkData = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            // When sortData or networkData is absent, both are rebuilt from the stored ids, and
            // folderPath is read as relative to root. Otherwise folderPath is used as stored.
            var path = if (sort == null || networkData == null) {
                val fileRoot = FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
                val categoryId = json.optString(KEY_CATEGORY_ID)
                sort = Sort(categoryId)
                val resourceId = json.optString(KEY_RESOURCE_ID)
                networkData = NetworkData("", resourceId)
                fileRoot
            } else {
                json.optString(KEY_FOLDER_PATH)
            }
            // A missing folder makes the whole effect unreadable.
            if (path == null || !path.fileExists()) {
                return null
            }
            val effectInfo = EffectInfo(sort, networkData)
            effectInfo.readJson(json)
            effectInfo.localPath = path
            // Both flags are stored as 1 or 0.
            effectInfo.applyAll = json.optInt(KEY_APPLY_ALL) == 1
            effectInfo.isCycle = json.optInt(KEY_CYCLE) == 1
            return effectInfo
        }
    }

    /**
     * Defaults to the effect folder derived from networkData.file; readTemplateJson overwrites it.
     */
    var localPath: String? = FlowPathUtils.getEffectPath(networkData.file)

    /** 运行时赋值 **/
    private var registerId: Int = 0

    /**全部应用**/
    var applyAll = false

    /**循环*/
    var isCycle = false

    /**
     * The time range starts at 0 and covers the whole duration when applyAll is set, else at most
     * 3. Example: duration 10 gives 0..10 or 0..3, and duration 2 gives 0..2 either way.
     * setDuration gets the full duration when cycling, else 3.
     */
    fun getEffect(duration: Float): com.alvaza.models.EffectInfo {
        val effectInfo = com.alvaza.models.EffectInfo(registerId)
        effectInfo.setApplyRange(0)
        effectInfo.setTimelineRange(
            0.0f,
            if (applyAll) duration
            else min(duration, 3.0f)
        )
        if (isCycle) effectInfo.setDuration(duration)
        else effectInfo.setDuration(3.0f)
        return effectInfo
    }

    fun registered() {
        registerId = RegisterManager.registeredEffect(localPath)
    }

    fun onCopy(): EffectInfo {
        val info = EffectInfo(sort, networkData)
        info.markName = markName
        info.markCover = markCover
        info.markCoverId = markCoverId
        info.localPath = localPath
        // The copy shares the registration id, so it can build effects without calling registered
        // again.
        info.registerId = registerId
        info.applyAll = applyAll
        info.isCycle = isCycle
        return info
    }


    @Transient
    private var movePath: String? = null
    /**
     * Fails when localPath is null or does not exist. The source is the config path TemplateHelper
     * finds for the folder, or the folder itself, and the target is named from the hashCode of
     * networkData.name.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        localPath?.let {
            if (!it.fileExists()) {
                //文件不存在
                return false
            }

            val name = networkData.name
            val movePath = "${subdirectory}/${name.hashCode()}"
            var res: Boolean = TemplateHelper.moveFile(
                TemplateHelper.getConfigPath(it)?.let { path ->
                    File(path)
                } ?: File(it),
                File(rootPath, movePath)
            )
            if (res) {
                this.movePath = movePath
            }
            return res
        }
        return false
    }

    override fun toTemplateJson(): JSONObject? {
        return JSONObject().apply {
            // The return inside apply exits toTemplateJson, so no JSON is produced before a move.
            put(KEY_FOLDER_PATH, movePath ?: return null)
            put(KEY_CATEGORY_ID, sort.id)
            put(KEY_RESOURCE_ID, networkData.id)
            put(KEY_NAME, networkData.name)
            put(KEY_APPLY_ALL, if (applyAll) 1 else 0)
            put(KEY_CYCLE, if (isCycle) 1 else 0)
        }
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Leaves the effect in place and always succeeds.
        movePath = localPath
        return true
    }

    override fun toDraftJson(): JSONObject? {
        // Adding sort and network data sends readTemplateJson down the branch that uses folderPath
        // as stored.
        return toTemplateJson()?.apply {
            toJson(this)
            put(KEY_SORT_DATA, sort.toJson())
            put(KEY_NETWORK_DATA, networkData.toJson())
        }
    }
}
