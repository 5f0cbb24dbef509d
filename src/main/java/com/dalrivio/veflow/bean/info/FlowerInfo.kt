/*
 * Holds one flower-text resource and moves its files into template or draft storage. localPath
 * starts from the resource's file. moveFile or moveDraft fills movePath, which toTemplateJson and
 * toDraftJson then write out, so a move should run before serializing. readTemplateJson reverses
 * this: JSON with network data is read as a draft, otherwise as a template whose path is resolved
 * against a root.
 */
package com.dalrivio.veflow.bean.info

import com.dalrivio.common.utils.fileExists
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import org.json.JSONObject

class FlowerInfo(var networkData: NetworkData) {

    var localPath: String? = FlowPathUtils.getFlowerPath(networkData.file) //解压后的路径

    @Transient
    var movePath: String? = null

    /**
     * The copy shares networkData and localPath, but its movePath starts as null.
     */
    fun onCopy(): FlowerInfo {
        val info = FlowerInfo(networkData)
        info.localPath = localPath
        return info
    }

    /**
     * Returns true without moving anything when localPath is null or missing on disk. Returns
     * false only when TemplateHelper.moveFile fails, and then movePath keeps its old value.
     */
    fun moveFile(rootPath: String, subdirectory: String): Boolean {
        localPath?.let {
            if (!fileExists(it))
                return@let
            // For example, subdirectory "flower" and a hash of -42 give "flower/-42", relative to
            // rootPath.
            val relativeDir = "$subdirectory/${networkData.file.hashCode()}"//签名
            val newFile = TemplateHelper.getConfigPath(it)?.let {
                File(it)
            } ?: File(it)  //二次模板直接拷贝配置文件

            if (!TemplateHelper.moveFile(newFile, File(rootPath, relativeDir))) {
                return false
            }
            movePath = relativeDir
        }

        return true
    }

    fun toTemplateJson(): JSONObject {
        val json = JSONObject()
        // org.json drops a key whose value is null, so an unmoved instance writes only the
        // resource id.
        json.put(KEY_FOLDER_PATH, movePath)
        json.put(KEY_RESOURCE_ID, networkData.id)
        return json
    }


    fun moveDraft(): Boolean {
        movePath = localPath
        return true
    }

    fun toDraftJson(): JSONObject {
        val json = toTemplateJson()
        // readTemplateJson tells a draft from a template by whether this key is present.
        json.put(KEY_NETWORK_DATA, networkData.toJson())
        return json

    }

    companion object {
        private const val KEY_FOLDER_PATH = "path" //花字文件夹
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_NETWORK_DATA = "networkData" //草稿中保存的网络数据

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject?): FlowerInfo? {
            json?.let {
                var netWorkData = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA)) //草稿读取,注意网络数据不一定能读到
                val folderPath: String? = if (netWorkData != null) { //草稿,直接读取路径
                    it.optString(KEY_FOLDER_PATH)
                } else {
                    //二次模板,根据路径，找本地素材
                    val path = FlowPathUtils.getFilePath(root, it.optString(KEY_FOLDER_PATH))
                    val resId =
                        it.optString(KEY_RESOURCE_ID) //二次模板处理(使用networkData里的id(文件名)模拟),
                    netWorkData = NetworkData("", resId)
                    path
                }

                if (folderPath != null && fileExists(folderPath)) {
                    val flowerInfo = FlowerInfo(netWorkData)
                    flowerInfo.localPath = folderPath
                    return flowerInfo
                }
            }
            return null

        }
    }

}
