/*
 * Represents a downloaded canvas background image as a material that can be saved into templates
 * and drafts. The constructor builds a default local path from the network file key. moveFile or
 * moveDraft must run before toTemplateJson or toDraftJson, because both JSON methods return null
 * until movePath is set. readTemplateJson rebuilds an instance from either form: draft JSON
 * carries full sort and network objects, while template JSON carries only ids and a folder path
 * relative to the template root.
 */
package com.lannovo.puzzle.bean.info

import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.material.BaseMaterial
import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.models.AspectRatioFitMode
import com.alvaza.models.MediaObject
import com.alvaza.models.Pip
import com.dalrivio.common.helper.log
import com.dalrivio.common.utils.fileExists
import org.json.JSONObject
import java.io.File

class CanvasInfo(val sort: Sort, val networkData: NetworkData) : BaseMaterial() {
    var mediaObject: MediaObject? = null
    var localPath: String? = null
    @Transient
    var movePath: String? = null

    /**
     * Sets a default path derived from the network file key; readTemplateJson and onCopy overwrite
     * it afterwards.
     */
    init {
        val fileName = PuzzlePathUtils.getKey(
            networkData.file
        )
        localPath = PuzzlePathUtils.getMediaPath("$fileName.jpg")
    }

    /**
     * Builds a fresh instance, so the init block runs again, then overwrites localPath and copies
     * mediaObject when one exists; movePath is not carried over.
     */
    fun onCopy(): CanvasInfo {
        val canvasInfo = CanvasInfo(sort, networkData)
        copy(canvasInfo)
        canvasInfo.localPath = localPath
        canvasInfo.mediaObject = mediaObject?.copy()
        return canvasInfo
    }

    override fun getMaterialList(): MutableList<Pip>? {
        return null
    }

    /**
     * Creates the MediaObject on first access from localPath. If construction throws, the error is
     * logged, null is returned and the next access tries again.
     */
    val media: MediaObject?
        get() {
            if (mediaObject == null) {
                try {
                    mediaObject = MediaObject(localPath).also {
                        it?.isClearImageDefaultAnimation = true//不要缩放动画
                    }
                    mediaObject?.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING)
                } catch (e: Exception) {
                    e.log()
                }
            }
            return mediaObject
        }

    override fun getMarkType(): MaterialType {
        return MaterialType.CANVAS
    }

    /**
     * Returns false without moving anything when there is no local file. The stored path is
     * relative, for example subdirectory "canvas" with a name hash of 12345 gives
     * "canvas/12345.jpg", so templates can be resolved against another root later.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        if (localPath == null || !localPath!!.fileExists()) return false
        val path = subdirectory + "/" + networkData.name.hashCode() + ".jpg"
        val file = File(localPath)
        if (TemplateHelper.moveFile(
                file,
                File(rootPath, path)
            )
        ) {
            movePath = path
            return true
        }
        return false
    }

    /**
     * Returns null until moveFile or moveDraft has set movePath, so the canvas is left out of the
     * saved JSON.
     */
    override fun toTemplateJson(): JSONObject? {
        if (movePath == null) {
            return null
        }
        val jsonObject = JSONObject()
        jsonObject.put(KEY_FOLDER_PATH, movePath)
        jsonObject.put(KEY_CATEGORY_ID, sort.id)
        jsonObject.put(KEY_RESOURCE_ID, networkData.id)
        return jsonObject
    }

    /**
     * Drafts reference the file where it already is: the absolute localPath becomes movePath, and
     * the arguments are not used.
     */
    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        movePath = localPath
        return true
    }

    /**
     * Adds the full sort and network objects on top of the template keys; readTemplateJson uses
     * their presence to recognise draft JSON.
     */
    override fun toDraftJson(): JSONObject? {
        val jsonObject = toTemplateJson()
        if (jsonObject != null) {
            toJson(jsonObject)
            jsonObject.put(KEY_SORT_DATA, sort.toJson())
            jsonObject.put(KEY_NETWORK_DATA, networkData.toJson())
        }
        return jsonObject
    }

    companion object {
        const val KEY_CATEGORY_ID = "networkCategoryId"
        const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): CanvasInfo {
            var sort = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
            var networkData = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            val path: String
            // Draft JSON stores an absolute folderPath and is used as it is. Template JSON is
            // resolved against root, and Sort and NetworkData are rebuilt from their ids alone.
            if (sort != null && networkData != null) {
                path = json.optString(KEY_FOLDER_PATH)
            } else {
                path = PuzzlePathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))!!
                val sortId = json.optString(KEY_CATEGORY_ID)
                sort = Sort(sortId)
                val resourceId = json.optString(KEY_RESOURCE_ID)
                networkData = NetworkData("", resourceId)
            }
            val canvasInfo = CanvasInfo(sort, networkData)
            // Replaces the path that the constructor derived from the network file.
            canvasInfo.localPath = path
            canvasInfo.readJson(json)
            return canvasInfo
        }
    }
}
