/*
 * Represents a font file tied to NetworkData, whose file gives the local path at construction. For
 * drafts, moveDraft records the local path as movePath, and toDraftJson stores it with the full
 * network data. For templates, moveFile moves the font under the template root, and toTemplateJson
 * stores only the relative path and resource id. readTemplateJson reads either form back.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.models.Pip
import com.dalrivio.common.utils.fileExists
import java.io.File
import org.json.JSONObject

class TtfMaterial(
    var networkData: NetworkData
) : BaseMaterial() {

    var localPath: String? = null

    init {
        localPath = PuzzlePathUtils.getTtfPath(networkData.file)
    }

    /**
     * movePath is not carried over, so the copy counts as not yet moved.
     */
    fun onCopy(): TtfMaterial {
        val copy = TtfMaterial(networkData)
        copy(copy)
        copy.localPath = localPath
        return copy
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        movePath = localPath
        return true
    }

    override fun getMarkType(): MaterialType {
        return MaterialType.TTF
    }

    override fun getMaterialList(): List<Pip>? {
        return null
    }

    override fun toDraftJson(): JSONObject {
        val json = JSONObject()
        toJson(json)
        json.put(KEY_PATH, movePath)
        json.put(KEY_RESOURCE_ID, networkData.id)
        json.put(KEY_NETWORK_DATA, networkData.toJson())
        return json
    }

    /**
     * Holds the relative directory after moveFile, or the absolute local path after moveDraft. It
     * is transient, so Java serialization skips it.
     */
    @Transient
    var movePath: String? = null

    /**
     * Moves at most once: a missing file or an existing movePath returns false. The target is the
     * subdirectory plus the String hash of the font name, so equal names share a folder.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        if (localPath != null && localPath!!.fileExists() && movePath == null) {
            val directory = "$subdirectory/${networkData.name.hashCode()}"
            val result = TemplateHelper.moveFile(File(localPath!!), File(rootPath, directory))
            if (result) {
                movePath = directory
            }

            return result
        }

        return false
    }

    /**
     * Returns null until moveFile or moveDraft has set movePath.
     */
    override fun toTemplateJson(): JSONObject? {
        if (movePath == null) {
            return null
        }

        val json = JSONObject()
        json.put(KEY_PATH, movePath)
        json.put(KEY_RESOURCE_ID, networkData.id)
        return json
    }

    companion object {

        private const val KEY_NETWORK_DATA = "networkData"

        private const val KEY_PATH = "path"

        private const val KEY_RESOURCE_ID = "networkResourceId"

        fun readTemplateJson(assetRoot: String, json: JSONObject?): TtfMaterial? {
            if (json != null) {

                var networkData = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
                // Without network data this is template JSON, whose path is relative to assetRoot.
                // With network data it is draft JSON, whose path is used as stored.
                val path = if (networkData == null) {
                    val path = PuzzlePathUtils.getFilePath(assetRoot, json.optString(KEY_PATH))
                    val resId = json.optString(KEY_RESOURCE_ID)
                    networkData = NetworkData("", resId)

                    path
                } else {
                    json.optString(KEY_PATH)
                }

                // Returns null when the font file is not on disk.
                if (path != null && path.fileExists()) {
                    return TtfMaterial(networkData).apply {
                        this.localPath = path
                        readJson(json)
                    }
                }
            }

            return null
        }
    }
}
