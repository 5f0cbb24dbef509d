/*
 * Pairs an item's sort and network data with name, version and a Gson-built DoodleConfig parsed
 * from its JSON. moveFile or moveDraft sets the folder path that toTemplateJson and toDraftJson
 * then write. readTemplateJson turns either JSON form back into an instance and passes it to
 * DoodleManager. Only sort and networkData cross a Parcel.
 */
package com.lannovo.doodle.bean.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import com.lannovo.doodle.bean.NetworkData
import com.lannovo.doodle.bean.Sort
import com.lannovo.doodle.helper.TemplateHelper
import com.lannovo.doodle.helper.gson.Gson
import com.lannovo.doodle.manager.DoodleManager
import com.lannovo.doodle.utils.DoodlePathUtils
import com.alvaza.doodle.DoodleConfig
import com.dalrivio.common.utils.fileExists
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * 一个子项的配置信息
 */
class DoodleInfoConfig(val sort: Sort,
                       val networkData: NetworkData) : Parcelable {

    private var version = 0f

    private var name: String? = null

    private var describe: String? = null

    var config: DoodleConfig? = null
        private set

    /**
     * Defaults to the brush path derived from networkData.file; readTemplateJson overwrites it
     * with the path recorded in JSON.
     */
    var localPath: String? = DoodlePathUtils.getBrushPath(networkData.file)

    @Transient
    private var movePath: String? = null

    fun setConfig(info: DoodleInfoConfig) {
        this.version = info.version
        this.name = info.name
        this.describe = info.describe

        config = info.config?.copy()
    }

    /**
     * Malformed content throws JSONException. A missing name or describe becomes an empty string,
     * and a missing version becomes NaN. config is not reset first, so content without a config
     * object keeps any earlier value and still returns true.
     */
    fun parsingConfig(path: String, content: String): Boolean {
        val jsonObject = JSONObject(content)

        name = jsonObject.optString(KEY_NAME)
        describe = jsonObject.optString(KEY_DESCRIBE)
        version = jsonObject.optDouble(KEY_VERSION).toFloat()
        jsonObject.optJSONObject(KEY_CONFIG)?.let { jObject ->
            Gson.getInstance()?.let { gson ->
                config = gson.fromJson(jObject.toString(),
                    object : TypeToken<DoodleConfig>() {
                    }.type)
                config?.rootPath = path
            }
        }
        return config != null
    }

    /**
     * The copy shares sort and networkData, recomputes localPath from networkData.file and starts
     * with no movePath.
     */
    fun copy(): DoodleInfoConfig {
        val info = DoodleInfoConfig(sort, networkData)
        info.setConfig(this)
        return info
    }

    /**
     * Moves the config file, or localPath itself when TemplateHelper gives no config path, to
     * subdirectory/<hash of networkData.name> under rootPath. For example, subdirectory brush and
     * hash 42 give brush/42. movePath is set only on success, yet the method returns true either
     * way.
     */
    fun moveFile(rootPath: String, subdirectory: String): Boolean {
        val localPath = this.localPath
        if (localPath != null && fileExists(localPath)) {
            val newPath = subdirectory + "/" + networkData.name.hashCode()
            val file = TemplateHelper.getConfigPath(localPath)?.let { File(it) } ?: File(localPath)

            if (TemplateHelper.moveFile(file, File(rootPath, newPath))) {
                movePath = newPath
            }
        }
        return true
    }

    @Throws(JSONException::class)
    fun toTemplateJson(json: JSONObject) {
        // A null movePath makes org.json remove the key, and readTemplateJson then returns null
        // for this entry.
        json.put(KEY_FOLDER_PATH, movePath)
        json.put(KEY_CATEGORY_ID, sort.id)
        json.put(KEY_RESOURCE_ID, networkData.id)
    }

    fun moveDraft(rootPath: String, subdirectory: String): Boolean {
        // Drafts keep the file in place, so the existing path is recorded as is and both arguments
        // go unused.
        movePath = localPath
        return true
    }

    @Throws(JSONException::class)
    fun toDraftJson(json: JSONObject) {
        toTemplateJson(json)
        json.put(KEY_SORT_DATA, sort.toJson())
        json.put(KEY_NETWORK_DATA, networkData.toJson())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only sort and networkData are written, so the receiver gets the default localPath and no
     * parsed config.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            sort.writeToParcel(parcel, flags)
            networkData.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<DoodleInfoConfig> {

        private const val KEY_VERSION = "version"
        private const val KEY_NAME = "name"
        private const val KEY_DESCRIBE = "describe"
        private const val KEY_CONFIG = "config"

        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_SORT_DATA = "sortData"
        private const val KEY_NETWORK_DATA = "networkData"

        override fun createFromParcel(parcel: Parcel): DoodleInfoConfig {
            val sort = Sort.CREATOR.createFromParcel(parcel)
            return DoodleInfoConfig(sort, NetworkData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<DoodleInfoConfig?> {
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): DoodleInfoConfig? {
            if (json.has(KEY_FOLDER_PATH)) {
                var sort = Sort.readJson(json.optJSONObject(KEY_SORT_DATA))
                var networkData = NetworkData.readJson(json.optJSONObject(KEY_NETWORK_DATA))

                val localPath: String?
                if (sort != null && networkData != null) {
                    localPath = json.optString(KEY_FOLDER_PATH)
                } else {
                    localPath = DoodlePathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))

                    sort = Sort(json.optString(KEY_CATEGORY_ID))
                    networkData = NetworkData("", json.optString(KEY_RESOURCE_ID))
                }
                return DoodleInfoConfig(sort, networkData).apply {
                    // Replaces the default brush path before DoodleManager.parsingConfig is
                    // called.
                    this.localPath = localPath
                    DoodleManager.parsingConfig(this)
                }
            }
            return null
        }
    }
}
