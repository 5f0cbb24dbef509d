/*
 * Describes one animation resource and moves it into a template or draft folder, then serializes
 * and restores it. moveFile or moveDraft records movePath first. toTemplateJson and toDraftJson
 * return null until one of them has run. readTemplateJson rebuilds an instance from either JSON
 * shape: the draft shape keeps full sort and network data along with an absolute path, while the
 * template shape keeps only ids and a path relative to a root.
 */
package com.dalrivio.veflow.bean.data

import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.RegisterManager
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import kotlin.jvm.JvmStatic
import kotlin.jvm.Transient
import org.json.JSONObject

class AnimInfo(val sort: Sort, val networkData: NetworkData) : BaseInfo() {
    var localPath = FlowPathUtils.getAnimPath(networkData.file)

    var isKok = false
    var animId = 0

    var animType = AnimType.TYPE_IN
    var animDuration = 1F
    var cycleDuration = 0F

    @Transient
    private var movePath: String? = null

    fun registered() {
        RegisterManager.registeredAnim(this)
    }

    /**
     * Copies the resource and animation fields but not movePath, so the copy must be moved again
     * before it can be serialized; markId keeps whatever the new instance was initialised with.
     */
    fun onCopy(): AnimInfo {
        val animInfo = AnimInfo(sort, networkData)
        animInfo.markName = markName
        animInfo.markCover = markCover
        animInfo.markCoverId = markCoverId
        animInfo.localPath = localPath
        animInfo.isKok = isKok
        animInfo.animId = animId

        animInfo.animType = animType
        animInfo.animDuration = animDuration
        animInfo.cycleDuration = cycleDuration
        return animInfo
    }

    companion object {
        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_TYPE = "type"
        private const val KEY_DURATION = "duration"
        private const val KEY_CELLE_DURATION = "cycleDuration"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): AnimInfo? {
            var sort: Sort? = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
            var networkData: NetworkData? = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            val path = if (sort != null && networkData != null) {
                json.optString(KEY_FOLDER_PATH)
            } else {
                // If the path cannot be resolved, also is skipped and sort stays null, but path is
                // null too, so the !! below is reached only once both objects are set.
                FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))?.also {
                    val sortId = json.optString(KEY_CATEGORY_ID)
                    sort = Sort(sortId)
                    networkData = NetworkData("", json.optString(KEY_RESOURCE_ID))
                }
            }

            if (path != null && fileExists(path)) {
                val info = AnimInfo(sort!!, networkData!!)
                info.animType = info.json2Type(json.optInt(KEY_TYPE))

                // optDouble gives NaN for a missing key, and that NaN is carried into the Float.
                info.animDuration = json.optDouble(KEY_DURATION).toFloat()
                info.cycleDuration = json.optDouble(KEY_CELLE_DURATION).toFloat()


                info.localPath = path
                // Mark fields are restored only when the JSON holds markId, that is, for drafts; a
                // template load keeps the new instance's own markId.
                info.readJson(json)
                return info
            }
            return null
        }
    }

    /**
     * Returns false when localPath is null or the file is gone. If TemplateHelper finds a config
     * file, only that file is moved, otherwise the whole folder.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val localPath = this.localPath?.takeIf { fileExists(it) } ?: kotlin.run {
            return false
        }

        val path = File(localPath).let {
            //配置路径
            val configPath = TemplateHelper.getConfigPath(localPath)?.let {
                File(it)
            }
            //有配置文件移动配置 无移动整个文件夹
            configPath ?: it
        }
        // For example, a name of "abc" hashes to 96354, so with subdirectory "tpl" the target is
        // rootPath/tpl/96354 and movePath becomes "tpl/96354". Names that share a hash use the
        // same folder.
        val networkId = networkData.name.hashCode().toString()
        val temPath = "$subdirectory/$networkId"
        val file = File(rootPath, temPath)
        return if (TemplateHelper.moveFile(path, file)) {
            movePath = temPath
            true
        } else {
            false
        }
    }

    override fun toTemplateJson(): JSONObject? {
        return movePath?.let { path ->
            JSONObject().apply {
                put(KEY_FOLDER_PATH, path)
                put(KEY_CATEGORY_ID, sort.id)
                put(KEY_RESOURCE_ID, networkData.id)
                put(KEY_TYPE, type2json())
                put(KEY_DURATION, animDuration)
                put(KEY_CELLE_DURATION, cycleDuration)
            }
        }
    }

    /**
     * Moves nothing and records the absolute localPath, which is the form the draft branch of
     * readTemplateJson expects.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        movePath = localPath
        return true
    }

    /**
     * Adds the mark fields and the full sort and network data to the template JSON; the markId key
     * is what makes isDraft true.
     */
    override fun toDraftJson(): JSONObject? {
        return toTemplateJson()?.also {
            toJson(it)
            it.put(KEY_SORT_DATA, sort.toJson())
            it.put(KEY_NETWORK_DATA, networkData.toJson())
        }
    }

    /**
     * Must remain the inverse of json2Type, because the stored Int is read back through it.
     */
    private fun type2json(): Int {
        return when (animType) {
            AnimType.TYPE_IN -> 0
            AnimType.TYPE_OUT -> 1
            AnimType.TYPE_GROUP -> 2
        }
    }

    /**
     * Any Int other than 0, 1 or 2 falls back to TYPE_IN.
     */
    private fun json2Type(type: Int): AnimType {
        return when (type) {
            0 -> AnimType.TYPE_IN
            1 -> AnimType.TYPE_OUT
            2 -> AnimType.TYPE_GROUP
            else -> AnimType.TYPE_IN
        }
    }
}
