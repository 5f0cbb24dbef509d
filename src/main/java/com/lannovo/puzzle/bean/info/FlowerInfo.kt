/*
 * Holds one decal, meaning its network record and its local file, and writes or reads it as JSON
 * for templates and drafts. For a template, moveFile passes the file to TemplateHelper.moveFile
 * under the content folder and stores the relative path, which toTemplateJson writes along with
 * the resource id. For a draft, moveDraft reuses the local path and toDraftJson adds the whole
 * network record. readTemplateJson reads either form back, telling them apart by whether a network
 * record is present.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.dalrivio.common.utils.fileExists

import java.io.File

import org.json.JSONObject

/**
 * 贴花
 */
class FlowerInfo(networkData: NetworkData) {
    var localPath: String? = null

    var networkData: NetworkData

    init {
        this.networkData = networkData
        // The default local path comes from the network file name; readTemplateJson overrides it
        // after construction.
        localPath = PuzzlePathUtils.getFlowerPath(networkData.file)
    }

    /**
     * The copy shares the same networkData object and does not carry movePath.
     */
    fun onCopy(): FlowerInfo {
        val newFlower = FlowerInfo(networkData)
        newFlower.localPath = localPath
        return newFlower
    }

    /**
     * Marked transient so serializers that skip transient fields leave it out; it holds a relative
     * path after moveFile and the local path after moveDraft.
     */
    @Transient
    var movePath: String? = null

    /**
     * Returns true without touching movePath when there is no existing local file, and false only
     * when TemplateHelper.moveFile fails, which also leaves movePath as it was.
     */
    fun moveFile(contentPath: String, flowerDir: String): Boolean {
        val localPath = this.localPath
        if (localPath != null && localPath.fileExists()) {
            // The target name is the hash of the network file name under flowerDir, so the same
            // file name always maps to the same relative path.
            val path = "$flowerDir/${networkData.file.hashCode()}"
            val realFile =
                TemplateHelper.getConfigPath(localPath)?.run {
                    File(this)
                } ?: File(localPath)
            val targetFile = File(contentPath, path)
            val result = TemplateHelper.moveFile(realFile, targetFile)
            if (!result) {
                return false
            }
            movePath = path
        }
        return true
    }

    fun toTemplateJson(): JSONObject {
        return JSONObject().apply {
            // org.json drops a key whose value is null, so until a move call sets movePath the
            // path is absent from the output.
            put(KEY_FOLDER_PATH, movePath)
            put(KEY_RESOURCE_ID, networkData.id)
        }
    }

    fun moveDraft(): Boolean {
        movePath = localPath
        return true
    }

    fun toDraftJson(): JSONObject {
        return toTemplateJson().apply {
            put(KEY_NETWORK_DATA, networkData.toJson())
        }
    }

    companion object {
        private const val KEY_NETWORK_DATA = "networkData"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_FOLDER_PATH = "path"

        /**
         * 读取模板 和草稿箱都有
         * @param path path groupFolder
         */
        @JvmStatic
        fun readTemplateJson(path: String, json: JSONObject?): FlowerInfo? {
            if (null != json) {
                // Without a network record the JSON is read as a template: the path is resolved
                // under the given group folder and a NetworkData is built from the resource id
                // with an empty file. With a record, the stored path is used as it is.
                var networkData = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
                val filePath: String?
                if (null == networkData) {
                    filePath = json.optString(KEY_FOLDER_PATH)
                        .run {
                            PuzzlePathUtils.getFilePath(path, this)
                        }
                    val dataId = json.optString(KEY_RESOURCE_ID)
                    networkData = NetworkData("", dataId)
                } else {
                    filePath = json.optString(KEY_FOLDER_PATH)
                }
                // Returns null when json is null or when the resolved file does not exist.
                if (filePath != null && filePath.fileExists()) {
                    return FlowerInfo(networkData).apply {
                        localPath = filePath
                    }
                }
            }
            return null
        }
    }
}
