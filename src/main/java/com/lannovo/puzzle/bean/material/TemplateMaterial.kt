/*
 * Wraps a downloaded template folder as a puzzle material, moving the folder and writing it out
 * either as a template selection or as a draft entry. localPath starts from the network file's
 * template path. moveFile or moveDraft must run before the JSON methods, because toTemplateJson
 * and toDraftJson return null until movePath is set. The extra sort and network data written by
 * toDraftJson are what readTemplateJson later uses to tell a draft from a template selection. The
 * parcel carries only sort and networkData, so after restore localPath is derived again and
 * movePath is null.
 */
package com.lannovo.puzzle.bean.material

import android.os.Parcel
import android.os.Parcelable
import com.lannovo.puzzle.bean.NetworkData
import com.lannovo.puzzle.bean.Sort
import com.lannovo.puzzle.bean.type.MaterialType
import com.lannovo.puzzle.helper.TemplateHelper
import com.lannovo.puzzle.utils.PuzzlePathUtils
import com.alvaza.models.Pip
import com.dalrivio.common.utils.fileExists
import java.io.File
import org.json.JSONObject

/**
 * 模板素材数据
 */
class TemplateMaterial(var sort: Sort,val networkData: NetworkData) : BaseMaterial(), Parcelable {

    //外部导入网络资源的路径 存模板的文件夹
    var localPath: String? = PuzzlePathUtils.getTemplatePath(networkData.file)

    //素材移动后的路径
    @Transient
    private var movePath: String? = null


    override fun getMarkType(): MaterialType {
        return MaterialType.TEMPLATE
    }

    override fun getMaterialList(): MutableList<Pip>? {
        return null
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        localPath?.let {
            if (!it.fileExists()) return false
            // The target folder is named by the hash code of the resource name under subdirectory.
            // movePath keeps this relative path, not the path joined with rootPath.
            val newPath = "$subdirectory/${networkData.name.hashCode()}"
            val isMove = TemplateHelper.moveFile(File(it), File(rootPath, newPath))
            // movePath changes only on a successful move, so after a failed move toTemplateJson
            // still returns null.
            if (isMove) movePath = newPath
            return isMove
        }
        return false
    }

    override fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Drafts leave the folder in place, so movePath takes localPath unchanged; a null
        // localPath makes toTemplateJson return null.
        movePath = localPath
        return true
    }

    override fun toTemplateJson(): JSONObject? {
        movePath ?: return null
        val json = JSONObject()
        json.put(KEY_FOLDER_PATH, movePath)
        json.put(KEY_CATEGORY_ID, sort.id)
        json.put(KEY_RESOURCE_ID, networkData.id)
        return json
    }

    override fun toDraftJson(): JSONObject? {
        val json = toTemplateJson() ?: return null
        // toJson writes the base material fields into the same object before the sort and network
        // data are added.
        toJson(json)
        json.put(KEY_SORT_DATA, sort.toJson())
        json.put(KEY_NETWORK_DATA, networkData.toJson())
        return json
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match createFromParcel, which reads a Sort first and then a
        // NetworkData.
        sort.writeToParcel(parcel, flags)
        networkData.writeToParcel(parcel, flags)
    }

    companion object {

        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"

        @JvmField
        val CREATOR: Parcelable.Creator<TemplateMaterial> = object : Parcelable.Creator<TemplateMaterial> {

            override fun createFromParcel(parcel: Parcel): TemplateMaterial {
                return TemplateMaterial(
                    Sort.CREATOR.createFromParcel(parcel),
                    NetworkData.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<TemplateMaterial?> {
                return arrayOfNulls(size)
            }
        }

        //获取模板传参下的选择数据
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"

        /**
         * 读取模板json文件 如果目录不存在 报null
         * @param root 根文件夹
         * @param json 模板数据
         */
        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): TemplateMaterial? {
            // When both objects are present, the JSON came from toDraftJson and folderPath is used
            // as stored. Otherwise folderPath is resolved against root, and Sort and NetworkData
            // are rebuilt from the two ids alone.
            var sort: Sort? = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
            var networkData: NetworkData? = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))
            val localPath = if (sort != null && networkData != null) {
                //读取草稿箱参数
                json.optString(KEY_FOLDER_PATH)
            } else {//读取模板传参下的选择数据
                //json.optString(KEY_FOLDER_PATH) 的文件夹是相对路径
                val path = PuzzlePathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
                val category = json.optString(KEY_CATEGORY_ID)
                sort = Sort(category)
                networkData = NetworkData("", json.optString(KEY_RESOURCE_ID))
                path
            }
            //判断目录是否存在
            localPath?.let {
                // Returns null when the resolved folder does not exist.
                if (!it.fileExists()) return null
            } ?: return null

            // Both branches leave sort and networkData non-null, so the elvis returns only satisfy
            // the nullable var types.
            val material = TemplateMaterial(sort ?: return null, networkData ?: return null)
            // Replaces the path derived from networkData.file with the path read from the JSON.
            material.localPath = localPath
            material.readJson(json)

            return material
        }
    }
}
