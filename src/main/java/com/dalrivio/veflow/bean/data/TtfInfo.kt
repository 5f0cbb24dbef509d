/*
 * Describes a font file tied to a NetworkData entry and converts it between a local file and
 * template or draft JSON. readTemplateJson rebuilds an instance from either JSON form and returns
 * null if the file is absent. moveFile or moveDraft must run first to set movePath, which both
 * JSON writers store as the path.
 */
package com.dalrivio.veflow.bean.data

import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import org.json.JSONObject

class TtfInfo(var networkData: NetworkData) : BaseInfo() {
    companion object {
        fun readTemplateJson(root: String, json: JSONObject?): TtfInfo? {
            json ?: return null
            val networkData = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            val path: String?
            val data: NetworkData = if (networkData == null) {
                path = FlowPathUtils.getFilePath(root, json.optString(KEY_PATH))
                val id = json.optString(KEY_RESOURCE_ID)
                NetworkData("", id)
            } else {
                path = json.optString(KEY_PATH)
                networkData
            }
            path ?: return null
            if (!fileExists(path)) return null
            val ttfInfo = TtfInfo(data)
            // Overrides the path the constructor derived from networkData.file, so the instance
            // points at the file just checked.
            ttfInfo.localPath = path

            ttfInfo.readJson(json)
            return ttfInfo
        }

        private const val KEY_NETWORK_DATA = "networkData"
        private const val KEY_PATH = "path"
        private const val KEY_RESOURCE_ID = "networkResourceId"
    }

    /**
     * Not serialized, and null until moveFile or moveDraft runs, so toTemplateJson returns null
     * before a move.
     */
    @Transient
    var movePath: String? = null

    var localPath: String? = FlowPathUtils.getTtfPath(networkData.file)

    fun onCopy(): TtfInfo {
        // Shares the same NetworkData object. movePath is not copied, so the copy needs its own
        // move before toTemplateJson returns JSON.
        val ttfInfo = TtfInfo(networkData)
        ttfInfo.markName = markName
        ttfInfo.markCover = markCover
        ttfInfo.markCoverId = markCoverId
        ttfInfo.localPath = localPath
        return ttfInfo
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        localPath ?: return false
        if (!fileExists(localPath!!)) return false
        //已经移动过
        if (movePath != null) return false
        // The destination is relative to rootPath and named by the hash of networkData.name. That
        // relative path is what template JSON stores and readTemplateJson resolves against root.
        val path = "$subdirectory/${networkData.name.hashCode()}"
        val isOk = TemplateHelper.moveFile(File(localPath!!), File(rootPath, path))
        if (isOk) {
            movePath = path
        }
        return isOk
    }

    override fun toTemplateJson(): JSONObject? {
        movePath ?: return null
        val json = JSONObject()
        json.put(KEY_PATH, movePath)
        json.put(KEY_RESOURCE_ID, networkData.id)
        return json
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Drafts leave the file in place: the local path is recorded unchanged, and the draft
        // branch of readTemplateJson then uses it as is.
        movePath = localPath
        return true
    }

    override fun toDraftJson(): JSONObject {
        val json = JSONObject()
        toJson(json)
        json.put(KEY_PATH, movePath)
        json.put(KEY_RESOURCE_ID, networkData.id)
        json.put(KEY_NETWORK_DATA, networkData.toJson())
        return json
    }
}
